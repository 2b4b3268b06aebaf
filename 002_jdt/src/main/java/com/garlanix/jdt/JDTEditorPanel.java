/*
 * Hosts the editing area where the current machine's diagram is drawn over a 20-pixel grid, with
 * five 42-pixel image buttons around it that slide or centre the view. m_Offset is the shared
 * scroll state: the slide buttons, centring and navigateToFit change it, and paint plus every
 * forwarded mouse event use it together with the origin (nLeft + 42, nTop + 42). Mouse events go
 * to the base button panel first, then to the current JDTAction while the pointer is inside the
 * panel. Actions ask for redraws through repaintAction, which passes the area to the draw context.
 */
package com.garlanix.jdt;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;

public class JDTEditorPanel  extends JDTButtonPanel implements JDTActionController {
	
	private final static int nSize = 42;
	private JDTEnvironment m_Environment;
	/**
	 * Scroll offset of the diagram in pixels, added to the fixed origin; it starts at (0,0).
	 */
	private Point m_Offset;
	private JDTButton m_ButtonSlideRight;
	private JDTButton m_ButtonSlideLeft;
	private JDTButton m_ButtonSlideTop;
	private JDTButton m_ButtonSlideBottom;
	private JDTButton m_ButtonSlideCenter;
	/**
	 * Active editing tool, or null; it receives mouse events and paints its overlay after the
	 * diagram.
	 */
	private JDTAction m_Action;

	public JDTEditorPanel(JDTDrawContext dImageContext, JDTEnvironment dEnvironment) {
		// The panel's size is the context size minus fixed margins: width = W - 337 and height = H
		// - 199, so a 1000x700 context gives 663x501; resize applies the same formulas.
		super(329,
				135,
				/* Longueur de la zone d'edition */
				(int)dImageContext.getContextDimension().getWidth() - 33 - 294 - 5 - 5, 
				(int)dImageContext.getContextDimension().getHeight() - 15 - 144 - 30 - 10,
				dImageContext);		
		m_ButtonSlideLeft = new JDTButtonImage(
				new Rectangle (6 + 42, 6, 42, nHeight - 3 - 2 * 42), "Slide Left",
				JDTResources.m_ImageLeft, this, null);
		addButton(m_ButtonSlideLeft);		
		m_ButtonSlideRight = new JDTButtonImage(
				new Rectangle(nWidth -6 - 2 * 42, nHeight - 3 - 42, 42, 42), "Slide Left",
				JDTResources.m_ImageRight, this, null);
		addButton(m_ButtonSlideRight);
		m_ButtonSlideTop = new JDTButtonImage(
				new Rectangle(nWidth -3 - 42, 3, 42, 42), "Slide Top",
				JDTResources.m_ImageTop, this, null);
		addButton(m_ButtonSlideTop);
		m_ButtonSlideBottom = new JDTButtonImage(
				new Rectangle(nWidth -3 - 42, nHeight - 6 - 2 * 42, 42, 42), "Slide Bottom",
				JDTResources.m_ImageBottom, this, null);
		addButton(m_ButtonSlideBottom);
		m_ButtonSlideCenter = new JDTButtonImage(
				new Rectangle(nWidth - 3 - 42, nHeight - 3 - 42, 42, 42), "Slide To Center",
				JDTResources.m_ImageCenter, this, null);
		addButton(m_ButtonSlideCenter);
		m_Offset = new Point(0,0);
		m_Environment = dEnvironment;
		m_Action = null;
	}
	
	/**
	 * Changes m_Offset according to the pressed button, then repaints only the union of the
	 * diagram's screen rectangle before and after the move, which erases the old image and draws
	 * the new one.
	 */
	public void OnButtonPressed(JDTButton dButton, Object dParam) {	
		System.out.println("Mouse pressed");	
		if (m_Environment.getMachine() == null)
			return;
		Rectangle dOldBound = m_Environment.getMachine().getDiagramBounds();
		Rectangle dDiagramBounds = new Rectangle(dOldBound);
		// Moves the pre-move bounds to screen coordinates with the old offset; the copy taken
		// above keeps the untranslated bounds for the centring formula.
		dOldBound.translate(
				this.nLeft + m_Offset.x + 42, this.nTop + m_Offset.y + 42);		
		// Slide Top adds 100 to the y offset, which moves the diagram down; each opposite button
		// subtracts 100 on the same axis.
		if (dButton == m_ButtonSlideTop) {
			m_Offset.translate(0, 100);
		} else if (dButton == m_ButtonSlideBottom) {
			m_Offset.translate(0, -100);
		} else if (dButton == m_ButtonSlideLeft) {
			m_Offset.translate(100, 0);
		} else if (dButton == m_ButtonSlideRight) {
			m_Offset.translate(-100, 0);
		} else if (dButton == m_ButtonSlideCenter) {
			/* on centre le diagramme dans la zone */
			m_Offset.x = (this.nWidth - dDiagramBounds.width)/2 - dDiagramBounds.x;
			// Centring example: nWidth 500 and a diagram 200 wide at x 50 give offset.x = (500 -
			// 200)/2 - 50 = 100, so its left edge lands 150 px inside.
			m_Offset.y = (this.nHeight - dDiagramBounds.height)/2 - dDiagramBounds.y;
		}
		// Fetches the bounds again and translates them with the new offset.
		Rectangle dNewBound = m_Environment.getMachine().getDiagramBounds();
		dNewBound.translate(
				this.nLeft + m_Offset.x + 42, this.nTop + m_Offset.y + 42);		
		Rectangle dZoneAffichage = dNewBound.union(dOldBound);	
		p_Context.repaintContext(dZoneAffichage.x, dZoneAffichage.y, 
				dZoneAffichage.width, dZoneAffichage.height);
	}

	
	public void paint(Graphics gGraphics, Rectangle dDimension) {
		super.paint(gGraphics, dDimension);
		// Returns early when the repaint area does not overlap the panel, after the base class has
		// painted the buttons.
		if ((nLeft > dDimension.x + dDimension.width) ||
				(nTop > dDimension.y + dDimension.height) ||
				(nTop + nHeight < dDimension.y) ||
				(nLeft + nWidth < dDimension.x)
		) {			
			return;			
		}
		gGraphics.setColor(Color.white);		
		gGraphics.fillRect(nLeft + 42 + 6, 
				nTop + 42 + 6, nWidth - 6 - 48 - 42, nHeight - 6 - 48 - 42);
		gGraphics.setColor(Color.black);
		// The grid area is inset 2 px further inside the white area on each side, and the clip
		// stops grid lines and the diagram from spilling onto the buttons.
		int c1 = nWidth - 6 - 48 - 4 - 42;
		int c2 = nHeight - 6 - 48 - 4 - 42;
		int x0 = nLeft + 6 + 2 + 42;
		int y0 = nTop + 6 + 2+ 42;
		gGraphics.setClip(x0, y0, c1, c2);
		gGraphics.setColor(Color.LIGHT_GRAY);
		// Draws lines every 20 px, including both ends: with c1 = 200 there are 11 vertical lines,
		// at x0 through x0 + 200.
		for (int i=0;i <= c1 / 20; i++) {
	 		gGraphics.drawLine(i * 20 + x0, y0, i * 20 + x0, y0 + c2); 			
	 	}
		for (int i=0;i <= c2 / 20; i++) {
	 		gGraphics.drawLine(x0, i * 20 + y0, x0 + c1, i * 20 + y0); 			
	 	}				
		if (m_Environment.getMachine() != null) {
			m_Environment.getMachine().paintDiagram(
					gGraphics, dDimension, 
					new Point(this.nLeft + 42,this.nTop + 42), m_Offset, false);			
		}		
		// The action overlay is painted last so it stays on top of the diagram.
		if (m_Action != null) {
			m_Action.paint(
				gGraphics, dDimension,	new Point(this.nLeft + 42,this.nTop + 42), m_Offset);	
		}
    }
	
	/**
	 * Recomputes the panel size from the new context size and lays the slide buttons out again:
	 * left and right run down the sides, top and bottom span the width between the 42-pixel
	 * corners, and the centre button sits in the bottom-right corner.
	 */
	public void resize(int nNewWidth, int nNewHeight) {
		
		this.nHeight = nNewHeight - 15 - 144 - 30 - 10;
		this.nWidth = nNewWidth - 33 - 294 - 5 - 5;

		m_ButtonSlideLeft.setBound(new Rectangle(
				6, 6 + 42, 42, this.nHeight - 12 - 2 * 42));
		m_ButtonSlideRight.setBound(new Rectangle(this.nWidth - 6 - 42, 6 + 42, 42, this.nHeight - 12 - 2 * 42));
		m_ButtonSlideTop.setBound(new Rectangle(6 + 42, 3, this.nWidth - 12 - 2 * 42, 42));
		m_ButtonSlideBottom.setBound(new Rectangle(6 + 42, this.nHeight - 6 - 42, this.nWidth - 12 - 2 * 42, 42));
		m_ButtonSlideCenter.setBound(new Rectangle(this.nWidth - 6 - 42, this.nHeight - 6 - 42, 42, 42));

    }

	/**
	 * Cancels the previous action before replacing it; passing null just clears the tool.
	 */
	public void setAction(JDTAction dAction)  {
		if (m_Action != null) {
			m_Action.cancel();
		}
		m_Action = dAction;
	}

	public boolean mouseMoved(int nX, int nY) {
		super.mouseMoved(nX, nY);
		// Moves outside the panel's rectangle are not forwarded to the action.
		if ((nLeft > nX) ||
				(nTop > nY) ||
				(nTop + nHeight < nY) ||
				(nLeft + nWidth < nX)
		) {			
			return false;
		}
		if (m_Action != null) {
			m_Action.mouseMoved(nX, nY, new Point(this.nLeft + 42,this.nTop + 42), m_Offset);
		}	
		return false;		
	}
	
	public boolean mousePressed(int nX, int nY, int nButton) {
		/* le clic est d'abord transmis aux boutons */
		if (super.mousePressed(nX, nY, nButton)) {
			return false;
		}		
		if ((nLeft > nX) ||
				(nTop > nY) ||
				(nTop + nHeight < nY) ||
				(nLeft + nWidth < nX)
		) {			
			return false;
		}
		if (m_Action != null) {
			m_Action.mousePressed(nX, nY, nButton, new Point(this.nLeft + 42,this.nTop + 42), m_Offset);
		}			
		return false;
	}
	
	public boolean mouseReleased(int nX, int nY, int nButton) {
		super.mouseReleased(nX, nY, nButton);
		// Releases are forwarded without a bounds check, so the action also receives releases
		// outside the panel.
		if (m_Action != null) {
			m_Action.mouseReleased(nX, nY, nButton, new Point(this.nLeft + 42,this.nTop + 42), m_Offset);
		}
		return false;
	}
	
	public void repaintAction(Rectangle dZone) {
		// A null zone repaints the whole panel.
		if (dZone == null) {
			p_Context.repaintContext(this.nLeft, this.nTop, this.nWidth, this.nHeight);	
			return;
		}
		p_Context.repaintContext(dZone.x, dZone.y, dZone.width, dZone.height);		
	}
	
	/**
	 * Changes the offset so the machine's bounds keep a 15 px margin at left and top and end
	 * within nWidth - 58 and nHeight - 58 at right and bottom. Example: nWidth 400, x 300, width
	 * 80 and offset 0 give 380 > 342, so offset.x becomes -38. The right and bottom checks run
	 * last, so they win for items larger than the view.
	 */
	public void navigateToFit(JDTMachine dMachine) {
		Rectangle dRect = dMachine.getBounds();
		if (dRect.x + m_Offset.x - 15 < 0) {
			m_Offset.setLocation(-dRect.x + 15, m_Offset.y);
		}
		if (dRect.y + m_Offset.y - 15 < 0) {
			m_Offset.setLocation(m_Offset.x, -dRect.y + 15);
		}
		if (dRect.x + dRect.width + m_Offset.x >
		  nWidth - 6 - 42 - 6 - 4) {
			m_Offset.setLocation(- (dRect.x + dRect.width - nWidth + 6 + 48 + 4), m_Offset.y);
		}
		if (dRect.y + dRect.height + m_Offset.y >
		 nHeight - 6 - 42 - 6 - 4) {
			m_Offset.setLocation(m_Offset.x, - (dRect.y + dRect.height - nHeight + 6 + 48 + 4) );
		}
	}
	
	/**
	 * Uses the same offset rules as the machine overload, applied to a transition's bounds.
	 */
	public void navigateToFit(JDTTransition dTransition) {
		Rectangle dRect = dTransition.getBounds();
		if (dRect.x + m_Offset.x - 15 < 0) {
			m_Offset.setLocation(-dRect.x + 15, m_Offset.y);
		}
		if (dRect.y + m_Offset.y - 15 < 0) {
			m_Offset.setLocation(m_Offset.x, -dRect.y + 15);
		}
		if (dRect.x + dRect.width + m_Offset.x >
		  nWidth - 6 - 42 - 6 - 4) {
			m_Offset.setLocation(- (dRect.x + dRect.width - nWidth + 6 + 48 + 4), m_Offset.y);
		}
		if (dRect.y + dRect.height + m_Offset.y >
			  nHeight - 6 - 42 - 6 - 4) {
				m_Offset.setLocation(m_Offset.x, - (dRect.y + dRect.height - nHeight + 6 + 48 + 4) );
			}
	}

}
