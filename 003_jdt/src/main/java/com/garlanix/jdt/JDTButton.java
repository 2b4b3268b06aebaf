/*
 * Contract for buttons that react to pointer events in container coordinates, track selection, and
 * paint themselves shifted by the container's origin.
 */
package com.garlanix.jdt;

import java.awt.Graphics;
import java.awt.Rectangle;

public interface JDTButton
{
	void releaseMouse();
	void setSelected(boolean bSelected);
	boolean getSelected();
	Rectangle getBounds();
	void setBound(Rectangle bounds);
	boolean mouseMoved(int x, int y);
	boolean mousePressed(int x, int y, int nButton);
	boolean mouseReleased(int x, int y, int nButton);
	void paint(Graphics g, Rectangle rRect, int nLeft, int nTop);
	Object getData();
}
