/*
 * Paints a button whose face is an image centered in its bounds, using the inherited highlighted,
 * pressed and selected flags for hover, sunken and selected looks.
 */
package com.garlanix.jdt;

import java.awt.Graphics;
import java.awt.Image;
import java.awt.Rectangle;

public class JDTButtonImage extends JDTButtonStub
{
	private Image m_Image;
	//
	public JDTButtonImage(Rectangle a_Bounds, String a_szCaption, Image a_Image,
		JDTButtonHandler a_Panel, Object a_Data)
	{
		super(a_Bounds, a_szCaption, a_Panel, a_Data);
		m_Image = a_Image;
	}
	//
	public void paint(Graphics gc, Rectangle box, int left, int top)
	{
		// Bounds are shifted by left and top; nothing is drawn when the result misses the clip
		// box.
		Rectangle bnd = new Rectangle(m_Bounds.x + left, m_Bounds.y + top, m_Bounds.width, m_Bounds.height);
		if (bnd.intersects(box))
		{
			gc.setColor(BUTTON_BACKGROUND_COLOR);
			gc.fillRect(bnd.x + 1, bnd.y + 1, bnd.width - 2, bnd.height - 2);
			// The hover outline shows only when neither pressed nor selected; pressed or selected
			// gets a sunken 3D frame instead.
			if (bHighlighted && !bPressed && !bSelected)
			{
				gc.setColor(TEXT_COLOR);
				gc.drawRect(bnd.x + 1, bnd.y + 1, bnd.width - 2, bnd.height - 2);
			}
			else if (bPressed || bSelected)
			{
				gc.fill3DRect(bnd.x, bnd.y, bnd.width - 1, bnd.height - 1, false);
			}
			int nWidth = m_Image.getWidth(null);
			int nHeight = m_Image.getHeight(null);
			// Centering example: a 32-pixel button with a 16-pixel image places it 8 pixels in
			// from bnd.x.
			gc.drawImage(m_Image, (bnd.width - nWidth)/2 + bnd.x, 
				(bnd.height - nHeight)/2 + bnd.y, nWidth, nHeight, null);	
		}
	}
}
