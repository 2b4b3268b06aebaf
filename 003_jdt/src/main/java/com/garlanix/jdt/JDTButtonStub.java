/*
 * Shared state and event handling for buttons: pressed, highlighted and selected flags, bounds
 * relative to the owning handler, and a data object passed back when pressed. Each state change
 * asks the handler to redraw, and subclasses supply only paint.
 */
package com.garlanix.jdt;

import java.awt.Rectangle;

public abstract class JDTButtonStub implements JDTColorsInterface, JDTButton
{
	protected Rectangle 		m_Bounds;
	protected JDTButtonHandler 	m_Panel;
	protected boolean			bPressed;
	protected boolean			bHighlighted;
	protected boolean			bSelected;
	protected String       szCaption;
	protected Object        p_Data;

	public JDTButtonStub(Rectangle _r_Bounds, String _szCaption,
					  JDTButtonHandler _p_Panel, Object _p_Data)
	{
		m_Bounds = _r_Bounds;
		szCaption = _szCaption;
		m_Panel=_p_Panel;
		p_Data = _p_Data;
		bSelected = false;
		bHighlighted = false;
		bPressed = false;
	}

	public Object getData()
	{
		return p_Data;
	}

	public boolean getSelected()
	{
		return bSelected;
	}

	/**
	 * Repaints at once, so the handler must be able to redraw this button when this is called.
	 */
	public void setSelected(boolean bSelected)
	{
		this.bSelected = bSelected;
		m_Panel.redrawButton(this);
	}

	public Rectangle getBounds()
	{ return m_Bounds; }

	/**
	 * Copies the rectangle, unlike the constructor, which keeps the caller's instance.
	 */
	public void setBound(Rectangle _r_Bounds)
	{
		m_Bounds = new Rectangle(_r_Bounds);
	}

	/**
	 * Redraws only when hover state flips; while pressed the redraw is skipped because the pressed
	 * look hides the highlight anyway.
	 */
	public boolean mouseMoved(int x, int y)
	{
		if (m_Bounds.contains(x, y) && !bHighlighted)
		{
			bHighlighted = true;
			if (!bPressed)
				m_Panel.redrawButton(this);
		} else if (!m_Bounds.contains(x, y) && bHighlighted)
		{
			bHighlighted = false;
			if (!bPressed)
				m_Panel.redrawButton(this);
		}
		return false;
	}

	/**
	 * Ignores a second press while already pressed; returning true stops the panel from offering
	 * the press to other buttons.
	 */
	public boolean mousePressed(int x, int y, int nButton)
	{
		if (m_Bounds.contains(x, y) && !bPressed)
		{
			bPressed = true;
			m_Panel.redrawButton(this);
			m_Panel.OnButtonPressed(this, p_Data);
			return true;
		}
		return false;
	}

	/**
	 * Also clears the highlight, so the button looks plain until the next move back into it.
	 */
	public void releaseMouse()
	{
		if (bPressed)
		{
			bPressed = false;
			bHighlighted = false;
			m_Panel.redrawButton(this);
		}
	}

	public boolean mouseReleased(int x, int y, int nButton)
	{
		releaseMouse();
		return false;
	}
}
