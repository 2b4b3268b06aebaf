/*
 * Shows one toggle button per sign of the alphabet source, seven per row, and keeps each button's
 * selected state in step with the source's enabled flag for that sign. enableAlphabet rebuilds the
 * buttons and must run before any press, because the press handler reads the source it stores.
 * Each button carries its sign as a one-character string. In multi mode an extra "All" button
 * switches every sign at once. In single mode a press selects one sign and clears the other
 * buttons. paint draws a caption above the grid.
 */
package com.garlanix.jdt;

import java.awt.Font;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.util.Enumeration;

public class JDTPanelAlphabet extends JDTButtonPanel
{
	private static final int nSize = 42; // button size
	/**
	 * Top of the sign grid. The All button sits in the band just above it, and the caption is
	 * centred in the strip above that.
	 */
	private 		int nButtonTop = 90;
	private 		String szCaption = "Select Sign(s)";
	private 		boolean m_Single;

	
	JDTAlphabetSource p_AlphabetSource = null;
	
	// C'tor
	public JDTPanelAlphabet(JDTDrawContext p_Context)
	{
		// The height leaves 148 pixels (12 + 96 + 30 + 10) of the context height for the rest of
		// the window, and resize recomputes it with the same offsets.
		super(8, 84, 318, (int)p_Context.getContextDimension().getHeight() - 12 - 96 - 30 - 10, p_Context);
	}
	
	// Enables alphabet panel with callback for one / all signs
	public void enableAlphabet(JDTAlphabetSource p_AlphabetSource, boolean bSingle)
	{
		m_Single = bSingle;
		
		this.p_AlphabetSource = p_AlphabetSource;
		
		// Clears the buttons from any earlier call, so that re-enabling rebuilds the grid for the
		// new source instead of adding to the old buttons.
		this.removeAll();
		if (!m_Single)
		{
			this.addButton(new JDTButtonText(new Rectangle(3, nButtonTop - 3 - nSize, 312, nSize), "All Signs", this, "All"));
		}
				
		JDTButton p_Button;
		
		// Seven buttons per row, 45 pixels apart (42 plus a 3-pixel gap). Sign index 9 lands in
		// column 2, row 1, at x 93, y 138 inside the panel.
		for (int i = 0; i < p_AlphabetSource.getAlphabet().getSignsCount(); i++)
		{
			char bSign = p_AlphabetSource.getAlphabet().getSignAt(i);
		
			if (p_AlphabetSource.getAlphabet().isLambda(bSign)) // Lambda symbol
			{
				this.addButton(p_Button = new JDTButtonImage(new Rectangle(3 + (nSize + 3) * (i % 7), nButtonTop + 3 + (nSize + 3) * (i / 7), nSize, nSize), "Lambda Sign", JDTResources.m_ImageMachineLambda, this, "" + bSign));	
			}
			else // normal one-character symbol
			{
				this.addButton(p_Button = new JDTButtonText(new Rectangle(3 + (nSize + 3) * (i % 7), nButtonTop + 3 + (nSize + 3) * (i / 7), nSize, nSize), "Sign " + bSign, this, "" + bSign));
			}
			// Set selected
			if (p_AlphabetSource.isEnabled(bSign))
			{
				p_Button.setSelected(true);
			}
		}
	}
	
	public void disableAlphabet()
	{
	}

	@Override
	public void OnButtonPressed(JDTButton p_Button, Object p_Data)
	{
		String szAction = (String)p_Data;
		
		if (szAction.equals("All")) // Switch all symbols
		{
			// Becomes true as soon as any sign button is found unselected, and the scan stops
			// there.
			boolean bDisabled = false;
			// Scan enabled
			Enumeration e = elements();
			while (!bDisabled && e.hasMoreElements())
			{
				JDTButton p_Current = (JDTButton)e.nextElement();
				if (p_Current != p_Button)
				{
					bDisabled = !p_Current.getSelected();
				}
			}
			// Perform action
			e = this.elements();
			while (e.hasMoreElements())
			{
				JDTButton p_Current = (JDTButton)e.nextElement();
				if (p_Current != p_Button)
				{
					// Enable - disable symbols
					String szCurrent = (String)p_Current.getData();
					char bChar = szCurrent.charAt(0);
					
					p_Current.setSelected(bDisabled);
					p_AlphabetSource.setEnable(bChar, bDisabled);
				}
			}
			
			// Repaint context
			p_Context.repaintContext(nLeft, nTop, nWidth, nHeight);
		}
		else
		{
			char bChar = szAction.charAt(0);
			
			// Multi mode toggles the pressed sign both in the source and on its button.
			if (!m_Single)
			{
				p_AlphabetSource.setEnable(bChar, !p_Button.getSelected());
				p_Button.setSelected(!p_Button.getSelected());
			}
			else // Selecting one sign only
			{
				// Single mode enables only the pressed sign in the source. The other buttons are
				// unselected on screen, with no setEnable call for them.
				p_AlphabetSource.setEnable(bChar, true);
				p_Button.setSelected(true);
				Enumeration e = elements();
				while (e.hasMoreElements())
				{
					JDTButton p_Current = (JDTButton)e.nextElement();
					if (p_Current != p_Button)
					{
						p_Current.setSelected(false);
					}
				}
			}
		}
	}
	
	// Handling resizing still before drawing
	@Override
	public void resize(int nWidth, int nHeight)
	{
		this.nHeight = nHeight - 12 - 96 - 30 - 10;
	}
		
	// Painting 
	@Override
	public void paint(Graphics g, Rectangle rRect)
	{
		super.paint(g, rRect);
		
		// Draws only when the dirty rectangle overlaps the panel.
		if (nLeft <= rRect.x + rRect.width &&
			nTop <= rRect.y + rRect.height &&
			nTop + nHeight >= rRect.y &&
			nLeft + nWidth >= rRect.x)
		{
			// Caption
			g.setFont(new Font("Arial", Font.BOLD, 14));
			
			int nHeight = g.getFontMetrics().getHeight() / 2;
			int nWidth = g.getFontMetrics().stringWidth(szCaption) / 2;
			// The local nWidth and nHeight are half the text sizes and shadow the fields, hence
			// this.nWidth for the panel width. The caption is centred (90 - 42 - 3) / 2 = 22
			// pixels below the panel top.
			Point p_Draw = new Point(nLeft + this.nWidth / 2 - nWidth, nTop + (nButtonTop - nSize - 3) / 2 + nHeight - 4);
			
			g.setColor(TEXT_COLOR);
			g.drawString(szCaption, p_Draw.x, p_Draw.y);
			
					
		}
		
		
	}
}
