/*
 * The start node of a diagram draws the start image centred in its 40x40 bounds. It refuses
 * incoming transitions and is not a power calculator, so it can only begin a path. Its connection
 * points lie 10 pixels left and right of the centre on the horizontal axis.
 */
package com.garlanix.jdt;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;

/** Machine "Start". **/
public class JDTMachineStart extends JDTMachineStub {

    public JDTMachineStart(JDTComplexMachine p_Parent) {
        super("Start Machine", new Dimension(40,40), p_Parent, MT_START);
    }

    @Override
    public void paint(Graphics g, Rectangle rRect, Point p_LeftTop, Point p_Canvas) {
        super.paint(g, rRect, p_LeftTop, p_Canvas);
        Image m_Image = JDTResources.m_ImageMachineStartBig;
        Point p_Draw = new Point(m_Bounds.x + p_LeftTop.x + p_Canvas.x + (m_Bounds.width / 2), m_Bounds.y + p_LeftTop.y + p_Canvas.y + (m_Bounds.height / 2));
        int nWidth = m_Image.getWidth(null);
        int nHeight = m_Image.getHeight(null);        
        // The image keeps its own size; its top-left corner is the centre minus half the width and
        // height, so it is centred however large it is.
        g.drawImage(m_Image, p_Draw.x - nWidth / 2, p_Draw.y - nHeight / 2, nWidth, nHeight, null);
    }

    @Override
    public boolean isAcceptIncoming() {
        return false;
    }

    @Override
    public boolean isPowerCalculator() {
        return false;
    }

    @Override
    public Point getInputPoint() {
        Point p_Input = getCenter();
        p_Input.x -= 10;
        return p_Input;        
    }

    @Override
    public Point getOutputPoint() {
        Point p_Output = getCenter();
        p_Output.x += 10;
        return p_Output;        
    }
}
