/*
 * A shift-left machine: a 40x40 stub of type MT_LEFT whose doAction moves the line one step left.
 * The undo log element is passed through so the line can record the move.
 */
package com.garlanix.jdt;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;

public class JDTMachineLeft extends JDTMachineStub
{
	//------------------------------------------------------------------------
    public JDTMachineLeft(JDTComplexMachine Parent)
    {
        super("Shift Left",new Dimension(40,40),Parent,MT_LEFT);
    }
	//------------------------------------------------------------------------
	public void doAction(JDTLine line, JDTUndoLogElementAction jdtul) {
		line.shiftLeft(jdtul);
	}
	//------------------------------------------------------------------------
    public Point getInputPoint()
    {
        Point p = getCenter();
        p.x -= 10;
        p.y += 10;
        return p;
    }
	//------------------------------------------------------------------------
    public Point getOutputPoint()
    {
        Point p = getCenter();
        p.x += 10;
        p.y += 10;
        return p;
    }
    //------------------------------------------------------------------------
    public void paint(Graphics g,Rectangle Rgn,Point Offset,Point ScrollOffset)
    {
        // The base paint runs first so the label lands on top of it. The label is centred on the
        // bounds, shifted by both the drawing offset and the scroll offset.
        super.paint(g, Rgn, Offset, ScrollOffset);
        Point pp = new Point(m_Bounds.x+Offset.x+ScrollOffset.x+m_Bounds.width/2,
                m_Bounds.y+Offset.y+ScrollOffset.y+m_Bounds.height/2);
        String sLabel = ". l .";
        drawLabel(g,sLabel,pp,16);
        
        // Only when nPower differs from 1 is it drawn in 10-point type, up and to the right of the
        // label.
        if(nPower!=1)
        {
            pp.x = pp.x + 25;
            pp.y = pp.y - 20;
            drawLabel(g,""+nPower,pp,10);
        }
    }
}
