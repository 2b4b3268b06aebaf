/*
 * Implements the finish machine: a 40 by 40 node that draws the large finish image centered over
 * the base painting. It places its input and output points 10 px either side of its center,
 * refuses outgoing transitions and reports that it does not calculate power.
 */
package com.garlanix.jdt;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;

public class JDTMachineFinish extends JDTMachineStub
{
	public JDTMachineFinish(JDTComplexMachine Parent)
	{
		super("Finish Machine",new Dimension(40,40),Parent,MT_FINISH);
	}
	
	public Point getInputPoint()
    {
        Point p = getCenter();
        p.x -= 10;
        return p;
    }
	
    public Point getOutputPoint()
    {
        Point p = getCenter();
        p.x += 10;
        return p;
    }
    
    public void paint(Graphics g,Rectangle Rgn,Point Offset,Point ScrollOffset)
    {
        super.paint(g, Rgn, Offset, ScrollOffset);
        
        Image ImageMachineFinish = JDTResources.m_ImageMachineFinishBig;
        Point pp = new Point(m_Bounds.x+Offset.x+ScrollOffset.x+m_Bounds.width/2,
                m_Bounds.y+Offset.y+ScrollOffset.y+m_Bounds.height/2);
        int nX = ImageMachineFinish.getWidth(null);
        int nY = ImageMachineFinish.getHeight(null);
        g.drawImage(ImageMachineFinish,pp.x-nX/2,pp.y-nY/2,nX,nY,null);
    }
	
	/**
	 * Marks the node as an end point only; code that checks this flag does not let a transition
	 * leave it.
	 */
	public boolean isAcceptOutgoing() {
		return false;
	}
	
	public boolean isPowerCalculator() {
		return false;
	}
}
