/*
 * Base button that keeps bounds, caption, data and three visual flags, and leaves paint to
 * subclasses. Hover and press changes update the flags and ask the handler to repaint the button's
 * area. A press also reports the data to the handler at once, so the action fires on press, not on
 * release.
 */
package com.garlanix.jdt;

import java.awt.Rectangle;

public abstract class JDTButtonStub implements JDTColorsInterface, JDTButton
{
	protected Rectangle m_Bounds;
	protected String szCaption;
	protected JDTButtonHandler m_Panel;
	protected boolean bHighlighted;
	protected boolean bPressed;
	protected boolean bSelected;
	protected Object 	p_Data;

	public JDTButtonStub(Rectangle a_Bounds, String a_szCaption, JDTButtonHandler a_Panel, Object a_Data)
	{
		super();
		
		m_Bounds = a_Bounds;
		szCaption = a_szCaption;
		m_Panel = a_Panel;
		p_Data = a_Data;
		bSelected = false;
		bHighlighted = false;
		bPressed = false;
	}
	public Rectangle getBounds()
	{
		return m_Bounds;
	}
	public Object getData() {
		return p_Data;
	}
	public boolean getSelected()
	{
		return bSelected;
	}
	public boolean mouseMoved(int x, int y)
	{
		if (m_Bounds.contains(x, y) && !bHighlighted)
		{
			bHighlighted = true;
			// A pressed button looks the same whether or not it is hovered, so no repaint is
			// needed.
			if (!bPressed) m_Panel.redrawButton(this);
		}
		else if (!m_Bounds.contains(x, y) && bHighlighted)
		{
			bHighlighted = false;
			if (!bPressed) m_Panel.redrawButton(this);
			return false;
		}
		
		return false;
	}
	public boolean mousePressed(int x, int y, int a_num)
	{
		// The !bPressed check ignores a repeated press before release, so OnButtonPressed fires
		// once per press.
		if (m_Bounds.contains(x, y) && !bPressed)
		{
			bPressed = true;
			m_Panel.redrawButton(this);
			m_Panel.OnButtonPressed(this, p_Data);
			return true;
		}
		else
		{
			return false;
		}
	}
	public boolean mouseReleased(int x, int y, int a_num)
	{
		releaseMouse();
		return false;
	}
	public void releaseMouse() 
	{
		if (bPressed)
		{
			bPressed = false;
			// Clearing the highlight makes a released button look normal until the next move
			// highlights it again.
			bHighlighted = false;
			m_Panel.redrawButton(this);
		}
	}
	public void setBound(Rectangle a_Bounds)
	{
		// Copies the rectangle, whereas the constructor keeps the caller's instance.
		m_Bounds = new Rectangle(a_Bounds);
	}
	public void setSelected(boolean a_flag)
	{
		bSelected = a_flag;
		m_Panel.redrawButton(this);
	}
}
