/*
 * Shared colors and integer constants; button classes pick them up by implementing this interface,
 * using BUTTON_BACKGROUND_COLOR for fills and TEXT_COLOR for text and outlines.
 */
package com.garlanix.jdt;

import java.awt.Color;

public interface JDTColorsInterface
{
	/**
	 * Each Color takes red, green and blue components in the range 0 to 255.
	 */
	public static final Color	BLUE_BACKGROUND_COLOR = new Color(152, 159, 201);
	public static final Color	WINDOW_BACKGROUND_COLOR = new Color(255, 255, 255);
	public static final Color	PANEL_BACKGROUND_COLOR = new Color(255, 255, 255);
	public static final Color	DARK_PANEL_BACKGROUND_COLOR = new Color(128, 128, 128);
	public static final Color	BUTTON_BACKGROUND_COLOR = new Color(255, 255, 255);
	public static final Color	BORDER_COLOR = new Color(125, 65, 153);
	public static final Color	SELECT_BORDER_COLOR = new Color(70, 255, 70);
	public static final Color	ERROR_BACK_COLOR = new Color(255, 70, 70);
	public static final Color	TEXT_COLOR = new Color(125, 65, 153);
	public static final int		TOP_OFFSET = 30;
	public static final int		BOTTOM_OFFSET = 10;
	public static final int		BORDER_OFFSET = 3;
	public static final int		MENU_SIZE = 48;
	public static final int   	LEFT_OFFSET = 5;
	public static final int		RIGHT_OFFSET = 5;
	public static final int		STEP = 20;
}
