/*
 * A rectangular screen panel that keeps its position, size and the draw context it belongs to. The
 * four input handlers all return false without acting. paint fills the panel with the background
 * colour only when it overlaps the area being redrawn. resize stores the new size and asks the
 * context to repaint the panel's area.
 */
package com.garlanix.jdt;

import java.awt.Graphics;
import java.awt.Rectangle;

import javafx.scene.canvas.GraphicsContext;
import javafx.scene.paint.Color;

public class JDTPanel implements JDTColorsInterface
{

protected int nLeft, nTop, nWidth, nHeight;
	
public JDTPanel(int nLeft, int nTop, int nWidth, int nHeight, JDTDrawContext p_Context)
{
	this.nLeft = nLeft;
	this.nTop = nTop;
	this.nWidth = nWidth;
	this.nHeight = nHeight;
	this.p_Context = p_Context;
}

public int getLeft(){return nLeft;}
public int getTop(){return nTop;}
public int getWidth(){return nWidth;}
public int getHeight(){return nHeight;}
public void resize(int nWidth, int nHeight)
{
	this.nWidth = nWidth;
	this.nHeight = nHeight;
	p_Context.repaintContext(nLeft, nTop, nWidth, nHeight);
}

/**
 * Each default handler returns false to report that the panel did not act on the event.
 */
public boolean keyTyped(int nCode, char bKey){return false;}
public boolean mouseMoved(int nX, int nY){return false;}
public boolean mousePressed(int nX, int nY, int nButton){return false;}
public boolean mouseReleased(int nX, int nY, int nButton){return false;}

public void paint(Graphics g, Rectangle rRect)
{
	// Edges are inclusive, so a panel that only touches the redraw rectangle still paints.
	if (nLeft <= rRect.x+rRect.width &&
		nTop <= rRect.y+rRect.height &&
		nTop+nHeight >= rRect.y &&
		nLeft+nWidth >= rRect.x)
	{
		// The clip is left in place after return, so a subclass that draws after calling
		// super.paint stays inside the panel.
		g.setClip(nLeft, nTop, nWidth, nHeight);
		g.setColor(PANEL_BACKGROUND_COLOR);
		g.fillRect(nLeft, nTop, nWidth, nHeight);
	}
}
void paintRaw(GraphicsContext g, Rectangle rRect)
{
	if (nLeft <= rRect.x+rRect.width &&
		nTop <= rRect.y+rRect.height &&
		nTop+nHeight >= rRect.y &&
		nLeft+nWidth >= rRect.x)
	{
		g.setFill(Color.WHITE);
		// This fills the requested rectangle, not the panel's own bounds.
		g.fillRect(rRect.x, rRect.y, rRect.width, rRect.height);
	}
}


protected JDTDrawContext p_Context;
}
