/*
 * Holds a rectangular panel's bounds and a draw context, and paints a filled background with a
 * one-pixel border only when the panel touches the repainted area; every input handler returns
 * false, and resizing keeps the top-left corner and asks the context to repaint the new bounds.
 */
package com.garlanix.jdt;

import java.awt.Graphics;
import java.awt.Rectangle;

// Generic panel class
public class JDTPanel implements JDTColorsInterface
{
	protected int 				nLeft;
	protected int 				nTop;
	protected int 				nWidth;
	protected int 				nHeight;
	
	protected JDTDrawContext 	p_Context;
	
	// C'tor
	public JDTPanel(int nLeft, int nTop, int nWidth, int nHeight, JDTDrawContext p_Context)
	{
		this.nLeft 		= nLeft;
		this.nTop		= nTop;
		this.nWidth 	= nWidth;
		this.nHeight 	= nHeight;
		
		this.p_Context 	= p_Context;
	}
	
	// Getters
	public int getLeft()
	{
		return nLeft;
	}
	public int getTop()
	{
		return nTop;
	}
	public int getWidth()
	{
		return nWidth;
	}
	public int getHeight()
	{
		return nHeight;
	}
	
	// Resizing the panel
	public void resize(int nWidth, int nHeight)
	{
		this.nWidth = nWidth;
		this.nHeight = nHeight;
		
		p_Context.repaintContext(nLeft, nTop, nWidth, nHeight);
	}

	// Event handling
	public boolean keyTyped(int nCode, char bKey)
	{
		// Each handler returns false, so this base panel takes no input.
		return false;
	}
	public boolean mouseMoved(int x, int y)
	{
		return false;
	}
	public boolean mousePressed(int x, int y, int nButton)
	{
		return false;
	}
	public boolean mouseReleased(int x, int y, int nButton)
	{
		return false;
	}

	
	// Painting
	public void paint(Graphics g, Rectangle rRect)
	{
		// Edges count as touching: a panel at left 10, width 20 reaches x=30, so a repaint area
		// starting at x=30 still paints it.
		if (nLeft <= rRect.x + rRect.width &&
			nTop <= rRect.y + rRect.height &&
			nTop + nHeight >= rRect.y &&
			nLeft + nWidth >= rRect.x)
		{
			// Clipping to the panel's own bounds keeps the fill and border inside the panel.
			g.setClip(nLeft, nTop, nWidth, nHeight);
			
			g.setColor(PANEL_BACKGROUND_COLOR);
			g.fillRect(nLeft, nTop, nWidth, nHeight);
			
			g.setColor(BORDER_COLOR);
			// Width and height minus one because drawRect outlines one pixel wider and taller than
			// its size, so the border fits inside the fill.
			g.drawRect(nLeft, nTop, nWidth - 1, nHeight - 1);
		}
	}

}
