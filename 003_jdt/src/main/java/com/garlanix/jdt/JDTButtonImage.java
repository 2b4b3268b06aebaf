/*
 * Paints a button whose face is a centered image, using the press, highlight and selection state
 * kept by JDTButtonStub.
 */
package com.garlanix.jdt;

import java.awt.Graphics;
import java.awt.Image;
import java.awt.Rectangle;

public class JDTButtonImage extends JDTButtonStub
{

	private final Image m_Image;

	public JDTButtonImage(Rectangle _r_Bounds /*bounds */,
						  String _szCaption /* caption */,
						  Image _m_Image /* image */,
					      JDTButtonHandler _p_Panel /* Panel */,
					      Object _p_Data /* Data*/)
	{
		super(_r_Bounds, _szCaption, _p_Panel, _p_Data);
		m_Image = _m_Image;
	}

	public void paint(Graphics g, Rectangle rRect, int nLeft, int nTop)
	{
		// Bounds are relative to the owning panel, so adding nLeft and nTop moves them into
		// drawing coordinates before the dirty-area test.
		Rectangle r_Tmp = new Rectangle(m_Bounds.x + nLeft, m_Bounds.y + nTop,
										m_Bounds.width, m_Bounds.height);
		if (r_Tmp.intersects(rRect))
		{
			g.setColor(BUTTON_BACKGROUND_COLOR);
			// The fill is inset one pixel on every side, leaving room for the outline or sunken
			// edge drawn next.
			g.fillRect(r_Tmp.x+1, r_Tmp.y+1, r_Tmp.width-2, r_Tmp.height-2);
			// A plain outline shows hover only; pressed or selected wins and draws a lowered 3D
			// rectangle instead.
			if (bHighlighted && !bPressed && !bSelected)
			{
				g.setColor(TEXT_COLOR);
				g.drawRect(r_Tmp.x + 1, r_Tmp.y + 1, r_Tmp.width - 2, r_Tmp.height - 2);
			} else if (bPressed || bSelected)
				g.fill3DRect(r_Tmp.x, r_Tmp.y, r_Tmp.width - 1, r_Tmp.height - 1,	false);

			// Centering example: a 40x30 button with a 16x16 image draws it 12 pixels right and 7
			// down from the corner.
			int nWidth = m_Image.getWidth(null);
			int nHeight = m_Image.getHeight(null);
			g.drawImage(	m_Image,
							r_Tmp.x + (r_Tmp.width - nWidth) / 2,
							r_Tmp.y + (r_Tmp.height - nHeight) / 2,
							nWidth, nHeight, null);
		}
	}
}
