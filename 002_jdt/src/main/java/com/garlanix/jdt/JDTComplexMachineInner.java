/*
 * Holds the contents of a complex machine: its child machines, the transitions between them, the
 * alphabet the transitions use and the drawing environment. Wrapper nodes forward to it, and one
 * instance can be shared by several wrappers. Alphabet changes are pushed down to nested complex
 * machines and to every transition. Painting clips to the visible area and draws lines before
 * nodes, and hit tests return the first element that contains a point.
 */
package com.garlanix.jdt;

import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;

public class JDTComplexMachineInner 
{
	private JDTMachineContext m_Context;
	private JDTEnvironment m_Environment;
	private JDTAlphabit m_Alphabit;
	private JDTMachineCollection m_Machines;
	private JDTTransitionCollection m_Transitions;

	
	public JDTComplexMachineInner(String szName, JDTAlphabit a, JDTEnvironment e)
	{
		m_Machines = new JDTMachineCollection();
		m_Transitions = new JDTTransitionCollection();

		// Stores the alphabet object as passed, while the other constructor builds a new
		// JDTAlphabit from it.
		m_Alphabit = a;
		m_Environment = e;
	}
	
	
	public JDTComplexMachineInner(JDTAlphabit a, JDTEnvironment e)
	{
		m_Machines = new JDTMachineCollection();
		m_Transitions = new JDTTransitionCollection();

		m_Alphabit = new JDTAlphabit(a);
		m_Environment = e;
	}
	
	
	public void changeAlphabit(JDTAlphabit a)
	{
		// Does nothing when the alphabet is equal, so a second visit through a shared inner makes
		// no further changes.
		if(!a.isEqual(m_Alphabit))
		{
			m_Alphabit = new JDTAlphabit(a);
		
			Enumeration enumer = m_Machines.elements();
			while(enumer.hasMoreElements())
			{
				// Nested complex machines get this inner's new alphabet and build their own from
				// it in turn.
				JDTMachine temp = (JDTMachine)enumer.nextElement();
				
				// 9: complex machine
				if(temp.getID() == JDTMachine.MT_COMPLEX)
					((JDTComplexMachine)temp).changeAlphabit(m_Alphabit);
			}
			
			
			enumer = m_Transitions.elements();
			while(enumer.hasMoreElements())
			{
				((JDTTransition)enumer.nextElement()).changeAlphabit(m_Alphabit);
			}
		}
	}
	
		
	// Calculates rectangle that wrap entire machine diagram.
	public Rectangle getDiagramBounds()
	{
		Rectangle diagram_bounds = new Rectangle(0,0,0,0);
		
		Enumeration enumer = m_Machines.elements();
		while(enumer.hasMoreElements())
		{
			Rectangle r = ((JDTMachine)enumer.nextElement()).getBounds();
			// The first rectangle replaces the empty starting value, so the origin is not pulled
			// into the union.
			if(diagram_bounds.isEmpty())
				diagram_bounds.setRect(r.x,r.y,r.width,r.height);
			else
				diagram_bounds = diagram_bounds.union(r);
		}
		
		enumer = m_Transitions.elements();
		while(enumer.hasMoreElements())
		{
			Rectangle r = ((JDTTransition)enumer.nextElement()).getBounds();
			if(diagram_bounds.isEmpty())
				diagram_bounds.setRect(r.x,r.y,r.width,r.height);
			else
				diagram_bounds = diagram_bounds.union(r);
		}
		
		
		// Margin: the corner moves 20 up and left and the size grows by 20, so the right and
		// bottom edges stay put. Example: one machine at (100,50,80,40) yields (80,30,100,60); an
		// empty diagram yields (-20,-20,20,20).
		diagram_bounds.x -= 20;
		diagram_bounds.y -= 20;
		diagram_bounds.width += 20;
		diagram_bounds.height += 20;
		
		return diagram_bounds;
	}
	
	
	// Paint diagram of this machine.
	public void paintDiagram(Graphics g, Rectangle ClientRect, Point StartPoint, Point Offset, boolean bForPrinting)
	{
		// Moves the client rectangle into diagram coordinates by undoing StartPoint and Offset, so
		// it can be compared with element bounds. Printing bypasses this test and paints
		// everything.
		Rectangle Clip = new Rectangle(ClientRect);
		Clip.translate(-StartPoint.x-Offset.x,-StartPoint.y-Offset.y);
		
		// Transitions are painted first so that machines are drawn over their lines.
		Enumeration enumer = m_Transitions.elements();
		while(enumer.hasMoreElements())
		{
			JDTTransition t = (JDTTransition)enumer.nextElement();
			if(Clip.intersects(t.getBounds()) || bForPrinting)
				t.paint(g,ClientRect,StartPoint,Offset);
		}
		
		enumer = m_Machines.elements();
		while(enumer.hasMoreElements())
		{
			JDTMachine m = (JDTMachine)enumer.nextElement();
			if(Clip.intersects(m.getBounds()) || bForPrinting)
				m.paint(g,ClientRect,StartPoint,Offset);
		}
	}
	
	
	public Enumeration getMachineCollection()
	{
		return m_Machines.elements();
	}
	
	
	public Enumeration getTransitionCollection()
	{
		return m_Transitions.elements();
	}
	
	
	// Add one new machine.
	public void addMachine(JDTMachine m)
	{
		m_Machines.add(m);
	}
	
	
	// Add one new transition.
	public void addTransition(JDTTransition t)
	{
		m_Transitions.add(t);
	}
	

	
	public JDTEnvironment getEnvironment()
	{
		return m_Environment;
	}
	
	
	public JDTAlphabit getAlphabit()
	{
		return m_Alphabit;
	}
	
	
	public void serialize(DataOutputStream o)  throws IOException
	{
		// Only the alphabet is written here, and deserialize reads it back into the existing
		// alphabet object.
		m_Alphabit.serialize(o);
	}


	public void deserialize(DataInputStream i)  throws IOException
	{
		m_Alphabit.deserialize(i);
	}
	
	// Finds transition
	public JDTTransition findTransition(Point p)
	{
			// Returns the first transition, in collection order, whose isInside accepts the point,
			// or null if none does.
			Enumeration enumer = m_Transitions.elements();
			while(enumer.hasMoreElements())
			{
				JDTTransition x = (JDTTransition)enumer.nextElement();
				if(x.isInside(p))
					return x;
			}
			
			return null;
	}
		
	// Finds machine.
	public JDTMachine findMachine(Point p)
	{
		// Same first-match rule as findTransition; where nodes overlap, the one earlier in the
		// collection wins.
		Enumeration enumer = m_Machines.elements();
		while(enumer.hasMoreElements())
		{
			JDTMachine x = (JDTMachine)enumer.nextElement();
			
			if(x.isInside(p))
				return x;
		}
		
		return null;
	}


	public void getComplexMachines(Hashtable table) {
		Enumeration enumer = getMachineCollection();
		while(enumer.hasMoreElements())
		{
			JDTMachine temp = (JDTMachine)enumer.nextElement();
			// 9: complex machine
			if(temp.getID() == JDTMachine.MT_COMPLEX)
			{
				// Keyed by name: each name is visited once, which also stops recursion through
				// machines that share an inner or contain each other. A later machine with a name
				// already seen is not added.
				if(!table.containsKey(temp.getName()))
				{
					table.put(temp.getName(),temp);
					((JDTComplexMachine)temp).getComplexMachines(table);
				}
			}
			
		}
		
	}
	
	public void removeMachine(JDTMachine temp) {
		
		// The machine leaves the collection before removeChilds is called on it.
		m_Machines.remove(temp);
		temp.removeChilds();
		
	}
	
	public void removeTransition(JDTTransition temp) {
		
		m_Transitions.remove(temp);
		temp.removeChilds();
	}
	
	
}
