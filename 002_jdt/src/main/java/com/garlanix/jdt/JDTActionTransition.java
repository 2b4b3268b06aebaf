/*
 * Implements the editor mode for drawing a transition between two machines, driven by mouse events
 * from the controller. mouseMoved tracks the machine under the cursor in m_Current and, after the
 * first click, drags the transition's free end along with the cursor. Each change asks the
 * controller to repaint a rectangle padded by 10 pixels. mousePressed works in two steps kept in
 * nPoint: the first click picks a start machine and the second picks a target. After the second
 * click the transition is added to the machine, and a fresh instance of this action is installed.
 */
package com.garlanix.jdt;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;

public class JDTActionTransition implements JDTAction
{
	protected JDTButton 			m_Button; 		
	protected JDTActionController m_Controller;
	protected JDTEnvironment 		m_Environment;
	protected JDTMachine 			m_Current;
	// 0 while the start machine is chosen, 1 while the target machine is chosen
	protected int 				nPoint; 		
	protected JDTTransition 		m_Transition; 

	public JDTActionTransition(JDTActionController a_Controller, JDTButton a_Button, JDTEnvironment a_Environment)
	{
		super();
		
		m_Environment = a_Environment;
		m_Button = a_Button;
		m_Controller = a_Controller;
		m_Current = null;
		nPoint = 0;
		// A transition is created against the environment's machine up front; it stays detached
		// until the second click passes it to addTransition.
		m_Transition = new JDTTransitionImpl(m_Environment.getMachine());
	}
	//***********************************************************************************************
	//***********************************************************************************************
	public void cancel()
	{
		// m_Transition is null only after a completed click pair, so the guard skips removing
		// children then.
		if (m_Transition != null) m_Transition.removeChilds();
		m_Controller.repaintAction(null);
		m_Button.setSelected(false);
	}
	//***********************************************************************************************
	public boolean mouseMoved(int x, int y, Point a_offset, Point a_scroll)
	{
		Rectangle bounds = null; 
		JDTMachine next; 	

		// Mouse coordinates become diagram coordinates by subtracting offset and scroll; each
		// repaint rectangle below goes back by adding them.
		next = m_Environment.getMachine().findMachine(new Point(x - a_offset.x - a_scroll.x, y - a_offset.y - a_scroll.y));
		if (next != null && next != m_Current)
		{
			bounds = new Rectangle(next.getBounds());
			bounds.translate(a_offset.x + a_scroll.x, a_offset.y + a_scroll.y);
			// The 10-pixel pad on every side covers the corner brackets drawn in paint: a 40x30
			// machine at (50,50) with zero offset and scroll gives (40,40) 60x50.
			bounds.x -= 10;
			bounds.y -= 10;
			bounds.width += 20;
			bounds.height += 20;
			if (m_Current != null)
			{
				Rectangle rct = new Rectangle(m_Current.getBounds());
				rct.translate(a_offset.x + a_scroll.x, a_offset.y + a_scroll.y);
				rct.x -= 10;
				rct.y -= 10;
				rct.width += 20;
				rct.height += 20;
				// Union with the previous machine's padded box so its brackets are erased too.
				bounds = bounds.union(rct);
			}	
			m_Current = next;
		}
		else if (next == null && m_Current != null)
		{
			bounds = new Rectangle(m_Current.getBounds());
			bounds.translate(a_offset.x + a_scroll.x, a_offset.y + a_scroll.y);
			bounds.x -= 10;
			bounds.y -= 10;
			bounds.width += 20;
			bounds.height += 20;
			m_Current = null;
		}
		
		Rectangle rctExists = bounds;
		if (nPoint == 1)
		{
			// Bounds are taken before the finish point moves, so the union below repaints both the
			// old and the new rubber-band line.
			Rectangle rct = m_Transition.getBounds();
			rct.translate(a_offset.x + a_scroll.x, a_offset.y + a_scroll.y);
			m_Transition.setFinish(new Point(x - a_offset.x - a_scroll.x, y - a_offset.y - a_scroll.y));
			bounds = m_Transition.getBounds();
			bounds.translate(a_offset.x + a_scroll.x, a_offset.y + a_scroll.y);
			bounds = bounds.union(rct);
			if (rctExists != null) bounds = rctExists.union(bounds);
		}
		if (bounds != null) m_Controller.repaintAction(bounds);
		
		return false;
	}
	//***********************************************************************************************
	public boolean mousePressed(int x, int y, int a_num, Point a_offset, Point a_scroll)
	{
 		switch(nPoint)
 		{
 		case 0 : 
 			// First click: only a machine accepting outgoing transitions can start one; the finish
 			// follows the cursor until the second click.
 			if (m_Current != null && m_Current.isAcceptOutgoing())
			{
				m_Transition.setStart(m_Current);
				m_Transition.setFinish(new Point(x - a_offset.x - a_scroll.x, y - a_offset.y - a_scroll.y));
				nPoint++;
			}
 			break;
 		case 1 :
	 		if (m_Current != null && m_Current.isAcceptIncoming())
			{
				m_Transition.setFinish(m_Current);
				m_Environment.getMachine().addTransition(m_Transition);
				// The repaint covers the whole padded diagram bounds rather than just the new
				// transition.
				Rectangle bounds =  m_Environment.getMachine().getDiagramBounds();
				bounds.translate(a_offset.x + a_scroll.x, a_offset.y + a_scroll.y);
				bounds.x -= 10;
				bounds.y -= 10;
				bounds.width += 20;
				bounds.height += 20;
				m_Transition = null;
				m_Controller.repaintAction(bounds);
				nPoint--;
				// The replacement action carries its own fresh transition, so the one just added
				// is not edited through this instance again.
				m_Controller.setAction(new JDTActionTransition(m_Controller, m_Button, m_Environment));
			}
 			break;
 		}
 		
 		return true;
	}
	//***********************************************************************************************
	public boolean mouseReleased(int x, int y, int a_num, Point a_offset, Point a_scroll)
	{
 		return false;
	}
	//***********************************************************************************************
	public void paint(Graphics gc, Rectangle box, Point a_offset, Point a_scroll)
	{
		// The unfinished transition is drawn only after a start was chosen, and before the hover
		// brackets so they stay on top.
		if (nPoint > 0)
		{
			m_Transition.paint(gc, box, a_offset, a_scroll);
		}
		if (m_Current != null)
		{
			Rectangle bounds = new Rectangle(m_Current.getBounds());
			bounds.translate(a_offset.x + a_scroll.x, a_offset.y + a_scroll.y);
			bounds.x -= 10;
			bounds.y -= 10;
			bounds.width += 20;
			bounds.height += 20;
			gc.setColor(Color.black);
			// Each corner gets two 10-pixel strokes; the -1 keeps right and bottom strokes inside
			// the padded width and height.
			gc.drawLine(bounds.x, bounds.y, bounds.x+10, bounds.y);
			gc.drawLine(bounds.x, bounds.y, bounds.x, bounds.y+10);
			gc.drawLine(bounds.x+bounds.width-1, bounds.y, bounds.x+bounds.width-11, bounds.y);
			gc.drawLine(bounds.x+bounds.width-1, bounds.y, bounds.x+bounds.width-1, bounds.y+10);
			gc.drawLine(bounds.x, bounds.y+bounds.height-1, bounds.x+10, bounds.y+bounds.height-1);
			gc.drawLine(bounds.x, bounds.y+bounds.height-1, bounds.x, bounds.y+bounds.height-11);
			gc.drawLine(bounds.x+bounds.width-1, bounds.y+bounds.height-1,
				bounds.x+bounds.width-11, bounds.y+bounds.height-1);
			gc.drawLine(bounds.x+bounds.width-1, bounds.y+bounds.height-1,
				bounds.x+bounds.width-1, bounds.height+bounds.y-11);
		}
	}
}
