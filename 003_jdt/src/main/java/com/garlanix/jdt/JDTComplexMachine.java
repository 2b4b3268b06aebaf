/*
 * Diagram node standing for a nested machine, whose contents (machines, transitions, alphabet,
 * environment) live in a JDTComplexMachineInner to which most methods delegate. Several nodes can
 * share one inner object through setInner or replaceMachineBy, so edits through one show in all.
 * The node itself adds a name, a size taken from its label, a parent link, painting, and
 * serialization of the name followed by the inner data. fromFile loads one from disk and falls
 * back to a JDTMachineAlpha when reading fails or the alphabets differ.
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
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Objects;

public class JDTComplexMachine
	extends JDTMachineStub
{

	private JDTComplexMachineInner	m_Inner;

	public JDTComplexMachine( String szName, JDTAlphabet p_Alphabet, JDTEnvironment m_Environment )
	{
		// Top-level constructor: no parent, and the given alphabet goes to the inner object as it
		// is.
		super( szName, calculateDimension( szName, m_Environment ), null, MT_COMPLEX );
		m_Inner = new JDTComplexMachineInner( szName, p_Alphabet, m_Environment );
		m_Parent = null;
	}

	public JDTComplexMachine( JDTComplexMachine p_Parent )
	{
		// Child constructor: named "Unknown" and given the parent's environment; the inner
		// constructor wraps the parent's alphabet in a new JDTAlphabet.
		super( "Unknown", calculateDimension( "Unknown", p_Parent.getEnvironment() ), null, MT_COMPLEX );
		m_Inner = new JDTComplexMachineInner( p_Parent.getAlphabet(), p_Parent.getEnvironment() );
		m_Parent = p_Parent;
	}

	public static JDTMachine fromFile( String filePath, JDTComplexMachine p_Parent )
	{
		try ( DataInputStream dis = new DataInputStream( new FileInputStream( filePath ) ) )
		{
			JDTComplexMachine machine = new JDTSerializer().doDeserialize( p_Parent.getEnvironment(), dis, true );
			// Alphabets are compared by their string form; a loaded machine built on a different
			// alphabet is replaced by a JDTMachineAlpha for the same parent.
			if ( !Objects.equals( machine.getAlphabet().toString(), p_Parent.getAlphabet().toString() ) )
			{
				dis.close();
				return new JDTMachineAlpha( p_Parent );
			}

			machine.m_Parent = p_Parent;

			dis.close();
			return ( machine );
		}
		catch ( Exception err )
		{
			// Any read failure is printed and gives the same JDTMachineAlpha fallback, so callers
			// always get a machine back.
			err.printStackTrace();
			return new JDTMachineAlpha( p_Parent );
		}
	}

	public void changeAlphabet( JDTAlphabet p_New )
	{
		m_Inner.changeAlphabet( p_New );
	}

	public JDTComplexMachineInner getInnerObject()
	{
		return ( m_Inner );
	}

	public void setInnerObject( JDTComplexMachineInner m_Inner )
	{
		this.m_Inner = m_Inner;
	}

	public void setInner( JDTComplexMachine p_Src, JDTComplexMachine p_Parent )
	{
		// Shares the source's inner object rather than copying it, so both nodes show the same
		// contents.
		m_Inner = p_Src.m_Inner;
		m_Parent = p_Parent;
	}

	public void replaceMachineBy( JDTComplexMachine p_New, String szName )
	{
		// Keeps this node's position and transitions but takes the other node's contents; setName
		// then resizes the node for the new label.
		m_Inner = p_New.m_Inner;
		setName( szName );
	}

	@Override
	public JDTComplexMachine getParent()
	{
		return ( m_Parent );
	}

	@Override
	public void serialize( DataOutputStream dos )
		throws IOException
	{
		super.serialize( dos );
		// Name is written as a byte count then the bytes in the platform default charset;
		// deserialize must read in this same order.
		dos.writeInt( szName.getBytes().length );
		dos.write( szName.getBytes() );
		m_Inner.serialize( dos );
	}

	@Override
	public void deserialize( DataInputStream dis )
		throws IOException
	{
		super.deserialize( dis );
		int nLength = dis.readInt();
		byte[] szChars = new byte[nLength];
		dis.readFully( szChars );
		szName = new String( szChars );
		m_Inner.deserialize( dis );
	}

	@Override
	public boolean isComplex()
	{
		return ( true );
	}

	@Override
	public Point getInputPoint()
	{
		Rectangle r_Bounds = getBounds();
		// Input point sits 10 px in from the left and 8 px above the bottom; for bounds
		// (100,50,80,40) that is (110,82), and the output point is (170,82).
		return ( new Point( r_Bounds.x + 10, r_Bounds.y + r_Bounds.height - 8 ) );
	}

	@Override
	public Point getOutputPoint()
	{
		Rectangle r_Bounds = getBounds();
		return ( new Point( r_Bounds.x + r_Bounds.width - 10, r_Bounds.y + r_Bounds.height - 8 ) );
	}

	@Override
	public void paint( Graphics g, Rectangle rRect, Point p_LeftTop, Point p_Canvas )
	{
		super.paint( g, rRect, p_LeftTop, p_Canvas );
		Point p_Draw = new Point();
		// Centre of the node in canvas coordinates, offsetting the model bounds by both the
		// left-top scroll and the canvas origin.
		p_Draw.x = m_Bounds.x + p_LeftTop.x + p_Canvas.x + m_Bounds.width / 2;
		p_Draw.y = m_Bounds.y + p_LeftTop.y + p_Canvas.y + m_Bounds.height / 2;
		String szLabel = "." + szName + ".";
		drawLabel( g, szLabel, p_Draw, 12 );
		// A power other than 1 is drawn small near the top-right corner.
		if ( nPower != 1 )
		{
			Rectangle r_Bounds = getBounds();
			p_Draw.x = r_Bounds.x + r_Bounds.width - 10 + p_LeftTop.x + p_Canvas.x;
			p_Draw.y = r_Bounds.y + 5 + p_LeftTop.y + p_Canvas.y;
			drawLabel( g, "" + nPower, p_Draw, 10 );
		}
	}

	public void setName( String szName )
	{
		this.szName = szName;
		m_Size = calculateDimension( szName, m_Inner.getEnvironment() );
		// Position is kept and only width and height follow the new label.
		m_Bounds = new Rectangle( m_Bounds.x, m_Bounds.y, ( int )m_Size.getWidth(), ( int )m_Size.getHeight() );
		Enumeration e = m_Incoming.elements();
		while ( e.hasMoreElements() )
		{
			JDTTransition stub = ( JDTTransition )e.nextElement();
			// Every attached transition gets changed(), because the input and output points move
			// with the node's width and height.
			stub.changed();
		}
		e = m_Outgoing.elements();
		while ( e.hasMoreElements() )
		{
			JDTTransition stub = ( JDTTransition )e.nextElement();
			stub.changed();
		}
	}

	public void getComplexMachines( Hashtable m_Result )
	{
		m_Inner.getComplexMachines( m_Result );
	}

	public void setParent( JDTComplexMachine p_Parent )
	{
		m_Parent = p_Parent;
	}

	public JDTEnvironment getEnvironment()
	{
		return ( m_Inner.getEnvironment() );
	}

	public JDTAlphabet getAlphabet()
	{ return ( m_Inner.getAlphabet() ); }

	public void removeMachine( JDTMachine p_Machine )
	{
		m_Inner.removeMachine( p_Machine );
	}

	public void removeTransition( JDTTransition p_Transition )
	{
		m_Inner.removeTransition( p_Transition );
	}

	public Enumeration getMachineCollection()
	{
		return ( m_Inner.getMachineCollection() );
	}

	public Enumeration getTransitionCollection()
	{
		return ( m_Inner.getTransitionCollection() );
	}

	public void paintDiagram( Graphics g, Rectangle rRect, Point p_LeftTop, Point p_Canvas, boolean bAll )
	{
		m_Inner.paintDiagram( g, rRect, p_LeftTop, p_Canvas, bAll );
	}

	public JDTMachine findMachine( Point p_Point )
	{
		return ( m_Inner.findMachine( p_Point ) );
	}

	public JDTTransition findTransition( Point p_Point )
	{
		return ( m_Inner.findTransition( p_Point ) );
	}

	public Rectangle getDiagramBounds()
	{
		return ( m_Inner.getDiagramBounds() );
	}

	public void addMachine( JDTMachine p_Machine )
	{
		m_Inner.addMachine( p_Machine );
	}

	public void addTransition( JDTTransition p_Transition )
	{
		m_Inner.addTransition( p_Transition );
	}

	private static Dimension calculateDimension( String szName, JDTEnvironment m_Environment )
	{
		String szLabel = "." + szName + ".";
		if ( m_Environment.getGraphics() != null )
		{
			// Same font and label form as paint uses, so the box fits the drawn text: a label 60
			// px wide and 15 px high gives 80 by 35.
			FontMetrics f = m_Environment.getGraphics().getFontMetrics( new Font( "Arial", Font.BOLD | Font.ITALIC, 12 ) );
			return ( new Dimension( f.stringWidth( szLabel ) + 20, f.getHeight() + 20 ) );
		}
		else
		{
			// Without a Graphics there are no font metrics, so the node gets zero size.
			return ( new Dimension( 0, 0 ) );
		}
	}
}
