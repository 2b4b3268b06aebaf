/*
 * Text button with a flat background and its text centred in bold. On hover it draws a hand-drawn
 * raised border, and when pressed or selected a sunken 3D border. The text is also passed as the
 * button's data, so the handler receives it on press.
 */
package com.garlanix.jdt;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;

public class JDTButtonText extends JDTButtonStub 
{
	private String szText;

	public JDTButtonText(Rectangle a_Bounds, String a_szCaption,
						 JDTButtonHandler a_Panel, String a_szText)
	{
		super(a_Bounds, a_szCaption, a_Panel, a_szText);

		szText = a_szText;
	}
	public void paint(Graphics gc, Rectangle box, int left, int top)
	{
		// Shifts the panel-local bounds by left and top into the clip box's space.
		Rectangle bnd = new Rectangle(m_Bounds.x + left, m_Bounds.y + top, m_Bounds.width, m_Bounds.height);
		if (bnd.intersects(box))
		{
			gc.setColor(BUTTON_BACKGROUND_COLOR);
			gc.fillRect(bnd.x + 1, bnd.y + 1, bnd.width - 2, bnd.height - 2);
			// White top and left edges with black bottom and right edges give a raised look. It is
			// used only for plain hover, because pressed or selected falls to the sunken branch.
			if (bHighlighted && !bPressed && !bSelected)
			{
				gc.setColor(Color.white);
				gc.drawLine(bnd.x, bnd.y, bnd.x + bnd.width - 1, bnd.y); 
				gc.drawLine(bnd.x, bnd.y, bnd.x, bnd.y + bnd.height - 1); 
				gc.setColor(Color.black);
				gc.drawLine(bnd.x + bnd.width - 1, bnd.y, bnd.x + bnd.width - 1, bnd.y + bnd.height - 1); 
				gc.drawLine(bnd.x, bnd.y + bnd.height - 1, bnd.x + bnd.width - 1, bnd.y + bnd.height - 1); 
			}
			else if (bPressed || bSelected)
			{
				gc.draw3DRect(bnd.x, bnd.y, bnd.width - 1, bnd.height - 1, false);
			}
			gc.setFont(new Font("Arial", Font.BOLD, 16));
			int y = gc.getFontMetrics().getHeight()/2;
			int x = gc.getFontMetrics().stringWidth(szText)/2;
			// Subtracts half the text width and adds half the font height to the midpoint, then
			// shifts 2 left and 4 up. A 100x30 button at (0,0) with text 40 wide and font height
			// 18 draws at (28,20).
			Point c = new Point(bnd.x + bnd.width/2 - x - 2, bnd.y + bnd.height/2 - 4 + y);
			gc.setColor(TEXT_COLOR);
			gc.drawString(szText, c.x, c.y);
		}
	}
}
