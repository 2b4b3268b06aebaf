/*
 * Contract for one interactive editing mode: it paints its own feedback, gets mouse events in
 * screen coordinates along with the view's left-top and offset points, and can be cancelled.
 */
package com.garlanix.jdt;

import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;

public interface JDTAction
{
	public void		paint(Graphics g, Rectangle rRect, java.awt.Point m_LeftTop, java.awt.Point m_Offset);

	public boolean	mouseMoved(int x, int y, java.awt.Point m_LeftTop, java.awt.Point m_Offset);
	public boolean	mousePressed(int x, int y, int nButton, java.awt.Point m_LeftTop, java.awt.Point m_Offset);
	public boolean	mouseReleased(int x, int y, int nButton, java.awt.Point m_LeftTop, java.awt.Point m_Offset);
	
	public void		cancel();
};
