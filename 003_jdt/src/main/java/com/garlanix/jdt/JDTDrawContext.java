package com.garlanix.jdt;

import java.awt.Container;
import java.awt.Dimension;

/**
 * Interface for Context class which is using for drawing of diagram
 * elements in drawContext() or for other drawing operations
 */
public interface JDTDrawContext {
    void repaintContext(int x, int y, int width, int height);
    Dimension getContextDimension();
    Container getAWTContainer();
    void repaintContext();
}
