/*
 * Mode that places a new machine of a fixed type. A framed 40-pixel icon follows the cursor, and
 * any click other than a right click creates a machine at that spot in the environment's diagram.
 * mouseMoved and mousePressed move m_Point to the cursor and ask the controller to repaint the
 * union of the old and new icon areas. A right click leaves the mode through setAction(null), and
 * cancel only deselects the button.
 */
package com.garlanix.jdt;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;

public class JDTActionBasicMachine implements JDTAction
{
	/*
	** Membres protégés.
	*/
	protected int nMachineType;
	/**
	 * Screen position of the icon centre, which is where paint draws the frame.
	 */
	protected java.awt.Point m_Point;

	protected JDTActionController m_Controller;
	protected JDTButton m_Button;
	protected JDTEnvironment m_Environment;

	/*
	** Membres publics.
	*/
	public JDTActionBasicMachine(	int nMachineType,
									JDTActionController m_Controller,
									JDTButton m_Button,
									JDTEnvironment m_Environment)
	{
		this.m_Environment = m_Environment;
		this.m_Button = m_Button;
		this.nMachineType = nMachineType;
		this.m_Controller = m_Controller;

		m_Point = new java.awt.Point(0, 0);
	}
	
	public void	paint(Graphics g, Rectangle rRect, java.awt.Point m_LeftTop, java.awt.Point m_Offset)
	{
		g.setColor(Color.black);

		// Two black rectangles offset by 3 and 2 pixels form a shadow, so the drawing reaches from
		// 20 pixels left of the centre to 23 pixels right of it.
		g.drawRect(m_Point.x - 20 + 3, m_Point.y - 20 + 3, 40, 40);
		g.drawRect(m_Point.x - 20 + 2, m_Point.y - 20 + 2, 40, 40);

		g.setColor(Color.white);

		g.draw3DRect(m_Point.x - 20, m_Point.y - 20, 40, 40, true);
		g.draw3DRect(m_Point.x - 20 + 1, m_Point.y - 20 + 1, 38, 38, false);
	}

	public boolean  mouseMoved(int x, int y, java.awt.Point m_LeftTop, java.awt.Point m_Offset)
	{
		Rectangle r_Old;
		Rectangle r_New;

		/*
		** On repaint l'ancienne icone d'automate.
		*/
		r_Old = new Rectangle(m_Point.x - 20, m_Point.y - 20, 44, 44);

		// The 44-pixel box covers the 40-pixel frame plus its 3-pixel shadow, so with the cursor
		// at (100,100) it is (80,80,44,44).
		m_Point.x = x;
		m_Point.y = y;

		r_New = new Rectangle(m_Point.x - 20, m_Point.y - 20, 44, 44);
		// Joining the old and new boxes repaints the spot the icon left and the spot it now
		// occupies in one request.
		r_New = r_New.union(r_Old);
		
		m_Controller.repaintAction(r_New);
		return(false);
	}
	
	public boolean  mousePressed(int x, int y, int nButton, java.awt.Point m_LeftTop, java.awt.Point m_Offset)
	{
		Rectangle r_Old;
		Rectangle r_New;

		if(nButton == MouseEvent.BUTTON3)
		{
			// A right click ends the mode but still repaints the old and new icon areas.
			m_Controller.setAction(null);

			/*
			** On repaint l'ancienne icone d'automate.
			*/
			r_Old = new Rectangle(m_Point.x - 20, m_Point.y - 20, 44, 44);

			m_Point.x = x;
			m_Point.y = y;

			r_New = new Rectangle(m_Point.x - 20, m_Point.y - 20, 44, 44);
			r_New = r_New.union(r_Old);
			
			m_Controller.repaintAction(r_New);
			return(true);
		}

		JDTMachine	p_New;
		
		p_New = JDTMachineStub.createMachineByID(nMachineType, m_Environment.getMachine());
		
		// When creation returns null nothing is added, but the icon area and diagram are still
		// repainted.
		if(p_New != null)
		{
			m_Environment.getMachine().addMachine(p_New);
			
			// Subtracting the left-top and offset turns the screen click into diagram coordinates,
			// and the move is made after the machine is added to the environment's machine.
			p_New.move(new java.awt.Point(	x - m_LeftTop.x - m_Offset.x,
											y - m_LeftTop.y - m_Offset.y));
		}

		/*
		** On repaint l'ancienne icone d'automate.
		*/
		r_Old = new Rectangle(m_Point.x - 20, m_Point.y - 20, 44, 44);

		m_Point.x = x;
		m_Point.y = y;

		r_New = new Rectangle(m_Point.x - 20, m_Point.y - 20, 44, 44);
		r_New = r_New.union(r_Old);
		
		/*
		** On repaint le diagramme si necessaire.
		*/
		Rectangle r_Diagram;
		
		r_Diagram = m_Environment.getMachine().getDiagramBounds();
		// The diagram bounds are in diagram coordinates, so they are shifted back to screen space
		// before they join the repaint area.
		r_Diagram.translate(m_LeftTop.x + m_Offset.x, m_LeftTop.y + m_Offset.y);
		 
		r_New = r_New.union(r_Diagram);
			
		m_Controller.repaintAction(r_New);
		return(true);
	}

	public boolean  mouseReleased(int x, int y, int nButton, java.awt.Point m_LeftTop, java.awt.Point m_Offset)
	{
		return(false);
	}

	public void	cancel()
	{
		/*
		** Realease le bouton.
		*/
		m_Button.setSelected(false);
	}
}
