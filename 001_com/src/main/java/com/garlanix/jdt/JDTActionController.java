/*
 * Lets actions install another action, request a repaint of a view rectangle, read or change the
 * paint area's scroll offset, and fit the view.
 */
package com.garlanix.jdt;

import java.awt.Point;
import java.awt.Rectangle;

public interface JDTActionController {
	public void setAction(JDTAction p_Action);
	public void repaintAction(Rectangle rRect);
	public  Point getPaintAreaOffset();
	public  void setPaintAreaOffset(Point offset);
	public void fit();
}
