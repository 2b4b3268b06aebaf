/*
 * Lets a mode replace the current mode and repaint a screen rectangle.
 */
package com.garlanix.jdt;

import java.awt.Rectangle;

public interface JDTActionController
{
	public void setAction(JDTAction p_Action);
	public void repaintAction(Rectangle r_Action);
};
