package com.garlanix.jdt;

/**
 * The colors of the application
 */
public interface JDTColorsInterface
{
    /** Colors */
    // Main background
    public final static java.awt.Color	BLUE_BACKGROUND_COLOR		= new java.awt.Color( 152, 159, 201 );
    // Border
    public final static java.awt.Color BORDER_COLOR = new java.awt.Color( 125, 65, 153 );
    // Button background
    public final static java.awt.Color	BUTTON_BACKGROUND_COLOR	= new java.awt.Color( 255, 255, 255 );
    public final static java.awt.Color	DARK_PANEL_BACKGROUND_COLOR	= new java.awt.Color( 128, 128, 128 );
    // Error back color
    public final static java.awt.Color	ERROR_BACK_COLOR		= new java.awt.Color( 255, 70, 70 );
   // Panel background
    public final static java.awt.Color PANEL_BACKGROUND_COLOR = new java.awt.Color( 255, 255, 255 );
    public final static java.awt.Color   SELECT_BORDER_COLOR   = new java.awt.Color( 70, 255, 70 );
    // Window background
    public final static java.awt.Color WINDOW_BACKGROUND_COLOR = new java.awt.Color( 255, 255, 255 );
 
    // Text
    public final static java.awt.Color TEXT_COLOR = new java.awt.Color( 125, 65, 153 );
 
    // Top offset
    public final static int TOP_OFFSET = 30;
    // Bottom offset
    public final static int BOTTOM_OFFSET = 10;
    // Border offset
    public final static int BORDER_OFFSET = 3;
    // Menu size
    public final static int MENU_SIZE = 48;
    // Left offset
    public final static int LEFT_OFFSET = 5;
    // Right offset
    public final static int RIGHT_OFFSET = 5;
    // Step
    public final static int STEP = 40;
}
