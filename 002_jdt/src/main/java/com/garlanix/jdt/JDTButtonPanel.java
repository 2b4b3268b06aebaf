/*
 * Panel that owns an ordered list of buttons, forwards mouse events to them in panel-local
 * coordinates and paints them over its own background. Each mouse handler stops at the first
 * button that reports the event as consumed, and then returns true. The panel is also the buttons'
 * handler: redrawButton turns a button's local bounds back into context coordinates for a repaint.
 * OnButtonPressed does nothing here, so a subclass has to override it to react to presses.
 */
package com.garlanix.jdt;

import java.awt.Graphics;
import java.awt.Rectangle;
import java.util.Enumeration;
import java.util.Vector;

public class JDTButtonPanel extends JDTPanel implements JDTButtonHandler
{
	private Vector m_Buttons;

	public JDTButtonPanel(int left, int top, int width, int height, JDTDrawContext a_Context)
	{
		super(left, top, width, height, a_Context);
		m_Buttons = new Vector();
	}
	//===========================================================================
	public void OnButtonPressed(JDTButton a_Button, Object a_Data)
	{
	}
	//===========================================================================
	public void addButton(JDTButton a_Button)
	{
		m_Buttons.add(a_Button);
	}
	//===========================================================================
	public Enumeration elements()
	{
		return m_Buttons.elements();
	}
	//===========================================================================
	public boolean mouseMoved(int x, int y)
	{
		Enumeration en = m_Buttons.elements();
		while(en.hasMoreElements()) {
			JDTButton btn = (JDTButton)en.nextElement();
			// JDTButtonStub.mouseMoved always returns false, so every stub button sees each move
			// and can clear its highlight.
			if (btn.mouseMoved(x - nLeft, y - nTop)) return true;
		}
		return false;
	}
	//===========================================================================
	public boolean mousePressed(int x, int y, int a_num)
	{
		// Presses are forwarded only when they fall inside the panel, edges included; with nLeft
		// 10 and nWidth 50, x from 10 to 60 passes. Moves and releases skip this test, so buttons
		// can drop hover or pressed state after the pointer leaves.
		if (nLeft <= x && nTop <= y && nTop + nHeight >= y && nLeft + nWidth >= x)
		{
			Enumeration en = m_Buttons.elements();
			while(en.hasMoreElements())
			{
				JDTButton btn = (JDTButton)en.nextElement();
				if (btn.mousePressed(x - nLeft, y - nTop, a_num)) return true;
			}
		}
		return false;
	}
	//===========================================================================
	public boolean mouseReleased(int x, int y, int a_num)
	{
		Enumeration en = m_Buttons.elements();
		while(en.hasMoreElements())
		{
			JDTButton btn = (JDTButton)en.nextElement();
			// Stub buttons return false after releasing, so the loop reaches every button and none
			// stays pressed.
			if (btn.mouseReleased(x - nLeft, y - nTop, a_num)) return true;
		}
		return false;
	}
	//===========================================================================
	public void paint(Graphics gc, Rectangle box)
	{
		super.paint(gc, box);

		// Inclusive overlap test between the clip box and the panel; each button then tests its
		// own bounds against the box.
		if (nLeft <= box.x + box.width && nTop <= box.y + box.height && 
			nTop + nHeight >= box.y && nLeft + nWidth >= box.x)
		{
			Enumeration en = m_Buttons.elements();
			while(en.hasMoreElements()) {
				JDTButton btn = (JDTButton)en.nextElement();
				btn.paint(gc, box, nLeft, nTop);
			}
		}
	}
	//===========================================================================
	public void redrawButton(JDTButton a_Button)
	{
		// Bounds are panel-local, so adding nLeft and nTop gives context coordinates; a button at
		// (5,5) in a panel at (100,40) repaints from (105,45).
		p_Context.repaintContext(nLeft + a_Button.getBounds().x, nTop + a_Button.getBounds().y, 
			a_Button.getBounds().width, a_Button.getBounds().height);
	}
	//===========================================================================
	public void removeAll()
	{
		// Only drops the references; no repaint is requested here.
		m_Buttons.removeAllElements();
	}
}
