/*
 * Base for every machine node in the diagram: it holds the node's rectangle, name, type ID and
 * power, and two transition collections for edges arriving at and leaving the node. Moving a node
 * recentres its rectangle and notifies every attached transition, and getBoundsWithChilds widens
 * the rectangle by those transitions' bounds. Subtypes override the connection points, paint and
 * the accept/power flags, and createMachineByID maps a type constant to the matching subclass.
 * Geometry and power round-trip through serialize and deserialize, which must read the values in
 * the order they were written.
 */
package com.garlanix.jdt;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Enumeration;

//### This is simplest building block for user state machines
public class JDTMachineStub implements JDTMachine, JDTColorsInterface
{
    // Member variables ///////////////////////////////////////////////////////

    protected Rectangle              m_Bounds;
    /**
     * Size as given at construction, kept beside m_Bounds and written out separately by serialize.
     */
    protected Dimension              m_Size;
    /**
     * Complex machine containing this node; removeChilds asks it to delete every attached
     * transition.
     */
    protected JDTComplexMachine       m_Parent;
    protected JDTTransitionCollection m_Incoming;
    protected JDTTransitionCollection m_Outgoing;
    /**
     * Machine type constant such as MT_START, the same value createMachineByID switches on.
     */
    protected int        nID;
    /**
     * Power value, 1 after construction; subtypes report through isPowerCalculator whether they
     * carry one.
     */
    protected long          nPower;
    protected String     szName;

    /**
     * When painting, error wins over selection: a node with both flags set shows only the error
     * border.
     */
    boolean       bSelected;
    boolean       bError;

    // Constructors ///////////////////////////////////////////////////////////

    public JDTMachineStub(String szName, Dimension dimSize, JDTComplexMachine p_Parent,
        int nID)
    {
        // The size is copied into fresh objects so the caller's Dimension is not shared, and the
        // rectangle starts at the origin until move places it.
        this.nID = nID;
        this.m_Parent = p_Parent;
        this.szName = szName;
        nPower = 1;

        m_Size = new Dimension((int)dimSize.getWidth(), (int)dimSize.getHeight());
        m_Bounds = new Rectangle(0, 0, (int)m_Size.getWidth(), (int)m_Size.getHeight());

        m_Incoming = new JDTTransitionCollection();
        m_Outgoing = new JDTTransitionCollection();

        bSelected = false;
        bError = false;
    }

    /**
     * Returns a new machine of the subclass for a type constant, parented to p_Parent, or null
     * when the ID is none of the nine listed types.
     */
    public static JDTMachine createMachineByID(int nID, JDTComplexMachine p_Parent)
    {
        switch(nID)
        {
        case MT_START:
            return new JDTMachineStart(p_Parent);
        case MT_FINISH:
            return new JDTMachineFinish(p_Parent);
        case MT_LEFT:
            return new JDTMachineLeft(p_Parent);
        case MT_LEFT_WORD:
            return new JDTMachineLeftWord(p_Parent);
        case MT_RIGHT:
            return new JDTMachineRight(p_Parent);
        case MT_RIGHT_WORD:
            return new JDTMachineRightWord(p_Parent);
        case MT_WRITE:
            return new JDTMachineAlpha(p_Parent);
        case MT_COPY:
            return new JDTMachineK(p_Parent);
        case MT_COMPLEX:
            return new JDTComplexMachine(p_Parent);
        }

        return null;
    }

    // Methods ////////////////////////////////////////////////////////////////

    protected void drawLabel(Graphics g, String szLabel, Point ptOffset, int nSize)
    {
        // Centres the label on ptOffset by shifting that Point in place, so the caller's object
        // changes: a 60-pixel-wide string at x=100 starts at x=70, and y moves down by half the
        // font height. It then draws a dark-grey shadow down and right, a black one-pixel outline
        // in all eight directions, and the white text on top.
        int x, y;

        g.setFont(new Font("Arial", Font.BOLD | Font.ITALIC, nSize));
        ptOffset.y += g.getFontMetrics().getHeight()/2;
        ptOffset.x -= g.getFontMetrics().stringWidth(szLabel)/2;
        x = ptOffset.x;
        y = ptOffset.y;

        g.setColor(Color.darkGray);
            g.drawString(szLabel, x+3, y+1);
            g.drawString(szLabel, x+3, y+2);
            g.drawString(szLabel, x+3, y+3);
            g.drawString(szLabel, x+2, y+3);
            g.drawString(szLabel, x+1, y+3);

        g.setColor(Color.black);
            g.drawString(szLabel, x-1, y-1);
            g.drawString(szLabel, x-1, y+0);
            g.drawString(szLabel, x-1, y+1);
            g.drawString(szLabel, x+0, y-1);
            g.drawString(szLabel, x+0, y+1);
            g.drawString(szLabel, x+1, y-1);
            g.drawString(szLabel, x+1, y+0);
            g.drawString(szLabel, x+1, y+1);

        g.setColor(Color.white);
            g.drawString(szLabel, x, y);
    }

//IMPLEMENTS (JDTMachine)

    public int getID()
    {
        return nID;
    }

    public String getMachineName()
    {
        return szName;
    }

    public String getName()
    {
        return szName;
    }

    public JDTComplexMachine getParent()
    {
        return m_Parent;
    }

    public long getPower()
    {
        return nPower;
    }

    public void setPower(long nNewPower)
    {
        nPower = nNewPower;
    }

    /**
     * True by default; JDTMachineStart overrides it to false.
     */
    public boolean isPowerCalculator()
    {
        return true; //### This machine is have power by default
    }

    // graphics ///////////////////////////////////////////////////////////////

    public void paint(Graphics g, Rectangle r, Point ptOffset, Point ptCenter)
    {
        // The border sits at m_Bounds shifted by ptOffset and ptCenter, and is drawn twice: a
        // background-coloured copy one pixel down and right, then the coloured one. With neither
        // flag set nothing is painted here.
        if(bError)
        {
            Point ptDraw = new Point(
                m_Bounds.x + ptOffset.x + ptCenter.x,
                m_Bounds.y + ptOffset.y + ptCenter.y);

            g.setColor(DARK_PANEL_BACKGROUND_COLOR);
            g.drawRect(ptDraw.x+1, ptDraw.y+1, m_Bounds.width, m_Bounds.height);

            g.setColor(ERROR_BACK_COLOR);
            g.drawRect(ptDraw.x, ptDraw.y, m_Bounds.width, m_Bounds.height);
        }

        else if(bSelected)
        {
            Point ptDraw = new Point(
                m_Bounds.x + ptOffset.x + ptCenter.x,
                m_Bounds.y + ptOffset.y + ptCenter.y);

            g.setColor(DARK_PANEL_BACKGROUND_COLOR);
            g.drawRect(ptDraw.x+1, ptDraw.y+1, m_Bounds.width, m_Bounds.height);

            g.setColor(SELECT_BORDER_COLOR);
            g.drawRect(ptDraw.x, ptDraw.y, m_Bounds.width, m_Bounds.height);
        }
    }

    public Point getCenter()
    {
        // Integer centre of the bounds: bounds (100, 50, 40x40) give (120, 70), and odd sizes
        // round down.
        return new Point(
            m_Bounds.x + m_Bounds.width/2,
            m_Bounds.y + m_Bounds.height/2);
    }

    public Rectangle getBounds()
    {
        // Returns a new Rectangle, so editing the result does not move the node.
        return new Rectangle(m_Bounds.x, m_Bounds.y, m_Bounds.width, m_Bounds.height);
    }

    public Rectangle getBoundsWithChilds()
    {
        // Starts from the node's own box and unions in the bounds of each incoming and outgoing
        // transition, giving the smallest rectangle that covers the node and all its edges.
        Rectangle rectBounds = new Rectangle(m_Bounds.x, m_Bounds.y,
            m_Bounds.width, m_Bounds.height);

        Enumeration i = m_Incoming.elements();
        while( i.hasMoreElements() )
        {
            JDTTransition t = (JDTTransition)i.nextElement();
            rectBounds = rectBounds.union(t.getBounds());
        }

        i = m_Outgoing.elements();
        while( i.hasMoreElements() )
        {
            JDTTransition t = (JDTTransition)i.nextElement();
            rectBounds = rectBounds.union(t.getBounds());
        }

        return rectBounds;
    }

    public void move(Point pt)
    {
        // pt is the new centre: for a 40x40 node, pt (120, 70) puts the corner at (100, 50).
        m_Bounds.x = pt.x - m_Bounds.width/2;
        m_Bounds.y = pt.y - m_Bounds.height/2;

        // Each attached transition is notified only after the bounds have been updated.
        Enumeration i = m_Incoming.elements();
        while( i.hasMoreElements() )
            ((JDTTransition)i.nextElement()).changed();

        i = m_Outgoing.elements();
        while( i.hasMoreElements() )
            ((JDTTransition)i.nextElement()).changed();
    }

    /**
     * Transitions attach at the centre by default; JDTMachineStart shifts these points 10 pixels
     * left and right.
     */
    public Point getInputPoint()
    {
        return getCenter();
    }

    public Point getOutputPoint()
    {
        return getCenter();
    }

    public Enumeration getIncomingTransitions()
    {
        return m_Incoming.elements();
    }

    public Enumeration getOutgoingTransitions()
    {
        return m_Outgoing.elements();
    }

    public boolean isAcceptIncoming()
    {
        return true; //### Default machine can have incoming transitions
    }

    public boolean isAcceptOutgoing()
    {
        return true; //### Default machine can have outgoing transitions
    }

    public void removeChilds()
    {
        // Each pass takes element 0 and hands it to the parent, so the loop ends only when the
        // parent's removeTransition also removes that transition from this collection.
        while( !m_Incoming.isEmpty() )
        {
            JDTTransition t = m_Incoming.getAt(0);
            m_Parent.removeTransition(t);
        }

        while( !m_Outgoing.isEmpty() )
        {
            JDTTransition t = m_Outgoing.getAt(0);
            m_Parent.removeTransition(t);
        }
    }

    public void addIncomingTransition(JDTTransition p_Transition)
    {
        m_Incoming.add(p_Transition);
    }

    public void removeIncomingTransition(JDTTransition p_Transition)
    {
        m_Incoming.remove(p_Transition);
    }

    public boolean isInside(Point pt)
    {
        return m_Bounds.contains(pt.x, pt.y);
    }

    public void addOutgoingTransition(JDTTransition p_Transition)
    {
        m_Outgoing.add(p_Transition);
    }

    public void removeOutgoingTransition(JDTTransition p_Transition)
    {
        m_Outgoing.remove(p_Transition);
    }

    public void setSelected(boolean b)
    {
        bSelected = b;
    }

    public boolean isSelected()
    {
        return bSelected;
    }

    public void setError(boolean b)
    {
        bError = b;
    }

    public boolean isError()
    {
        return bError;
    }

    public boolean isAlphabit()
    {
        return false; //### Machines has no alphabit
    }

    public boolean isComplex()
    {
        return false; //### Machines are simple
    }

    public void doAction(JDTLine l, JDTUndoLogElementAction log)
    {
        // do nothing per default
    }

    public void serialize(DataOutputStream dos) throws IOException
	{
		// Writes four ints of bounds, two of size and one long of power, 32 bytes in all; the ID
		// and name are not part of this record.
		dos.writeInt(m_Bounds.x);
		dos.writeInt(m_Bounds.y);
		dos.writeInt(m_Bounds.width);
		dos.writeInt(m_Bounds.height);

		dos.writeInt(m_Size.width);
		dos.writeInt(m_Size.height);

		dos.writeLong(nPower);
	}

    public void deserialize(DataInputStream dis) throws IOException
	{
		// Reads in exactly the order serialize writes; a stream that ends early makes the
		// DataInputStream throw.
		m_Bounds.x = dis.readInt();
		m_Bounds.y = dis.readInt();
		m_Bounds.width = dis.readInt();
		m_Bounds.height = dis.readInt();

		m_Size.width = dis.readInt();
		m_Size.height = dis.readInt();

        nPower = dis.readLong();
	}
}
