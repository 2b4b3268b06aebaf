package com.garlanix.jdt;

import java.awt.Rectangle;

/** This interface is implemented by the JDTDrawingArea to provide the basic
 actions the JDTAction objects can do. */

public interface JDTActionController
{
	public void setAction( JDTAction action );

	public void repaintAction( Rectangle r );
}
