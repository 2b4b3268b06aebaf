/*
 * Shows the path of the current machine as a bold caption in a strip right of the menu, stretching
 * with the window width. setText walks from the machine up through its parents to build the path,
 * and paint draws it only when the repaint area overlaps the panel.
 */
package com.garlanix.jdt;

import java.awt.Font;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;

public class JDTNamePanel extends JDTButtonPanel
{
private String szText;

private static final int nSize = 42; 

public JDTNamePanel(JDTDrawContext p_Context)
{
	// Width is the context width minus 462+51+5+5 = 523 pixels, the same margin resize applies.
	super(515, 33, (int)p_Context.getContextDimension().getWidth()-462-51-5-5, 48, p_Context);
	szText = "NO MACHINE";
	p_Machine = null;
}
public void resize(int nWidth, int nHeight)
{
	this.nWidth = nWidth - 462-51-5-5;
}

public void setText(JDTComplexMachine p_Machine)
{
	this.p_Machine = p_Machine;
	if (this.p_Machine == null)
	{
		szText = "NO MACHINE";
	}
	else
	{
		JDTComplexMachine p_Tmp = this.p_Machine;
		szText = p_Tmp.getName();
		while (p_Tmp.getParent() != null)
		{
			p_Tmp = p_Tmp.getParent();
			// Each parent name is prepended with a backslash, so machine B inside A inside R reads
			// R\A\B.
			szText = p_Tmp.getName() + "\\" + szText;
		}
	}
}

public void paint(Graphics g, Rectangle rRect)
{
	if (nLeft <= rRect.x+rRect.width &&
		nTop <= rRect.y+rRect.height &&
		nTop+nHeight >= rRect.y &&
		nLeft+nWidth >= rRect.x)
	{
		super.paint(g, rRect);
		drawLabel(g, szText, new Point(nLeft+6, nTop + nHeight/2), 14);
	}
}

protected void drawLabel(Graphics g, String szLabel, Point p_Draw, int nSize)
{
	g.setFont(new Font("Arial", Font.BOLD, nSize));
	p_Draw.y += g.getFontMetrics().getHeight()/2;
	g.setColor(TEXT_COLOR);
	g.drawString(szLabel, p_Draw.x, p_Draw.y);
}

private JDTComplexMachine p_Machine;
}
