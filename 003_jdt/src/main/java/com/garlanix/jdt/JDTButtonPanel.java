/*
 * Holds a list of buttons inside a panel and relays mouse events and painting to them, converting
 * coordinates from the drawing context into panel-relative ones by subtracting nLeft and nTop.
 * Buttons call back through JDTButtonHandler: redrawButton to request a repaint and
 * OnButtonPressed when pressed. Events stop at the first button that returns true; painting
 * reaches every button.
 */
package com.garlanix.jdt;

import java.awt.Graphics;
import java.awt.Rectangle;
import java.util.Enumeration;
import java.util.Vector;

public class JDTButtonPanel extends JDTPanel implements JDTButtonHandler
{
	/**
	 * Order of addition is the order of hit testing and painting, so an earlier button wins a
	 * press where buttons overlap.
	 */
	private Vector m_Buttons = new Vector();

	public JDTButtonPanel(
				int _nLeft /*left*/, 				int _nTop /*top*/,
			 	int _nWidth /*width*/, 				int _nHeight /*height*/,
				JDTDrawContext p_Context 	/* window */)
	{
		super(_nLeft, _nTop, _nWidth, _nHeight, p_Context);
	}

	/**
	 * Empty here; subclasses override it to act on a press, and it runs after the button has
	 * already asked for its redraw.
	 */
	public void OnButtonPressed(JDTButton p_Button, Object p_Data) { }

	public void addButton(JDTButton p_Button)
	{
		m_Buttons.add(p_Button);
	}

	public Enumeration elements()
	{
		return m_Buttons.elements();
	}

	public void removeAll()
	{
		m_Buttons.removeAllElements();
	}

	/**
	 * Adds the panel origin to the button's panel-relative bounds so the context repaints the
	 * right area.
	 */
	public void redrawButton(JDTButton p_Button)
	{
		p_Context.repaintContext(nLeft + p_Button.getBounds().x,
									nTop + p_Button.getBounds().y,
									p_Button.getBounds().width,
									p_Button.getBounds().height);
	}

	/**
	 * No panel bounds check here: every button must see moves outside it to clear its highlight,
	 * and the stub's mouseMoved returns false so the loop reaches all of them.
	 */
	public boolean mouseMoved(int x, int y)
	{
		JDTButton p_Current;
		for (Enumeration e=m_Buttons.elements(); e.hasMoreElements(); )
		{
			p_Current = (JDTButton)e.nextElement();
			if (p_Current.mouseMoved(x - nLeft, y - nTop))
				return true;
		}
		return false;
	}

	public boolean mousePressed(int x, int y, int nButton)
	{
		// Edges count as inside; a press outside the panel is refused before any button is asked.
		if (nLeft > x || nTop > y || nTop + nHeight < y || nLeft + nWidth < x)
			return false;

		JDTButton p_Current;
		for (Enumeration e=m_Buttons.elements(); e.hasMoreElements(); )
		{
			p_Current = (JDTButton)e.nextElement();
			if (p_Current.mousePressed(x - nLeft, y - nTop, nButton))
				return true;
		}
		return false;
	}

	/**
	 * The stub returns false from mouseReleased, so every button gets released, even one the
	 * pointer has left.
	 */
	public boolean mouseReleased(int x, int y, int nButton)
	{
		JDTButton p_Current;
		for (Enumeration e=m_Buttons.elements(); e.hasMoreElements(); )
		{
			p_Current = (JDTButton)e.nextElement();
			if (p_Current.mouseReleased(x - nLeft, y - nTop, nButton))
				return true;
		}
		return false;
	}

	public void paint(Graphics g, Rectangle rRect)
	{
		super.paint(g, rRect);
		// Skips the button loop when the panel lies wholly outside the dirty rectangle; each
		// button also tests its own bounds.
		if (nLeft > rRect.x + rRect.width ||
				nTop > rRect.y + rRect.height || nTop + nHeight < rRect.y ||
				nLeft + nWidth < rRect.x)
			return;

		JDTButton p_Current;
		for (Enumeration e=m_Buttons.elements(); e.hasMoreElements(); )
		{
			p_Current = (JDTButton)e.nextElement();
			p_Current.paint(g, rRect, nLeft, nTop);
		}
	}
}
