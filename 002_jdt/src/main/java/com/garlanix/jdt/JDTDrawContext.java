package com.garlanix.jdt;

import java.awt.Container;
import java.awt.Dimension;

/**
 * Interface for working with canvas context
 */
public interface JDTDrawContext
{
    /**
     * Return canvas container
     * @return canvas container
     */
    public Container getAWTContainer();
    /**
     * Return canvas size as dimension object
     * @return canvas size as dimension
     */
    public Dimension getContextDimension();
    /**
     * Repaint all canvas
     */
    public void repaintContext();
    /**
     * Repaint some rect on canvas
     * @param x - left coord
     * @param y - top coord
     * @param width - width of area
     * @param height - height of area
     */
    public void repaintContext(int x, int y, int width, int height);
}
