/*
 * A clickable area drawn inside a panel. Mouse coordinates arrive relative to the panel. The mouse
 * methods return true when they consume the event. paint receives the panel's offset so it can
 * turn its local bounds into the clip box's space.
 */
package com.garlanix.jdt;

import java.awt.Graphics;
import java.awt.Rectangle;

public interface JDTButton
{
public Rectangle getBounds();
public Object getData();
public boolean getSelected();
public void setBound(Rectangle a_Bounds);
public boolean mouseMoved(int x, int y);
public boolean mousePressed(int x, int y, int a_num);
public boolean mouseReleased(int x, int y, int a_num);
public void paint(Graphics gc, Rectangle box, int left, int top);
public void releaseMouse(); 
public void setSelected(boolean a_flag);
}
