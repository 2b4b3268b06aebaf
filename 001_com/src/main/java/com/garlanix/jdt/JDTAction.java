/*
 * Defines one editing mode of the diagram view. Each mode paints its overlay with AWT or JavaFX
 * and reacts to mouse events, which carry the view's left-top corner and scroll offset. A mode is
 * cancelled or enabled when modes switch. Through the extended interfaces it also serves as a
 * calculator value, alphabit and complex-machine source.
 */
package com.garlanix.jdt;

import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;

import javafx.scene.canvas.GraphicsContext;

public interface JDTAction extends JDTCalculatorCallback, JDTAlphabitSource, JDTComplexMachineSource {
	public void paint(Graphics g, Rectangle rRect, Point m_LeftTop, Point m_Offset);
	public void paintRaw(GraphicsContext g, Rectangle rRect, Point m_LeftTop, Point m_Offset);
	public boolean mouseMoved(int x, int y, Point m_LeftTop, Point m_Offset);
	public boolean mousePressed(int x, int y, int nButton, Point m_LeftTop, Point m_Offset);
	public boolean mouseReleased(int x, int y, int nButton, Point m_LeftTop, Point m_Offset);
	public void cancel();
	// переключить режим редактирования в состояние для использования данного режима.
	public void enable();
}
