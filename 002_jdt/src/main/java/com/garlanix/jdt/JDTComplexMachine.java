/*
 * Represents a diagram node that contains its own sub-diagram. Position, size, name and
 * transitions come from the base class, while the contents (child machines, transitions, alphabet,
 * environment) live in a separate inner object that most methods forward to. Several nodes can
 * point at one inner object through setInner, replaceMachineBy or setInnerObject, so an edit made
 * through one is seen through all of them. The node's size follows the width of its dotted name
 * label, and m_Parent links it to the enclosing machine, which the compiler uses when filing
 * errors.
 */
package com.garlanix.jdt;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;

public class JDTComplexMachine extends JDTMachineStub
{	
	/**
	 * May be shared with other nodes; replacing it changes the contents this node shows without
	 * touching its own transitions.
	 */
	private JDTComplexMachineInner m_Inner;
	
	// 9: complex machine ID
	public JDTComplexMachine(String szName, JDTAlphabit a, JDTEnvironment e)
	{
		// Root constructor: the given alphabet is passed through, and no parent is set.
		super(szName,calculateDimension(szName,e),null,MT_COMPLEX);
		m_Inner = new JDTComplexMachineInner(szName,a,e);
		m_Parent = null;
	}	
	
	public JDTComplexMachine(JDTComplexMachine p)
	{
		// Child constructor: the new inner builds its own JDTAlphabit from the parent's one, and
		// the parent link is set.
		super("Unknown",calculateDimension("Unknown",p.getEnvironment()),null, MT_COMPLEX);
		m_Inner = new JDTComplexMachineInner(p.getAlphabit(), p.getEnvironment());
		m_Parent = p;
	}
	
	/**
	 * Measures the name with a dot added on each side, the same text paint draws at size 12, plus
	 * 20 pixels of padding each way. With no graphics context the size is 0 by 0.
	 */
	private static Dimension calculateDimension(String szName,  JDTEnvironment env)
	{
		String szTemp = '.'+szName+'.';
		if(env.getGraphics() != null)
		{
			FontMetrics fm = env.getGraphics().getFontMetrics(new Font("Arial",Font.BOLD | Font.ITALIC,12));
			return new Dimension(fm.stringWidth(szTemp)+20,fm.getHeight()+20);
		}
		else return new Dimension(0,0);
	}
	
	
	public void changeAlphabit(JDTAlphabit a)
	{
		m_Inner.changeAlphabit(a);
	}
	
	
	public void setParent(JDTComplexMachine p)
	{
		m_Parent = p;
	}
	
	
	public JDTComplexMachine getParent()
	{
		return m_Parent;
	}
	
	
	public void setName(String szNewName)
	{
		szName = szNewName;
		
		m_Size = calculateDimension(szName,m_Inner.getEnvironment());
		
		// Keeps the top-left corner and changes only the size.
		m_Bounds = new Rectangle(m_Bounds.x,m_Bounds.y,(int)m_Size.getWidth(),(int)m_Size.getHeight());
		
		// Transitions are told of the change because the input and output points they attach to
		// are derived from the bounds.
		Enumeration enumer = m_Incoming.elements();
		while(enumer.hasMoreElements())
		{
			((JDTTransition)enumer.nextElement()).changed();
		}
		
		enumer = m_Outgoing.elements();
		while(enumer.hasMoreElements())
		{
			((JDTTransition)enumer.nextElement()).changed();
		}
	
	}
			
			
	// Calculates rectangle that wrap entire machine diagram.
	public Rectangle getDiagramBounds()
	{
		return m_Inner.getDiagramBounds();
	}
	
	
	// Paint diagram of this machine.
	public void paintDiagram(Graphics g, Rectangle ClientRect, Point StartPoint, Point Offset, boolean bForPrinting)
	{
		m_Inner.paintDiagram(g,ClientRect,StartPoint,Offset,bForPrinting);
	}
	
	
	public Enumeration getMachineCollection()
	{
		return m_Inner.getMachineCollection();
	}
	
	
	public Enumeration getTransitionCollection()
	{
		return m_Inner.getTransitionCollection();
	}
		
		
	public void replaceMachineBy(JDTComplexMachine m, String szName)
	{
		// Takes the other node's inner by reference, so both nodes now share one sub-diagram.
		m_Inner = m.m_Inner;	
		
		setName(szName);
	}
	
	// Shares the inner diagram of another machine and sets the parent.
	public void setInner(JDTComplexMachine m, JDTComplexMachine up)
	{
		m_Inner = m.m_Inner;
		m_Parent = up;
	}
	
	
	public JDTComplexMachineInner getInnerObject()
	{
		return m_Inner;
	}
	
	
	public void setInnerObject(JDTComplexMachineInner i)
	{
		m_Inner = i;
	}
	
	public JDTAlphabit getAlphabit()
	{
		return m_Inner.getAlphabit();
	}
	
	
	public JDTEnvironment getEnvironment()
	{
		return m_Inner.getEnvironment();
	}
	
	
	public void removeMachine(JDTMachine m)
	{
		m_Inner.removeMachine(m);
	}
	
	public void removeTransition(JDTTransition t)
	{
		m_Inner.removeTransition(t);
	}
		
	
	// Add one new machine.
	public void addMachine(JDTMachine m)
	{
		m_Inner.addMachine(m);
	}
	
	
	// Add one new transition.
	public void addTransition(JDTTransition t)
	{
		m_Inner.addTransition(t);
	}

	
	public Point getInputPoint()
	{
		Rectangle r = getBounds();
		// Example: bounds (100,50,80,40) give an input point at (110,82) and an output point at
		// (170,82), both 8 pixels above the bottom edge.
		return new Point(r.x+10,r.y+r.height-8);
	}
	
	public Point getOutputPoint()
	{
		Rectangle r = getBounds();
		return new Point(r.x+r.width-10, r.y+r.height-8);
	}
	
	public void paint(Graphics g, Rectangle ClientRect, Point StartPoint, Point Offset)
	{
		super.paint(g,ClientRect,StartPoint,Offset);
		// Centre of the node in screen coordinates: the bounds shifted by StartPoint and Offset,
		// plus half the width and height.
		Point RelativePoint = new Point(m_Bounds.x+StartPoint.x+Offset.x+m_Bounds.width/2,m_Bounds.y+StartPoint.y+Offset.y+m_Bounds.height/2);
		drawLabel(g,'.'+szName+'.',RelativePoint,12);
		
		// A power other than 1 is drawn as a small number near the top-right corner.
		if(nPower != 1)
		{
			Rectangle r = getBounds();
			RelativePoint.x = r.x+r.width-10+StartPoint.x+Offset.x;
			RelativePoint.y = r.y+5+StartPoint.y+Offset.y;
			
			drawLabel(g,""+nPower,RelativePoint,10);
		}
	}
	
		
	public void serialize(DataOutputStream o)  throws IOException
	{
		super.serialize(o);
		// The name is written as a byte count followed by the bytes in the platform default
		// charset. The inner part then writes only the alphabet, and deserialize must read these
		// fields in this same order.
		byte[] bytes = szName.getBytes();
		o.writeInt(bytes.length);
		o.write(bytes);
		m_Inner.serialize(o);
	}


	public void deserialize(DataInputStream i)  throws IOException
	{
		super.deserialize(i);
		byte[] temp = new byte[i.readInt()];
		i.readFully(temp);
		szName = new String(temp);
		m_Inner.deserialize(i);
	}
	
	// Finds transition
	public JDTTransition findTransition(Point p)
	{
		return m_Inner.findTransition(p);
	}
	
	
	// Finds machine.
	public JDTMachine findMachine(Point p)
	{
		return m_Inner.findMachine(p);
	}


	public boolean isComplex() {
		return true;
	}


	public void getComplexMachines(Hashtable table) {
		m_Inner.getComplexMachines(table);
	}

}
