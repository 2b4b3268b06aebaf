/*
 * Start machine that draws the large start image centred in its 40x40 box. It refuses incoming
 * transitions and stays out of power calculation. Its connection points lie level with its centre.
 */
package com.garlanix.jdt;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;

import javafx.scene.canvas.GraphicsContext;

public class JDTMachineStart extends JDTMachineStub {
    public JDTMachineStart(JDTComplexMachine p_Parent) {
        super("Start Machine", new Dimension(40, 40), p_Parent, JDTMachine.MT_START);
    }

    public void paint(Graphics g, Rectangle rRect, Point p_LeftTop, Point p_Canvas) {
        super.paint(g, rRect, p_LeftTop, p_Canvas);

        Image m_Image = JDTResources.m_ImageMachineStartBig;
        Point p_Draw = new Point(m_Bounds.x + p_LeftTop.x + p_Canvas.x + m_Bounds.width / 2, m_Bounds.y + p_LeftTop.y + p_Canvas.y + m_Bounds.height / 2);
        // AWT reports -1 for a dimension that is not yet known, so the image needs to be loaded by
        // the time it is painted.
        int nWidth = m_Image.getWidth(null);
        int nHeight = m_Image.getHeight(null);
        // Offsetting by half the image size centres it; a 32x32 image around (120, 220) starts at
        // (104, 204).
        g.drawImage(m_Image, p_Draw.x - nWidth / 2, p_Draw.y - nHeight / 2, nWidth, nHeight, null);
    }

    public void paintRaw(GraphicsContext g, Rectangle rRect, Point p_LeftTop, Point p_Canvas) {
        super.paintRaw(g, rRect, p_LeftTop, p_Canvas);

        javafx.scene.image.Image m_Image = JDTResourcesRaw.m_ImageMachineStartBig;
        Point p_Draw = new Point(m_Bounds.x + p_LeftTop.x + p_Canvas.x + m_Bounds.width / 2, m_Bounds.y + p_LeftTop.y + p_Canvas.y + m_Bounds.height / 2);
        double nWidth = m_Image.getWidth();
        double nHeight = m_Image.getHeight();
        g.drawImage(m_Image, p_Draw.x - nWidth / 2, p_Draw.y - nHeight / 2, nWidth, nHeight);
    }

    public boolean isAcceptIncoming() {
        return false;
    }

    public boolean isPowerCalculator() {
        return false;
    }

    public Point getInputPoint() {
        Point p_Input = getCenter();
        // Points stay on the centre's row, 10 pixels left for input and right for output, whereas
        // the right-shift machines also drop them 10 pixels.
        p_Input.x -= 10;
        return p_Input;
    }

    public Point getOutputPoint() {
        Point p_Output = getCenter();
        p_Output.x += 10;
        return p_Output;
    }
}
