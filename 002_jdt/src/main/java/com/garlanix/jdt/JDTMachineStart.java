package com.garlanix.jdt;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;

//### This class implements the START state machine
public class JDTMachineStart extends JDTMachineStub
{

    // Constructors ///////////////////////////////////////////////////////////

    public JDTMachineStart(JDTComplexMachine p_Root)
    {
        // The start machine is a fixed 40x40 box, and its type is MT_START.
        super("Start Machine", new Dimension(40, 40), p_Root, MT_START);
    }

    // Methods ////////////////////////////////////////////////////////////////

    public boolean isPowerCalculator()
    {
        return false; //### This machine is not have power
    }

    public boolean isAcceptIncoming()
    {
        return false; //### Nobody can say START states to
    }

    /**
     * The input point sits 10 px left of the centre. getCenter returns a new Point, so shifting it
     * does not move the machine.
     */
    public Point getInputPoint()
    {
        Point output = getCenter();
        output.x -= 10; //### Say input points to the left of the machine center

        return output;
    }

    public Point getOutputPoint()
    {
        Point output = getCenter();
        output.x += 10; //### Say output points to the right of the machine center

        return output;
    }

    public void paint(Graphics g, Rectangle r, Point ptOffset, Point ptCenter)
    {
        super.paint(g, r, ptOffset, ptCenter);

        Image imageMachine = JDTResources.m_ImageMachineStartBig;
        // Bounds origin plus offset plus half the size gives the machine centre on screen. For a
        // 40x40 box at x=0, that is offset+centre+20.
        Point pt = new Point(
            m_Bounds.x + ptOffset.x + ptCenter.x + m_Bounds.width/2,
            m_Bounds.y + ptOffset.y + ptCenter.y + m_Bounds.height/2);

        int nWidth = imageMachine.getWidth(null);
        int nHeight= imageMachine.getHeight(null);

        // Subtracting half the image size centres the picture on that point.
        g.drawImage(imageMachine, pt.x - nWidth/2, pt.y - nHeight/2,
            nWidth, nHeight, null);
    }
}
