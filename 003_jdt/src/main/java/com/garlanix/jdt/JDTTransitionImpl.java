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
import java.util.Vector;

/**
* Implements a graphical transition in a Finite Automata machine.
* The graphical transition joins two Finite Automata nodes (or free points)
* and is drawn as a series of broken lines with an optional conditions box.
*
* @see com.garlanix.jdt.JDTMachine
*/
public class JDTTransitionImpl implements JDTTransition, JDTColorsInterface {


/** The machine that the transition starts at */
protected JDTMachine m_StartMachine;

/** The machine that the transition finishes at */
protected JDTMachine m_FinishMachine;

/** The Parent of this transition */
protected JDTComplexMachine m_Parent;

/** The start point for the transition */
protected Point m_StartPoint;

/** The finish point for the transition */
protected Point m_FinishPoint;

/** The point for condition string translated */
protected Point m_ConditionsPoint;

/** The segment that conditions point is located at */
protected int n_ConditionsSegment;

/** Value for calculation of the Conditions Point from the Segment boundaries */
protected double d_ConditionsSegment;

/** Points, that break line */
protected Vector m_Points;

/** FLag signs if the transition has fixed breakpoints */
protected boolean bFixed;

/** Flag signs if some point(s) have changed */
protected boolean bChanged;

/** Number of the point that is draged (-1 for the conditions box) */
protected int n_DragPoint;

/** Offset from the mouse to the dragged point (null if nothing is dragged) */
protected Point m_DragPoint;

/** Flag signs if the transition is highlighted now */
protected boolean m_Highlighted;

/** Flag signs if the transition has error */
protected boolean bError;

/** The transitions condition descriptor */
protected JDTTransitionConditions m_Conditions;

/** Precision value for equals operators */
protected static final int PRECISION = 5;

/**
* Constructs an empty transition.
* 
* Possible errors:
*	NullPointerException if Parent is NULL
*
* @param	Parent	The parent to assign to the transition
*/
public JDTTransitionImpl( JDTComplexMachine Parent )
{
	// Creating conditions
	m_Conditions	=	new JDTTransitionConditions( Parent.getAlphabet() );

	m_Parent		= Parent;

	// Creating simple entities
	m_StartMachine	= null;
	m_FinishMachine	= null;
	m_StartPoint	= new Point( 0, 0 );
	m_FinishPoint	= new Point( 0, 0 );
	m_ConditionsPoint= new Point( 0, 0 );
	
	// The box starts halfway along segment 2. After the first unfixed update this is the middle
	// stair segment between the inserted points 2 and 3.
	n_ConditionsSegment = 2;
	d_ConditionsSegment = 0.5;

	// Constructing points Vector
	m_Points		= new Vector();
	// Four placeholder points, so calculateConditionsPoint can read indices 2 and 3 before the
	// first update.
	m_Points.add( new Point( 0, 0 ) );
	m_Points.add( new Point( 0, 0 ) );
	m_Points.add( new Point( 0, 0 ) );
	m_Points.add( new Point( 0, 0 ) );

	// Initializing StatusFlags
	bChanged		= false;
	bFixed			= false;
	bError			= false;

	// Dragged point variables for beginDrag(), drag(), endDrag() Methods
	n_DragPoint		= 0;
	m_DragPoint		= null;
	
	// Highlighted flag
	m_Highlighted	= false;
}

/**
* Sets the error flag.
* @param		bError				The indicator to set
*/
public void setError(boolean bError)
{
	this.bError = bError;
	changed();
}

/**
* Identifies if the Transition is in error mode
*/
public boolean isError()
{
	return bError;
}

/**
* Changes the used in conditions alphabet
* 
* @param		p_New				New Alphabet to use
*/
public void changeAlphabet(JDTAlphabet p_New)
{
	m_Conditions.changeAlphabet(p_New);
	changed();
}

/**
* Serializes this transition into the streamed file
* It means that all the transition key property are
* transferred.
* 
* @param		dos					Stream to store the transition
*/
public void serialize( DataOutputStream dos )
	throws IOException
{
	if( m_StartPoint != null )
	{
		// A true flag is followed by two coordinates. The point is null when this end is attached
		// to a machine.
		dos.writeBoolean( true );
		// Writing the X coordinate
		dos.writeDouble( m_StartPoint.getX() );
		// Writing the Y coordinate		
		dos.writeDouble( m_StartPoint.getY() );
	}
	else
			dos.writeBoolean( false );

	if( m_FinishPoint != null )
	{
		dos.writeBoolean( true );
		// Writing the X coordinate
		dos.writeDouble( m_FinishPoint.getX() );
		// Writing the Y coordinate		
		dos.writeDouble( m_FinishPoint.getY() );
	}
	else
			dos.writeBoolean( false );
	
	// Coordinates are stored as doubles, and deserialize truncates them back to int.
	dos.writeDouble(m_ConditionsPoint.getX() );
	dos.writeDouble(m_ConditionsPoint.getY() );
	

	// The count comes first, so deserialize knows how many coordinate pairs follow.
	dos.writeInt( m_Points.size() );
	Enumeration e = m_Points.elements();
	while( e.hasMoreElements() )
	{
		Point p = (Point)e.nextElement();
		dos.writeDouble( p.getX() );
		dos.writeDouble( p.getY() );
	}

	// The segment and fraction follow the points they index, so the box can be recomputed after
	// loading.
	dos.writeInt( n_ConditionsSegment );
	dos.writeDouble( d_ConditionsSegment );

	dos.writeBoolean( bFixed );

	// The Condition Serialization
	m_Conditions.serialize(dos);
}

/**
* Deserializes this transition from the streamed file
* It means that all the transition key property are
* transferred. We are reading them in the EXACT same order
* we have written.
* 
* @param		dis					Stream to get transition from
*/
public void deserialize( DataInputStream dis )
	throws IOException
{
	// Reading start point
	if( dis.readBoolean() )
	{
		// Reading the X coordinate
		m_StartPoint.x = (int)dis.readDouble();
		// Reading the Y coordinate
		m_StartPoint.y = (int)dis.readDouble();
	}
	else
		m_StartPoint = null;

	// Reading finish point
	if( dis.readBoolean() )
	{
		// Reading the X coordinate
		m_FinishPoint.x = (int)dis.readDouble();
		// Reading the Y coordinate
		m_FinishPoint.y = (int)dis.readDouble();

	}
	else
		m_FinishPoint = null;

	m_ConditionsPoint.x = (int)dis.readDouble();
	m_ConditionsPoint.y = (int)dis.readDouble();

	// Reading points
	int nSize	= dis.readInt();
	// The loaded point list replaces the current one entirely.
	m_Points.clear();
	for( int i=0; i<nSize; i++ )
	{
		// reading point
		Point p = new Point(	(int)dis.readDouble(),
								(int)dis.readDouble() );
		// Inserting the point into the list
		m_Points.add( p );
	}

	n_ConditionsSegment = dis.readInt();
	d_ConditionsSegment = dis.readDouble();

	bFixed = dis.readBoolean();

	// The Condition deserialization
	m_Conditions.deserialize(dis);
}


/**
 * The method to retrieve the conditions list.
 * All the conditions are managed by this descriptor.
 * 
 * @result				The TransitionConditionsDescriptor of this transition
 */
public JDTTransitionConditions getConditions()
{
	return m_Conditions;
}

/**
 * Sets highlighting of the Transition
 */
public void setHighlighted(boolean bHighlight)
{
	// Does not mark the transition changed, so the path is kept as is.
	m_Highlighted = bHighlight;
}

/**
* Removes itself from the m_StartMachine and m_FinishMachine children lists
* It should NOT remove itself from the Parent list.
*/
public void removeChildren()
{
	if( m_StartMachine != null )
		m_StartMachine.removeOutgoingTransition( this );

	if( m_FinishMachine != null )
		m_FinishMachine.removeIncomingTransition( this );
}

/**
* Called when the object starts 'drag'ing.
* Picks an existing breakpoint, the conditions box, or creates
* a new breakpoint on the line under the point.
*
* @param	p	The reference where the drag begins
*/
public void beginDrag( Point p )
{
	// Dragging some internal point, or the string
	// Points are located not on the lines ends.
	// Initial Break point is skipping
	int i=2;

	// First - cycle throw the breakpoints
	while( (m_DragPoint	==	null) &&
		(i	<	this.count()	- 2))
	{
		// Getting X point
		Point Current = getPointAt(i);	
						
		// Checking if Point is found
		if( ((Current.x - PRECISION) <= p.x && (Current.x + PRECISION) >= p.x ) &&
		 	((Current.y - PRECISION) <= p.y && (Current.y + PRECISION) >= p.y ) )
		{
			// Keeps the grab offset, so the point does not jump to the mouse. For example, a point
			// at (100,50) grabbed at (97,52) stores (3,-2).
			m_DragPoint = new Point( Current.x - p.x, Current.y - p.y );
			n_DragPoint = i;
		}

		// Letting to go to the next item
		i++;
	}

	// The second - let's check if the string is hit
	if( m_DragPoint == null )
	{
		if( getConditionRectangle().contains( p ) )
		{
			m_DragPoint = new Point( m_ConditionsPoint.x - p.x, m_ConditionsPoint.y - p.y );
			n_DragPoint = -1;
		}
	}

	// The third - maybe we are drawing the new breakpoint
	if( m_DragPoint == null )
	{
		int nIndex;
		// First - cycle throw the breakpoints
		i=2;
		while( (m_DragPoint == null) &&
			(i	<	this.count()	- 2))
		{
			// Splits the first inner segment lying within PRECISION of p. The loop stops there
			// because m_DragPoint is no longer null.
			nIndex = doAddNewPoint( i, i+1, p );
			if( nIndex >= 0 )
			{
				Point Current = getPointAt( nIndex );
				m_DragPoint = new Point( Current.x - p.x, Current.y - p.y );
				n_DragPoint = nIndex;
			}
			i++;
		}
	}
}

/**
* Called when the object process 'drag'ing.
* Is only called between beginDrag() and endDrag()
*
* @param	p		The reference where the drag moved to
*/
public void drag( Point p )
{
	// Either no point is taken, or some point is,
	// and modification is OK in any case
	if( m_DragPoint == null )
		return;

	changed();
	
	// Drag the conditions point
	if( n_DragPoint == -1 )
	{
		// Projecting the point onto the current segment, moving
		// at most once to a neighbouring segment
		boolean bDone = false;
		int nIterations = 0;

		do
		{
			nIterations++;
			// Checking the prev segment
			Point prev = (Point)m_Points.get( n_ConditionsSegment );
			Point cur  = (Point)m_Points.get( n_ConditionsSegment	+	1 );
			double dy = (cur.y - prev.y);
			double dx = (cur.x - prev.x);

			// Fraction of the segment at which p projects. For example, prev (0,0), cur (100,0)
			// and p (30,40) give dK = 0.3. This uses the mouse position without the grab offset.
			// On a zero-length segment it divides by zero, and the branch below replaces the
			// result.
			double dK		= 	(dy*(p.y - prev.y) + dx*(p.x - prev.x))/(dy*dy+dx*dx);

			// A segment of no length gives no fraction: the box goes on to the neighbouring
			// segment on the side the point lies, judged along the points around it
			if( dy == 0 && dx == 0 )
			{
				Point before = (Point)m_Points.get( n_ConditionsSegment - 1 );
				Point after  = (Point)m_Points.get( n_ConditionsSegment	+	2 );
				// Forces dK to -1 or 2, so the box moves to the previous or the next segment. On
				// the second pass it is clamped to 0 or 1.
				dK = (after.y - before.y)*(p.y - prev.y) + (after.x - before.x)*(p.x - prev.x) < 0 ? -1.0 : 2.0;
			}

			// The box moves to a neighbouring segment at most once per drag call. It stays within
			// segments 1 to size-2, so it never sits on the start stub segment 0.
			if( nIterations < 2 && dK < 0 && n_ConditionsSegment > 1	)
			{
				// Forming a new line
				n_ConditionsSegment--;
			}
			else
			{
				if( nIterations < 2 && dK > 1 	&& 
					n_ConditionsSegment < m_Points.size() - 2)
				{
					// Fitting into the >Next< diapazone
					n_ConditionsSegment++;
				}
				else
				{
					// We are in the right boundaries .. let's calculate the kooridnates
					bDone = true;
				}
			}

			if( bDone )
			{
				if( dK < 0 )
					dK = 0.0;
				if( dK > 1 )
					dK = 1.0;
				d_ConditionsSegment = dK;
				bDone = true;
			}

		}
		while( bDone == false );
	}
	else
	{
		// A moved breakpoint fixes the point set at once, else update() would rebuild it
		bFixed	=	true;
		// bFixed is set during the drag, not only at endDrag, because paint() calls update(), and
		// an unfixed update would throw this point away.
		m_Points.set(n_DragPoint, new Point( p.x + m_DragPoint.x, p.y + m_DragPoint.y ));
	}
}
	
/**
* Called when the object ends 'drag'ing.
*
* @param	p	The reference where the drag ends
*/
public void endDrag( Point p )
{
	// Either no point is taken, or some point is,
	// and modification is OK in any case
	if( m_DragPoint == null )
		return;

	// Zeroing DragPoint
	m_DragPoint = null;

	// If it was a normal breakpoint
	// Than current point set would stay fixed
	if( n_DragPoint != -1 )
		bFixed	=	true;
}

/**
* Sets bChanged flag to true
*/
public void changed()
{
	bChanged = true;			
}

/**
* Attaches the start of the transition to the given machine.
*/
public void setStart(	JDTMachine Start )
{
	// Detaching from the old machine if it exists
	if( m_StartMachine != null )
		m_StartMachine.removeOutgoingTransition( this );

	m_StartMachine = Start;
	// Throws a NullPointerException for a null machine. Clearing m_StartPoint makes update() use
	// the machine's output point and makes serialize write a false flag.
	m_StartMachine.addOutgoingTransition( this );
	m_StartPoint = null;

	changed();
}

/**
* Sets the start of the transition to a free location
* (like a drag start laid upon nothing).
*/
public void setStart( Point Start )
{
	// Detaching from the old machine if it exists
	if( m_StartMachine != null )
		m_StartMachine.removeOutgoingTransition( this );

	// The old machine is detached before the reference is dropped, so it keeps no stale outgoing
	// entry.
	m_StartPoint	= Start;
	m_StartMachine = null;

	changed();
}

/**
* Attaches the finish of the transition to the given machine.
*/
public void setFinish( JDTMachine Finish )
{
	// Detaching from the old machine
	if( m_FinishMachine != null )
		m_FinishMachine.removeIncomingTransition( this );

	m_FinishMachine = Finish;
	// Throws a NullPointerException for a null machine. Clearing m_FinishPoint makes update() use
	// the machine's input point.
	m_FinishMachine.addIncomingTransition( this );
	m_FinishPoint = null;

	changed();
}

/**
* Sets the finish of the transition to a free location
* (like a drag finish laid upon nothing).
*/
public void setFinish( Point Finish )
{
	// Detaching from the old machine
	if( m_FinishMachine != null )
		m_FinishMachine.removeIncomingTransition( this );

	m_FinishPoint	= Finish;
	m_FinishMachine = null;

	changed();
}


/**
* Returns the Finite Automata machine the transition finishes at
*/
public JDTMachine getFinish()
{
	return m_FinishMachine;
}

/**
* Returns the Finite Automata machine the transition starts at
*/
public JDTMachine getStart()
{
	return m_StartMachine;
}

/**
* Updates the points array according to the Start/Finish machines
* location/shape. The procedure is working in 2 ways:
* 1. bFixed == false, so all transition lines will be recalculated
* 2. bFixed == true, so only the first and the last operating points would be recalculated
*/
protected void update()
{ 
	if( bChanged )
	{
		// Unfixed, the whole path is rebuilt from scratch. Any change() call, including setError,
		// then discards the current stair layout.
		if( !bFixed )
		{
			// Clearing old point list
			m_Points.clear();

			// Defining new first point
			if( m_StartMachine != null )
				m_Points.add( m_StartMachine.getOutputPoint() );
			else
				m_Points.add( m_StartPoint );

			// Defining second point .. simple recalculating
			Point Current = (Point)m_Points.get(0);
			// The start stub always leaves 20 pixels to the right of the start point, and the
			// finish stub arrives from 20 pixels to the left.
			m_Points.add( new Point( Current.x+20, Current.y ) );

			// Defining the last point
			if( m_FinishMachine != null )
				m_Points.add( m_FinishMachine.getInputPoint() );
			else
				m_Points.add( m_FinishPoint );

			// Defining preLast point .. simple recalculating
			Current = (Point)m_Points.get(m_Points.size() - 1);
			m_Points.add( m_Points.size() - 1, new Point( Current.x-20, Current.y ) );

			// Initializing the transition segment drawing
			updateSegment( 1, 2 );
		}
		else
		{
			// Defining new start point
			if( m_StartMachine != null  )
				m_Points.set( 0, m_StartMachine.getOutputPoint() );
			else
				m_Points.set( 0, m_StartPoint );

			// Defining second point .. simple recalculating
			Point Current = (Point)m_Points.get(0);
			m_Points.set( 1, new Point( Current.x+20, Current.y ) );

			// Defining the first/last point
			if( m_FinishMachine != null )
				m_Points.set( m_Points.size() - 1, m_FinishMachine.getInputPoint() );
			else
				m_Points.set( m_Points.size() - 1, m_FinishPoint );

			// Defining preLast point .. simple recalculating
			Current = (Point)m_Points.get(m_Points.size() - 1);
			m_Points.set( m_Points.size() - 2, new Point( Current.x-20, Current.y ) );
		}

		// Defining new Conditions pseudo-point
		calculateConditionsPoint( bFixed );
	}

	// Cleaning the change flag
	bChanged = false;
}

/**
* This method recalculates ONLY the ConditionsPoint parameter.
* When the position/length of the transition line is changed,
* we must recalculate the position of the Conditions too.
* We are using the position value saved.
*/
protected void calculateConditionsPoint( boolean bFixed )
{
	Point prev,cur;

	prev = (Point)m_Points.get( n_ConditionsSegment );
	cur  = (Point)m_Points.get( n_ConditionsSegment	+	1 );

	// Rebuilds the box centre from the saved segment and fraction, truncated to int. For example,
	// (10,20) to (110,20) at 0.25 gives (35,20).
	m_ConditionsPoint.x = (int)(prev.x + ( cur.x - prev.x)*d_ConditionsSegment);
	m_ConditionsPoint.y = (int)(prev.y + ( cur.y - prev.y)*d_ConditionsSegment);
}

/**
* Inserts two intermediate points between #nStartPosition# and
* #nEndPosition#, forming a stair-like line, and then moves the middle
* segment away from the machines it crosses.
*
* Possible exceptions:
* ArrayOutOfBounds exception if nStartPosition or nEndPosition < 0 or >= Vector.size()
*
* @param	nStartPosition	The index of the segment start point
* @param	nEndPosition	The index of the segment end point
*/
protected void updateSegment( int nStartPosition, int nEndPosition )
{
	Point	p1,
				p2,
				p_Start	= (Point)m_Points.get(nStartPosition),
				p_End		= (Point)m_Points.get(nEndPosition);

	if( p_Start.x < p_End.x )
	{
		// With the end to the right, the stair goes horizontal, vertical, horizontal through the
		// mid x. For example, (120,40) to (300,200) gives (210,40) and (210,200).
		p1 = new Point( (p_Start.x + p_End.x) / 2, p_Start.y );
		p2 = new Point( (p_Start.x + p_End.x) / 2, p_End.y );
		
		m_Points.add( nEndPosition, p1 );
		m_Points.add( nEndPosition+1, p2 );
	}
	else
	{
		// Otherwise the stair goes vertical, horizontal, vertical through the mid y.
		p1 = new Point( p_Start.x, (p_Start.y + p_End.y) / 2 );
		p2 = new Point( p_End.x, (p_Start.y + p_End.y) / 2 );

		m_Points.add( nEndPosition, p1 );
		m_Points.add( nEndPosition+1, p2 );
	}

	// Repeating until no machine is crossed (at most 100 times)
	for( int i=1; checkLineIntersectMachine( nEndPosition, nEndPosition+1 ) && i < 100; i++ );
}

/**
* Checks if the two transition points cross some machine.
* Means:
* 1. Getting two transition points
* 2. Iterating throw the all machines available
* 3. If we found a machine that is on a horizontal line - moving the line
*    above the machine and setting intersect flag to true
* 4. If no machine is intersected - returning false
*
* @param	nStartPosition	Index of the first transition point
* @param	nEndPosition	Index of the second transition point
*
* @result	True if some machine is on the way of the transition
*/
protected boolean checkLineIntersectMachine( int nStartPosition, int nEndPosition )
{
	// Final return flag
	boolean bIntersect = false;

	// Getting the short names
	Point p_Start = (Point)m_Points.get( nStartPosition );
	Point p_End	  = (Point)m_Points.get( nEndPosition );

	// Iterating the machines list
	Enumeration e = m_Parent.getMachineCollection();
	while( e.hasMoreElements() && bIntersect == false )
	{
		// Getting the current machine
		JDTMachine p_Current = (JDTMachine)e.nextElement();
		Rectangle	 r_Rect = p_Current.getBounds();

		// Actual checking
		if( p_Start.y == p_End.y )
		{
			// A machine counts as crossed only when the line spans its whole width at a height
			// inside its bounds. Partial overlaps are not detected.
			if( r_Rect.y <= p_Start.y &&
				(r_Rect.y + r_Rect.height) >= p_Start.y )
			{
				if( p_End.x > p_Start.x )
				{
					if( p_Start.x <= r_Rect.x &&
						p_End.x >= (r_Rect.x + r_Rect.width)	)
						bIntersect = true;
				}
				else
				{
					if( p_End.x <= r_Rect.x &&
						p_Start.x >= (r_Rect.x + r_Rect.width)	)
						bIntersect = true;
				}
			}
			// Moving the line above the machine
			if( bIntersect )
			{
				// Moves both ends 20 pixels above the machine's top. These Point objects are
				// shared with the neighbouring segments, so the vertical legs follow.
				p_Start.y = r_Rect.y - 20;
				p_End.y	  = r_Rect.y - 20;
				m_Points.set( nStartPosition, p_Start );
				m_Points.set( nEndPosition, p_End );
			}
		}
	}

	return bIntersect;
}

/**
* Returns the number of elements in the points array
*/
protected long count()
{
	return m_Points.size();
}

protected Point getPointAt(int nIndex)
{
	return (Point)m_Points.get( nIndex );
}

protected void setPointAt(int nIndex, Point p)
{
	m_Points.set( nIndex, p );
}

/**
* Paints transition onto the Graphics object
*
* @param	g				A graphical context to draw in
* @param	rRect			A rectangle of the viewing frame
* @param	p_LeftTop		X,Y coordinates of the LeftTop point of the rect of this matchine
* @param	p_Canvas		X,Y offset of the canvas
*/
public void paint( Graphics g, Rectangle rRect, Point p_LeftTop, Point p_Canvas )
{
	// Checking the coordinates variance
	update();

	// Setting color to draw with
	if( bError )
	{
		g.setColor( ERROR_BACK_COLOR );
	}
	else
	{
		g.setColor( Color.black );
	}

	// We are drawing the break lines up to the end of the line
	int i	= 1;
	for( ; i< count(); i++ )
	{
		// Current position we are working with
		Point	point		=	getPointAt( i );
		Point	prev_point	=	getPointAt( i-1 );
		g.drawLine(	prev_point.x + p_LeftTop.x + p_Canvas.x,
					prev_point.y + p_LeftTop.y + p_Canvas.y,
					point.x + p_LeftTop.x + p_Canvas.x,
					point.y + p_LeftTop.y + p_Canvas.y );
	}

	// Drawing the breakpoint markers if highlighted
	if( m_Highlighted )
	{
		// Markers are drawn only on the points beginDrag can pick.
		for( i=2; i< count()-2; i++ )
		{
			// Getting the current point
			Point	point		=	getPointAt( i );

			g.setColor( Color.black );
			g.fillOval( point.x - 5 + p_LeftTop.x + p_Canvas.x,
						  point.y - 5 + p_LeftTop.y + p_Canvas.y,
						10,
						10 );
			g.setColor( Color.white );
			g.fillOval( point.x - 5 + p_LeftTop.x + p_Canvas.x + 1,
						  point.y - 5 + p_LeftTop.y + p_Canvas.y + 1,
						8,
						8 );

		}
	}

	if( !m_Conditions.isAllEnabled() )
	{
		g.setFont( new Font("Arial", Font.BOLD, 10 ) );

		// Translated string point
		Dimension d = m_Conditions.getDimensions( m_Parent.getEnvironment(), 10 );
		// Centres the text on the box point horizontally. y is the text baseline, half the text
		// height below the centre.
		Point p = new Point(	m_ConditionsPoint.x + p_LeftTop.x + p_Canvas.x - (int)(d.getWidth()/2),
													m_ConditionsPoint.y + p_LeftTop.y + p_Canvas.y + (int)(d.getHeight()/2) );
		// Drawing point
		Rectangle p_DrawRect = getConditionRectangle();
		// getConditionRectangle builds a new rectangle on each call, so translating it here leaves
		// the stored box point unchanged.
		p_DrawRect.translate( p_LeftTop.x + p_Canvas.x, p_LeftTop.y + p_Canvas.y );
		g.setColor( Color.white );
		g.fillRect( p_DrawRect.x, p_DrawRect.y, p_DrawRect.width, p_DrawRect.height );
		// Setting color to draw with
		if( bError )
		{
			g.setColor( ERROR_BACK_COLOR );
		}
		else
		{
			g.setColor( Color.black );
		}

		g.drawRect( p_DrawRect.x, p_DrawRect.y, p_DrawRect.width, p_DrawRect.height );
		// Drawing back the string
		g.setColor( m_Conditions.getColor() );
		g.drawString( m_Conditions.getAsString(), p.x, p.y  );
	}
}

/**
* Returns the rectangle, surrounding
* this transition. The rectangle includes the
* minimal and maximal coordinates of the transition.
*/
public Rectangle getBounds()
{
	update();
	// This is the procedure. We should find the minimal and
	// maximal values of all X & Y coordinates of this transition
	// The procedure returns the rectangle containing these values
	// in format R(X,Y,WIDTH,HEIGHT)
	Rectangle p_Return = new Rectangle( 0, 0, 0, 0 );
	// Starts from the first point and only grows to include each next point.
	for( int i=0; i < count(); i++ )
	{

		// Current position we are working with
		Point	p_Current		=	getPointAt( i );

		// Initialize value
		if( i == 0 )
		{
			p_Return.x = p_Current.x;
			p_Return.y = p_Current.y;
		}
		else
		{
			if( p_Return.x > p_Current.x )
			{
				// Growing to the left keeps the right edge fixed. For example, x=10 and w=30 with
				// a point at x=4 give x=4 and w=36.
				p_Return.width += p_Return.x-p_Current.x;
				p_Return.x = p_Current.x;
			}
			if( (p_Return.x + p_Return.width) < p_Current.x )
			{
				p_Return.width = p_Current.x-p_Return.x;
			}

			if( p_Return.y > p_Current.y )
			{
				p_Return.height += p_Return.y - p_Current.y;
				p_Return.y = p_Current.y;
			}
			if( p_Return.y + p_Return.height < p_Current.y )
			{
				p_Return.height = p_Current.y - p_Return.y;
			}
		}
	}

	// Adding the conditions field to build rectangle
	p_Return = p_Return.union( getConditionRectangle() );

	// Changing the rectangle to make the possibility of highlighted states
	p_Return.x -=5;
	p_Return.y -=5;
	p_Return.width += 10;
	p_Return.height += 10;

	return p_Return;
}

/**
* Returns the condition rectangle used in paint and getBounds and other methods
*/
private Rectangle	getConditionRectangle()
{
	Dimension d = m_Conditions.getDimensions( m_Parent.getEnvironment(), 10 );
	// Text size plus a 5-pixel margin on every side. For example, 40x10 text centred at (100,50)
	// gives (75,40,50,20).
	return new Rectangle(	(int)(m_ConditionsPoint.x - d.getWidth()/2 - 5),
																									(int)(m_ConditionsPoint.y - d.getHeight()/2 - 5),
																									(int)(d.getWidth() + 10),
																									(int)(d.getHeight() + 10)
																									 );
}

/**
* Detects if the point with #p# coordinates is 
* inside the transition
*
* @param	p 	The point of the mouse the we are testing
*/
public boolean isInside( Point p )
{  
	// How: we are trying to find out if the point specified is placed
	// closely to the line
	update();
	
	for( int i=1; i< count(); i++ )
	{
		// Current position we are working with
		Point	prev	=	getPointAt( i - 1 );
		Point cur			=	getPointAt( i );
		
		if( isInsideLine( prev, cur, p ) )
			return true;
	}

	// Checking the conditions rectangle contains the point pressed
	if( getConditionRectangle().contains( p ) )
	{
		return true;
	}

	// Really was not intersectet
	return false;
}

/**
* doAddNewPoint()
*
* Adds the new point into the current line if the point #p# is in short distance
* from the line between the points at #nStartIndex# and #nEndIndex#
*
* @param	nStartIndex	The index of the previous point in line
* @param	nEndIndex	The index of the current point in line
* @param	p	The point to check
* @result	The index of the inserted point, or -1 if no point was inserted
*/
protected int doAddNewPoint( int nStartIndex, int nEndIndex, Point p )
{
	Point prev = getPointAt( nStartIndex );
	Point cur	= getPointAt( nEndIndex );

	int border = PRECISION;							// Reference point boundary
	// Assigning default value for the return variable
	boolean bIntersect	= false;
	int nIndex = nStartIndex + 1;

	// Boundaries of the transition join lines
	Point boundFirst = new Point( 0,	0 );
	Point boundSecond = new Point( 0, 0 );

	// Filling the border
	boundFirst.x = Math.min( cur.x, prev.x );
	boundSecond.x = Math.max( cur.x, prev.x );
	boundFirst.y = Math.min( cur.y, prev.y );
	boundSecond.y = Math.max( cur.y, prev.y );

	// Trying to fill the entry condition by the widest boundaries method
	if( ( (boundFirst.x - border) <= p.x ) && ( (boundFirst.y - border <= p.y) ) &&
		( (boundSecond.x + border) >= p.x ) && ( (boundSecond.y + border >= p.y) ) )
			bIntersect = true;

	// Only points inside the widened bounding box are tested further
	if( bIntersect )
	{
		// Checking transition join line not to be horizontal or vertical
		if( cur.x != prev.x && cur.y != prev.y )
		{
			// Calculating direction coefficients
			double tg	= (double)(cur.y - prev.y)/(cur.x - prev.x);
			// Getting angle by given direction coeffficient
			double Fi	= Math.atan( tg );
			// Defining additional parameters
			double sin = Math.sin( Fi );
			double cos = Math.cos( Fi );

			// Distance from the point to the line
			double delta = (p.y - tg*(p.x - prev.x) - prev.y) / (tg*sin + cos);

			if( Math.abs(delta)	<= border )
			{
				// Position along the line
				double tMax = (cur.x - prev.x)/cos;
				// Distance along the line from prev to the foot of the perpendicular, with tMax as
				// the segment's signed length. The second range in the next test covers segments
				// that run right to left, where both values are negative.
				double t	= (p.x + sin*delta - prev.x)/cos;

				if( (t <= tMax && t >= 0) || (t >= tMax && t	<= 0) )
				{
					// Projecting the point onto the segment
					double dy = (cur.y - prev.y);
					double dx = (cur.x - prev.x);
					double dK		= 	(dy*(p.y - prev.y) + dx*(p.x - prev.x))/(dy*dy+dx*dx);

					// Creating the new point
					Point p_New = new Point( (int)(prev.x + dx*dK), (int)(prev.y + dy*dK) );
					m_Points.add( nEndIndex, p_New );
					// The returned index equals the insert index only because callers pass
					// nEndIndex == nStartIndex + 1, as beginDrag does.
					return nIndex;
				}
			}
		}
		else
		{
			// It is vertical here
			if( cur.x == prev.x )
			{
				// Creating a new point
				Point p_New = new Point( cur.x, p.y );
				// For a vertical or horizontal segment, p is projected by taking the other
				// coordinate from the line. For example, the line (50,80) to (200,80) with p at
				// (120,83) inserts (120,80).
				m_Points.add( nEndIndex, p_New );
				return nIndex;
			}

			// It is horizontal here
			if( cur.y == prev.y )
			{
				// Creating a new point
				Point p_New = new Point( p.x, cur.y );
				m_Points.add( nEndIndex, p_New );
				return nIndex;
			}
		}
	}
	return -1;
}

/**
* isInsideLine()
*
* Check if the point #p# is in short distance
* from the line passed
*
* @param	prev	The previous point in line
* @param	cur	The current point in line
* @param	p	The point to check
* @result	(True) if the point lies on the line (false) otherwise
*/
protected boolean isInsideLine( Point prev, Point cur, Point p )
{
	int border = PRECISION;							// Reference point boundary
	// Assigning default value for the return variable
	boolean bIntersect	= false;

	// Boundaries of the transition join lines
	Point boundFirst = new Point( 0,	0 );
	Point boundSecond = new Point( 0, 0 );

	// Filling the border
	boundFirst.x = Math.min( cur.x, prev.x );
	boundSecond.x = Math.max( cur.x, prev.x );
	boundFirst.y = Math.min( cur.y, prev.y );
	boundSecond.y = Math.max( cur.y, prev.y );

	// Trying to fill the entry condition by the widest boundaries method
	if( ( (boundFirst.x - border) <= p.x ) && ( (boundFirst.y - border <= p.y) ) &&
		( (boundSecond.x + border) >= p.x ) && ( (boundSecond.y + border >= p.y) ) )
			bIntersect = true;

	// Only points inside the widened bounding box are tested further
	if( bIntersect )
	{
		// Checking transition join line not to be vertical
		if( cur.x != prev.x )
		{
			// Calculating direction coefficients
			double tg	= (double)(cur.y - prev.y)/(cur.x - prev.x);

			// Getting angle by given direction coeffficient
			double Fi	= Math.atan( tg );
			// Defining additional parameters
			double sin = Math.sin( Fi );
			double cos = Math.cos( Fi );

			// Distance from the point to the line
			double delta = (p.y - tg*(p.x - prev.x) - prev.y) / (tg*sin + cos);

			if( Math.abs(delta)	<= border )
			{
				// Position along the line
				double tMax = (cur.x - prev.x)/cos;
				double t	= (p.x + sin*delta - prev.x)/cos;

				if( t <= tMax && t >= 0 )
					return true;
				if( t >= tMax && t	<= 0 )
					return true;
			}
		}
		else
		{
			// It is vertical here
			if( cur.x == prev.x )
				return true;
		}

		// Checking exactly the breakpoint
		long dLineLength = (long)border*border;
		long dLength = (long)(p.x - prev.x)*(p.x - prev.x) + (long)(p.y - prev.y)*(p.y - prev.y);

		if( dLength <= dLineLength	)
			return true;
		else
		{
			// Otherwise - checking the nearest point
			dLength = (long)(p.x - cur.x)*(p.x - cur.x) + (long)(p.y - cur.y)*(p.y - cur.y);
			if( dLength <= dLineLength	)
				return true;
		}
	}
	return false;
}

/**
* Sets the start machine reference without registering
* the transition at that machine
*/
public void setStartMachine( JDTMachine p_Machine )
{
	// Sets the reference alone, without changing m_StartPoint or calling changed().
	m_StartMachine = p_Machine;
}

/**
* Sets the finish machine reference without registering
* the transition at that machine
*/
public void setFinishMachine( JDTMachine p_Machine )
{
	// Sets the reference alone, without changing m_FinishPoint or calling changed().
	m_FinishMachine = p_Machine;
}

}  /* END of JDTTransitionImpl */
