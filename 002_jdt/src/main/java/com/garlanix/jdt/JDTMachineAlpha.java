/*
 * Implements a write machine that holds one sign of the parent's alphabet, writes it onto a line,
 * and acts as an alphabet source where only that sign counts as enabled. The sign starts as the
 * parent alphabet's first sign, can be replaced through setEnable, is saved after the base class
 * data, and is drawn either as the lambda image or as a quoted label.
 */
package com.garlanix.jdt;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class JDTMachineAlpha extends JDTMachineStub implements JDTAlphabitSource
{
	/**
	 * The single sign this machine writes; it starts as the alphabet's sign at index 0.
	 */
	protected char m_Sign;
	//------------------------------------------------------------------------
    public JDTMachineAlpha(JDTComplexMachine Parent)
    {
        super("Alpha",new Dimension(40,40),Parent,MT_WRITE);
        m_Sign = Parent.getAlphabit().getSignAt(0);
    }
	//------------------------------------------------------------------------
	public void deserialize(DataInputStream stream) throws IOException {
		super.deserialize(stream);
		// Read after the base fields, in the same order serialize writes them, so saved data lines
		// up on reload.
		m_Sign = stream.readChar();
	}
	//------------------------------------------------------------------------
	public void doAction(JDTLine line, JDTUndoLogElementAction jdtul) {
		// Overwrites the cell at the machine position with m_Sign, passing jdtul on for the undo
		// record.
		line.setValueAt(line.getMachinePosition(), m_Sign, jdtul);
	}
	//------------------------------------------------------------------------
    public JDTAlphabit getAlphabit()
    {
        return m_Parent.getAlphabit();
    }
	//------------------------------------------------------------------------
    public Point getInputPoint()
    {
        Point p = getCenter();
        // Ports sit 12 px left and right of the center and 10 px below it; for a center of
        // (100,50) the input point is (88,60).
        p.x -= 12;
        p.y += 10;
        return p;
    }
	//------------------------------------------------------------------------
    public Point getOutputPoint()
    {
        Point p = getCenter();
        p.x += 12;
        p.y += 10;
        return p;
    }
	//------------------------------------------------------------------------
	public boolean isAlphabit() {
		return true;
	}
	//------------------------------------------------------------------------
	public boolean isEnabled(char c) {
		if(c==m_Sign)
			return true;
		return false;
	}
	//------------------------------------------------------------------------
	public boolean isPowerCalculator() {
		return false;
	}
	//------------------------------------------------------------------------
	public void paint(Graphics g,Rectangle Rgn,Point Offset,Point ScrollOffset)
    {
        super.paint(g, Rgn, Offset, ScrollOffset);
        Point pp = new Point(m_Bounds.x+Offset.x+ScrollOffset.x+m_Bounds.width/2,
                m_Bounds.y+Offset.y+ScrollOffset.y+m_Bounds.height/2);
        
        if(  m_Parent.getAlphabit().isLambda(m_Sign)  )
        {
        	Image ImageLambda = JDTResources.m_ImageLambda;
            int nX = ImageLambda.getWidth(null);
            int nY = ImageLambda.getHeight(null);
            g.drawImage(ImageLambda,pp.x-nX/2,pp.y-nY/2,nX,nY,null);
        }
        else
        	drawLabel(g,".'"+m_Sign+"' .",pp,16);
        
        // The power is shown only when it differs from 1, as a small label 25 px right of and 20
        // px above the center.
        if(nPower!=1)
        {
            pp.x = pp.x + 25;
            pp.y = pp.y - 20;
            drawLabel(g,""+nPower,pp,10);
        }
    }
    //------------------------------------------------------------------------
	public void serialize(DataOutputStream dos) throws IOException {
		super.serialize(dos);
		dos.writeChar(m_Sign);
	}
	//------------------------------------------------------------------------
	public void setEnable(char c, boolean b) {
		// Passing false leaves the sign unchanged, so the machine never ends up without a sign.
		if(b)
			m_Sign = c;		
	}
}
