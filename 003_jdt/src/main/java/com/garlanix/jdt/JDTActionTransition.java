/*
 * Implements the interactive tool for drawing a transition between two machines of the diagram.
 * mouseMoved tracks which machine is under the pointer so paint can bracket it, and, once a start
 * is chosen, drags the loose end of the transition to the pointer. Each move asks the controller
 * to repaint only the area that changed. The first left click must land on a machine accepting
 * outgoing transitions, and the second on one accepting incoming transitions. The second click
 * adds the transition and installs a fresh copy of this action, so drawing can continue; a right
 * click ends the action.
 */
package com.garlanix.jdt;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;

public class JDTActionTransition implements JDTAction
{
	protected JDTActionController  	m_Controller;
	protected JDTButton 			m_Button;
	protected JDTEnvironment		m_Environment;
	protected JDTMachine			m_Current;
	/**
	 * Click stage: 0 means no start yet, 1 means the start is set and the finish follows the
	 * pointer, 2 means the transition was added.
	 */
	protected int					nPoint;
	/**
	 * Transition being built on the environment's machine; it is set to null once added.
	 */
	protected JDTTransition			m_Transition;

	public JDTActionTransition(
			JDTActionController _Controller,
			JDTButton _Button,
			JDTEnvironment _Environment)
	{
		m_Environment = _Environment;
		m_Button = _Button;
		m_Controller = _Controller;
		m_Current = null;
		nPoint = 0;
		m_Transition = new JDTTransitionImpl(m_Environment.getMachine());
	}

	public void paint(Graphics g, Rectangle rRect, Point m_LeftTop, Point m_Offset)
	{
		if (nPoint > 0)
			m_Transition.paint(g, rRect, m_LeftTop, m_Offset);

		if (m_Current != null)
		{
			// corner brackets around the machine under the cursor
			Rectangle r_Current = new Rectangle(m_Current.getBounds());
			// Diagram coordinates become screen coordinates by adding m_LeftTop and m_Offset, then
			// the box grows 10 px per side. With zero offsets, bounds (50,50,40,30) become
			// (40,40,60,50).
			r_Current.translate(m_LeftTop.x + m_Offset.x, m_LeftTop.y + m_Offset.y);
			r_Current.x -=10;
			r_Current.y -=10;
			r_Current.width +=20;
			r_Current.height +=20;
			g.setColor(Color.black);
			// Each pair of lines draws a 10 px L at one corner; the -1 keeps the right and bottom
			// marks inside the enlarged box.
			g.drawLine(r_Current.x, r_Current.y, r_Current.x + 10, r_Current.y);
			g.drawLine(r_Current.x, r_Current.y, r_Current.x, r_Current.y + 10);
			g.drawLine(r_Current.x + r_Current.width - 1, r_Current.y, r_Current.x + r_Current.width - 11, r_Current.y);
			g.drawLine(r_Current.x + r_Current.width - 1, r_Current.y, r_Current.x + r_Current.width - 1, r_Current.y + 10);
			g.drawLine(r_Current.x, r_Current.y + r_Current.height - 1, r_Current.x + 10, r_Current.y + r_Current.height - 1);
			g.drawLine(r_Current.x, r_Current.y + r_Current.height - 1, r_Current.x, r_Current.y + r_Current.height - 11);
			g.drawLine(r_Current.x + r_Current.width - 1, r_Current.y + r_Current.height - 1,
					r_Current.x + r_Current.width - 11, r_Current.y + r_Current.height - 1);
			g.drawLine(r_Current.x + r_Current.width - 1, r_Current.y + r_Current.height - 1,
					r_Current.x + r_Current.width - 1, r_Current.y + r_Current.height - 11);
		}
	}

	public boolean mouseMoved(int x, int y,  Point m_LeftTop, Point m_Offset)
	{
		// Subtracts the same offsets that paint adds, turning the screen point back into diagram
		// coordinates.
		JDTMachine p_Machine = m_Environment.getMachine().findMachine(
				new Point(x - m_LeftTop.x - m_Offset.x, y - m_LeftTop.y - m_Offset.y));
		Rectangle r_RepaintRect = null;
		// The repaint area joins the new machine's bracket area with the old one's, so stale
		// brackets are erased.
		if (p_Machine != null && p_Machine != m_Current)
		{
			Rectangle r_Old = new Rectangle(p_Machine.getBounds());
			r_Old.translate(m_LeftTop.x + m_Offset.x, m_LeftTop.y + m_Offset.y);
			r_Old.x -=10;
			r_Old.y -=10;
			r_Old.width +=20;
			r_Old.height +=20;
			if (m_Current != null)
			{
				Rectangle r_Transition = new Rectangle(m_Current.getBounds());
				r_Transition.translate(m_LeftTop.x + m_Offset.x, m_LeftTop.y + m_Offset.y);
				r_Transition.x -=10;
				r_Transition.y -=10;
				r_Transition.width +=20;
				r_Transition.height +=20;
				r_Old = r_Old.union(r_Transition);
			}
			m_Current = p_Machine;
			r_RepaintRect = r_Old;
		}
		else if (p_Machine == null && m_Current != null)
		{
			Rectangle r_Old = new Rectangle(m_Current.getBounds());
			r_Old.translate(m_LeftTop.x + m_Offset.x, m_LeftTop.y + m_Offset.y);
			r_Old.x -=10;
			r_Old.y -=10;
			r_Old.width +=20;
			r_Old.height +=20;
			m_Current = null;
			r_RepaintRect = r_Old;
		}
		// Joins the transition's bounds from before and after moving its finish, so the previous
		// line is cleared as well as the new one drawn.
		if (nPoint == 1)
		{
			Rectangle r_Old = m_Transition.getBounds();
			r_Old.translate(m_LeftTop.x + m_Offset.x, m_LeftTop.y + m_Offset.y);
			m_Transition.setFinish(new Point(x - m_LeftTop.x - m_Offset.x, y - m_LeftTop.y - m_Offset.y));
			Rectangle r_Transition = m_Transition.getBounds();
			r_Transition.translate(m_LeftTop.x + m_Offset.x, m_LeftTop.y + m_Offset.y);
			r_Transition = r_Transition.union(r_Old);
			if (r_RepaintRect == null)
				r_RepaintRect = r_Transition;
			else
				r_RepaintRect = r_RepaintRect.union(r_Transition);
		}
		if (r_RepaintRect != null)
			m_Controller.repaintAction(r_RepaintRect);
		return false;
	}

	public boolean mousePressed(int x, int y, int nButton,  Point m_LeftTop, Point m_Offset)
	{
		// right button cancels the action
		if (nButton == MouseEvent.BUTTON3)
		{
			m_Controller.setAction(null);
			return false;
		}

		switch (nPoint)
		{
		case 0:
			// Clicks that miss a machine, or land on one refusing outgoing transitions, leave the
			// stage at 0.
			if (m_Current != null && m_Current.isAcceptOutgoing())
			{
				m_Transition.setStart(m_Current);
				m_Transition.setFinish(new Point(x - m_LeftTop.x - m_Offset.x, y - m_LeftTop.y - m_Offset.y));
				nPoint++;
			}
			break;
		case 1:
			if (m_Current != null && m_Current.isAcceptIncoming())
			{
				m_Transition.setFinish(m_Current);
				m_Environment.getMachine().addTransition(m_Transition);

				// The whole diagram, plus a 10 px margin, is repainted after the transition is
				// added.
				Rectangle r_Diagram = m_Environment.getMachine().getDiagramBounds();
				r_Diagram.translate(m_LeftTop.x + m_Offset.x, m_LeftTop.y + m_Offset.y);
				r_Diagram.x -=10;
				r_Diagram.y -=10;
				r_Diagram.width +=20;
				r_Diagram.height +=20;
				// Cleared so that a later cancel on this instance does not call removeChildren on
				// the transition just added.
				m_Transition = null;
				m_Controller.repaintAction(r_Diagram);
				nPoint ++;
				// Swaps in a new instance with stage 0, and the button is selected again so the
				// tool stays active.
				m_Controller.setAction(new JDTActionTransition(
							m_Controller, m_Button, 	m_Environment ));
				m_Button.setSelected(true);
			}
			break;
		default:
			break;
		}
		return true;
	}

	public boolean mouseReleased(int x, int y, int nButton,  Point m_LeftTop, Point m_Offset)
	{
		return false;
	}

	public void cancel()
	{
		// Only an unfinished transition still exists here; an added one was set to null.
		if (m_Transition != null)
			m_Transition.removeChildren();
		m_Controller.repaintAction(null);
		m_Button.setSelected(false);
	}

}
