/*
 * Holds the content of one complex machine: its states, its transitions, its alphabet and its
 * environment. Painting, hit testing and bounds all iterate the two collections. Transitions are
 * painted before states, so states are drawn over transition ends. changeAlphabit pushes a new
 * alphabet down to nested complex machines and to every transition. Serialization writes and reads
 * only the alphabet.
 */
package com.garlanix.jdt;

import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.Serializable;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javafx.scene.canvas.GraphicsContext;

public class JDTComplexMachineInner	implements Serializable
{
	private JDTMachineContext				m_Context;
	private JDTMachineCollection			m_Machines		= new JDTMachineCollection();
	private JDTTransitionCollection			m_Transitions	= new JDTTransitionCollection();

	private JDTAlphabit						m_Alphabit;
	private JDTEnvironment					m_Environment;
	
    public JDTComplexMachineInner(String szName,
    							  JDTAlphabit p_Alphabit,
    							  JDTEnvironment p_Environment)
	{
		// This keeps the given alphabet reference, while the other constructor builds a new
		// JDTAlphabit from its argument.
		m_Alphabit = p_Alphabit;
		m_Environment = p_Environment;
	}

    public JDTComplexMachineInner(JDTAlphabit p_Alphabit,
    							  JDTEnvironment p_Environment)
	{
		m_Alphabit = new JDTAlphabit(p_Alphabit);
		m_Environment = p_Environment;
	}
    
    public void changeAlphabit(JDTAlphabit p_New)
    {
    	// Returning early when the alphabet is unchanged avoids the walk. Nested machines whose
    	// alphabet already matches also stop the recursion here.
    	if(p_New.isEqual(m_Alphabit))
    		return;
    		
    	m_Alphabit = new JDTAlphabit(p_New);
    	
    	for(Enumeration e = m_Machines.elements(); e.hasMoreElements();)
    	{
    		JDTMachine	element = (JDTMachine)e.nextElement();
    		
    		// Each nested complex machine compares and rebuilds its own alphabet from this one,
    		// then recurses further.
    		if(element.getID() == JDTMachine.MT_COMPLEX)
    			((JDTComplexMachine)element).changeAlphabit(m_Alphabit);
    	}
    	
    	for(Enumeration e = m_Transitions.elements(); e.hasMoreElements();)
    	{
    		JDTTransition	element = (JDTTransition)e.nextElement();
    		
    		element.changeAlphabit(m_Alphabit);
    	}
    }
    
    public void getComplexMachines(Hashtable 		m_Result)
    {
    	Enumeration			e;
    	
    	e = getMachineCollection();
    	
    	while(e.hasMoreElements())
    	{
    		JDTMachine	stub = (JDTMachine)e.nextElement();
    		
    		// Results are keyed by name: the first machine found with a name is kept, and only
    		// that one is searched further. A later machine with the same name, and anything
    		// nested inside it, is skipped, which also ends recursion into content already reached
    		// under that name.
    		if(	stub.getID() == JDTMachine.MT_COMPLEX &&
    			!m_Result.containsKey(stub.getName())
    		  )
    		{
    			m_Result.put(stub.getName(), stub);
    			((JDTComplexMachine)stub).getComplexMachines(m_Result);
    		}
    	}
    }

    public void serialize(DataOutputStream	dos) throws IOException
    {
    	m_Alphabit.serialize(dos);
    }

    public void deserialize(DataInputStream	dis) throws IOException
    {
    	m_Alphabit.deserialize(dis);
    }

	public JDTEnvironment getEnvironment()
	{
		return(m_Environment);
	}
	
	public JDTAlphabit getAlphabit()
	{
		return(m_Alphabit);
	}
	
	// modify methods
    public void removeMachine(JDTMachine p_Machine)
	{
		m_Machines.remove(p_Machine);
		p_Machine.removeChilds();
	}
	
	public void removeTransition(JDTTransition p_Transition)
	{
		m_Transitions.remove(p_Transition);
		p_Transition.removeChilds();
	}

	public Enumeration getMachineCollection()
	{
		return(m_Machines.elements());
	}

	public Enumeration getTransitionCollection()
	{
		return(m_Transitions.elements());
	}

	void paintDiagramRaw(	GraphicsContext				g,
							Rectangle					rRect,
							Point						p_LeftTop,
							Point						p_Canvas,
							boolean						bAll)
	{
		Rectangle 				r_Diagram = new Rectangle(rRect);
		JDTTransition			p_Current;
		JDTMachine				p_Machine;
		Enumeration				e;

		// Moving rRect by the scroll and canvas offsets puts it in diagram coordinates for the
		// visibility test, while the untranslated rRect is still passed to each element. For
		// example, rRect (0,0,400,300) with offsets (50,20) and (10,10) becomes (-60,-30,400,300).
		r_Diagram.translate(-p_LeftTop.x - p_Canvas.x, -p_LeftTop.y - p_Canvas.y);
	
		for(e = m_Transitions.elements(); e.hasMoreElements();)
		{
			p_Current = (JDTTransition)e.nextElement();

			// When bAll is true, every element is painted whether or not it is visible.
			if(r_Diagram.intersects(p_Current.getBounds()) || bAll)
				p_Current.paintRaw(g, rRect, p_LeftTop, p_Canvas);
		}

		for(e = m_Machines.elements(); e.hasMoreElements();)
		{
			p_Machine = (JDTMachine)e.nextElement();

			if(r_Diagram.intersects(p_Machine.getBounds()) || bAll)
				p_Machine.paintRaw(g, rRect, p_LeftTop, p_Canvas);
		}
	}

	public void paintDiagram(	Graphics		g,
								Rectangle		rRect,
								Point			p_LeftTop,
								Point			p_Canvas,
								boolean			bAll)
	{
		Rectangle 				r_Diagram = new Rectangle(rRect);
		JDTTransition			p_Current;
		JDTMachine				p_Machine;
		Enumeration				e;

		// This uses the same translation and paint order as paintDiagramRaw, for AWT Graphics.
		r_Diagram.translate(-p_LeftTop.x - p_Canvas.x, -p_LeftTop.y - p_Canvas.y);
	
		for(e = m_Transitions.elements(); e.hasMoreElements();)
		{
			p_Current = (JDTTransition)e.nextElement();

			if(r_Diagram.intersects(p_Current.getBounds()) || bAll)
				p_Current.paint(g, rRect, p_LeftTop, p_Canvas);
		}

		for(e = m_Machines.elements(); e.hasMoreElements();)
		{
			p_Machine = (JDTMachine)e.nextElement();

			if(r_Diagram.intersects(p_Machine.getBounds()) || bAll)
				p_Machine.paint(g, rRect, p_LeftTop, p_Canvas);
		}
	}

	/*
     * Finds all complex machines with the given name.
     */
    public Vector<JDTComplexMachine> findComplexMachineByName(String name) {
    	Vector<JDTComplexMachine>	result = new Vector<JDTComplexMachine>();
    	
    	for(Enumeration e = m_Machines.elements(); e.hasMoreElements();)
		{
			JDTMachine	p_Current = (JDTMachine)e.nextElement();
			
			if(p_Current instanceof JDTComplexMachine) {
				// Names must match exactly, case included, and only direct children are searched.
				if(((JDTComplexMachine)p_Current).getName().compareTo(name) == 0) {
					result.add( (JDTComplexMachine)p_Current );
				}
			}
		}
    	
    	return result;
    }
    
    
	public JDTMachine findMachine(Point p_Point)
	{
		for(Enumeration e = m_Machines.elements(); e.hasMoreElements();)
		{
			JDTMachine	p_Current = (JDTMachine)e.nextElement();
			
			// The first match in collection order wins, and null means nothing was hit.
			if(p_Current.isInside(p_Point))
				return(p_Current);
		}

		return(null);
	}

	public JDTTransition findTransition(Point p_Point)
	{
		for(Enumeration e = m_Transitions.elements(); e.hasMoreElements();)
		{
			JDTTransition	p_Current = (JDTTransition)e.nextElement();
			
			if(p_Current.isInside(p_Point))
				return(p_Current);
		}
		
		return(null);
	}

	public Rectangle getDiagramBounds()
	{
		Rectangle				r_Return = new Rectangle(0, 0, 0, 0);
		JDTMachine				p_Current;
		JDTTransition			p_Transition;
		Enumeration				e;
		Rectangle				r_Current;
		
		for(e = m_Machines.elements(); e.hasMoreElements();)
		{
			p_Current	= (JDTMachine)e.nextElement();
			r_Current	= p_Current.getBounds();
		
			// The first element with a non-empty size seeds the rectangle and later ones are
			// merged by union. Elements of zero size, such as boxes measured without graphics,
			// leave it empty.
			if(r_Return.isEmpty())
				r_Return.setRect(r_Current.x, r_Current.y, r_Current.width, r_Current.height);
			else
				r_Return = r_Return.union(r_Current);
		}
		
		for(e = m_Transitions.elements(); e.hasMoreElements();)
		{
			p_Transition	= (JDTTransition)e.nextElement();
			r_Current	= p_Transition.getBounds();
		
			if(r_Return.isEmpty())
				r_Return.setRect(r_Current.x, r_Current.y, r_Current.width, r_Current.height);
			else
				r_Return = r_Return.union(r_Current);
		}
		
		// A 20 px margin is added on each side. For example, a single state at (100,50,80,40)
		// gives (80,30,120,80), and an empty diagram gives (-20,-20,40,40).
		r_Return.x -= 20;
		r_Return.y -= 20;
		r_Return.width += 40;
		r_Return.height += 40;
		
		return(r_Return);
	}

	public void addMachine(JDTMachine p_Machine)
	{
		m_Machines.add(p_Machine);
	}

	public void addTransition(JDTTransition p_Transition)
	{
		m_Transitions.add(p_Transition);
	}
}
