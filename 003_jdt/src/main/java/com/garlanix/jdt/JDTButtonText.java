/*
 * Paints a button whose face is a text string centered by font metrics, with a raised bevel on
 * hover and a sunken edge when pressed or selected.
 */
package com.garlanix.jdt;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;

public class JDTButtonText extends JDTButtonStub
{

	private String	szText;

	public JDTButtonText(Rectangle _r_Bounds /*bounds */,
						  String _szCaption /* caption */,
					      JDTButtonHandler _p_Panel /* Panel */,
					      String _szText /* Data*/)
	{
		// The text doubles as the button's data, so OnButtonPressed and getData hand back this
		// same string.
		super(_r_Bounds, _szCaption, _p_Panel, _szText);
		szText = _szText;
	}

	public void paint(Graphics g, Rectangle rRect, int nLeft, int nTop)
	{
		Rectangle r_Tmp = new Rectangle(m_Bounds.x + nLeft, m_Bounds.y + nTop,
										m_Bounds.width, m_Bounds.height);
		if (r_Tmp.intersects(rRect))
		{
			g.setColor(BUTTON_BACKGROUND_COLOR);
			g.fillRect(r_Tmp.x+1, r_Tmp.y+1, r_Tmp.width-2, r_Tmp.height-2);
			if (bHighlighted && !bPressed && !bSelected)
			{
				// White on top and left with black on right and bottom gives the raised hover
				// look.
				g.setColor(Color.white);
				g.drawLine(	r_Tmp.x,					r_Tmp.y,
							r_Tmp.x + r_Tmp.width - 1, 	r_Tmp.y);
				g.drawLine( r_Tmp.x,  					r_Tmp.y,
						   r_Tmp.x, 					r_Tmp.y + r_Tmp.height - 1);
				g.setColor(Color.black);
				g.drawLine(  r_Tmp.x + r_Tmp.width - 1, r_Tmp.y,
							 r_Tmp.x + r_Tmp.width - 1, r_Tmp.y + r_Tmp.height - 1);
				g.drawLine(  r_Tmp.x,   				 r_Tmp.y + r_Tmp.height - 1,
							 r_Tmp.x + r_Tmp.width - 1,  r_Tmp.y + r_Tmp.height - 1);
			} else if (bPressed || bSelected)
				g.draw3DRect(r_Tmp.x, r_Tmp.y, r_Tmp.width - 1, r_Tmp.height - 1,
								false);

			// Sets the font on the shared Graphics each paint, and it stays set afterwards.
			g.setFont(new Font("Arial", Font.BOLD, 16));
			int nHeight = g.getFontMetrics().getHeight()/2;
			int nWidth = g.getFontMetrics().stringWidth(szText)/2;
			// Example: an 80x30 button, text 40 wide, font height 18: x = left + 40 - 20 - 2 =
			// left + 18, baseline y = top + 9 + 15 - 4 = top + 20.
			Point p_Draw = new Point(r_Tmp.x + r_Tmp.width / 2 - nWidth - 2, r_Tmp.y + nHeight + r_Tmp.height / 2 - 4);
			g.setColor(TEXT_COLOR);
			g.drawString(szText, p_Draw.x, p_Draw.y);
		}
	}
}
