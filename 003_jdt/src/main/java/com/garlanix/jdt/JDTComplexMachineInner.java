/*
 * Holds the contents of a complex machine: its machines, its transitions, its alphabet and its
 * environment. It adds, removes and hit-tests elements, paints only those in view, and computes a
 * padded bounding box. Alphabet changes are pushed down into nested complex machines and
 * transitions. Only the alphabet is written and read by serialize and deserialize.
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
	private JDTMachineContext			m_Context;
	private JDTMachineCollection		m_Machines;
	private JDTTransitionCollection		m_Transitions;
	private JDTAlphabet					m_Alphabet;
	private JDTEnvironment				m_Environment;

	public JDTComplexMachineInner( String szName, JDTAlphabet p_Alphabet, JDTEnvironment m_Environment )
	{
		this.m_Machines = new JDTMachineCollection();
		this.m_Transitions = new JDTTransitionCollection();
		this.m_Alphabet = p_Alphabet;
		this.m_Environment = m_Environment;
	}

	public JDTComplexMachineInner( JDTAlphabet p_Alphabet, JDTEnvironment m_Environment )
	{
		this.m_Machines = new JDTMachineCollection();
		this.m_Transitions = new JDTTransitionCollection();
		// This constructor wraps the given alphabet in a new JDTAlphabet, while the other one
		// stores the reference it was given.
		this.m_Alphabet = new JDTAlphabet( p_Alphabet );
		this.m_Environment = m_Environment;
	}

	public void changeAlphabet( JDTAlphabet p_New )
	{
		// Returns at once when the alphabet is unchanged; the same test in nested inners ends the
		// recursion wherever the alphabet already matches.
		if ( p_New.isEqual( m_Alphabet ) == false )
		{
			m_Alphabet = new JDTAlphabet( p_New );
			Enumeration e = m_Machines.elements();
			while ( e.hasMoreElements() )
			{
				JDTMachine element = ( JDTMachine )e.nextElement();
				if ( element.getID() == JDTMachine.MT_COMPLEX )
				{
					( ( JDTComplexMachine )element ).changeAlphabet( m_Alphabet );
				}
			}
			e = m_Transitions.elements();
			while ( e.hasMoreElements() )
			{
				JDTTransition element = ( JDTTransition )e.nextElement();
				element.changeAlphabet( m_Alphabet );
			}
		}
	}

	public void getComplexMachines( Hashtable m_Result )
	{
		Enumeration e = getMachineCollection();
		while ( e.hasMoreElements() )
		{
			JDTMachine stub = ( JDTMachine )e.nextElement();
			if ( stub.getID() == JDTMachine.MT_COMPLEX )
			{
				// Keyed by name, so a name already present is not descended into again; two
				// different machines with one name keep only the first found.
				if ( m_Result.containsKey( stub.getName() ) == false )
				{
					m_Result.put( stub.getName(), stub );
					( ( JDTComplexMachine )stub ).getComplexMachines( m_Result );
				}
			}
		}
	}

	public void serialize( DataOutputStream dos )
		throws IOException
	{
		m_Alphabet.serialize( dos );
	}

	public void deserialize( DataInputStream dis )
		throws IOException
	{
		m_Alphabet.deserialize( dis );
	}

	public JDTEnvironment getEnvironment()
	{
		return ( m_Environment );
	}

	public JDTAlphabet getAlphabet()
	{ return ( m_Alphabet ); }

	public void removeMachine( JDTMachine p_Machine )
	{
		m_Machines.remove( p_Machine );
		// The machine leaves the collection first, then removeChildren is called on it.
		p_Machine.removeChildren();
	}

	public void removeTransition( JDTTransition p_Transition )
	{
		m_Transitions.remove( p_Transition );
		p_Transition.removeChildren();
	}

	public Enumeration getMachineCollection()
	{
		return ( m_Machines.elements() );
	}

	public Enumeration getTransitionCollection()
	{
		return ( m_Transitions.elements() );
	}

	public void paintDiagram( Graphics g, Rectangle rRect, Point p_LeftTop, Point p_Canvas, boolean bAll )
	{
		Rectangle r_Diagram = new Rectangle( rRect );
		// rRect arrives in screen coordinates; shifting it back by the scroll and canvas offsets
		// puts it in diagram coordinates for the intersects tests.
		r_Diagram.translate( -p_LeftTop.x - p_Canvas.x, -p_LeftTop.y - p_Canvas.y );
		// Transitions are painted before machines so machine boxes are drawn over line ends; with
		// bAll set, everything is painted whatever its position.
		Enumeration e = m_Transitions.elements();
		while ( e.hasMoreElements() == true )
		{
			JDTTransition jdtTransition = ( JDTTransition )e.nextElement();
			if ( ( r_Diagram.intersects( jdtTransition.getBounds() ) == true ) || ( bAll == true ) )
			{
				jdtTransition.paint( g, rRect, p_LeftTop, p_Canvas );
			}
		}
		e = m_Machines.elements();
		while ( e.hasMoreElements() == true )
		{
			JDTMachine jdtMachine = ( JDTMachine )e.nextElement();
			if ( ( r_Diagram.intersects( jdtMachine.getBounds() ) == true ) || ( bAll == true ) )
			{
				jdtMachine.paint( g, rRect, p_LeftTop, p_Canvas );
			}
		}
	}

	public JDTMachine findMachine( Point p_Point )
	{
		Enumeration	e = m_Machines.elements();
		JDTMachine	p_Current;
		while ( e.hasMoreElements() )
		{
			p_Current = ( JDTMachine )e.nextElement();
			if ( p_Current.isInside( p_Point ) )
			{
				// First hit in collection order wins; null means no machine at the point.
				return ( p_Current );
			}
		}
		return ( null );
	}

	public JDTTransition findTransition( Point p_Point )
	{
		Enumeration		e = m_Transitions.elements();
		JDTTransition	p_Current;
		while ( e.hasMoreElements() )
		{
			p_Current = ( JDTTransition )e.nextElement();
			if ( p_Current.isInside( p_Point ) )
			{
				return ( p_Current );
			}
		}
		return ( null );
	}

	public Rectangle getDiagramBounds()
	{
		Rectangle r_Return = new Rectangle( 0, 0, 0, 0 ), r_Current;
		Enumeration e = m_Machines.elements();
		while ( e.hasMoreElements() )
		{
			JDTMachine p_Current = ( JDTMachine )e.nextElement();
			r_Current = p_Current.getBounds();
			// While the result is still empty it is replaced by the current bounds rather than
			// joined, so the default (0,0,0,0) never pulls the box toward the origin.
			if ( r_Return.isEmpty() )
			{
				r_Return.setRect( r_Current.x, r_Current.y, r_Current.width, r_Current.height );
			}
			else
			{
				r_Return = r_Return.union( r_Current );
			}
		}
		e = m_Transitions.elements();
		while ( e.hasMoreElements() )
		{
			JDTTransition p_Current = ( JDTTransition )e.nextElement();
			r_Current = p_Current.getBounds();
			if ( r_Return.isEmpty() )
			{
				r_Return.setRect( r_Current.x, r_Current.y, r_Current.width, r_Current.height );
			}
			else
			{
				r_Return = r_Return.union( r_Current );
			}
		}
		// Pads 20 px above and left only, since width and height grow by the same 20 as the shift:
		// bounds (100,100,50,30) become (80,80,70,50). With no elements the result is
		// (-20,-20,20,20).
		r_Return.x -= 20;
		r_Return.y -= 20;
		r_Return.width += 20;
		r_Return.height += 20;
		return ( r_Return );
	}

	public void addMachine( JDTMachine p_Machine )
	{
		m_Machines.add( p_Machine );
	}

	public void addTransition( JDTTransition p_Transition )
	{
		m_Transitions.add( p_Transition );
	}
}
