/*
 * Shows a 40-pixel square outline that follows the cursor and, on a press, creates a machine of
 * the type given at construction and places it where the press landed. Mouse moves repaint the
 * union of the outline's old and new areas, so no trace of the old outline is left behind. A press
 * clears the controller's action, adds the new machine under the environment's machine and
 * repaints both the outline and the whole diagram.
 */
package com.garlanix.jdt;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;

public class JDTActionBasicMachine implements JDTAction
{
	protected JDTEnvironment m_Environment;
	protected JDTButton m_Button;
	protected int nMachineType;
	protected JDTActionController m_Controller;
	protected Point m_Point;	
	
	public JDTActionBasicMachine( int nTyp, JDTActionController controller, JDTButton button, JDTEnvironment env )
	{
		m_Environment = env;
		m_Button = button;
		nMachineType = nTyp;
		m_Controller = controller;
		m_Point = new Point( 0, 0 );
	}

	public void cancel()
	{
		m_Button.setSelected( false );
	}

	public boolean mouseMoved( int nX, int nY, Point ptDisplayOffset, Point ptVSBOffset )
	{
		// 44 by 44 from (x-20, y-20) covers everything paint draws, whose lowest-right pixel is at
		// x+23, y+23 because of the 3-pixel shadow offset.
		Rectangle r1 = new Rectangle( m_Point.x - 20, m_Point.y - 20, 44, 44 );

		m_Point.x = nX;
		m_Point.y = nY;

		Rectangle r2 = new Rectangle( m_Point.x - 20, m_Point.y - 20, 44, 44 ).union( r1 );

		m_Controller.repaintAction( r2 );
		return false;
	}

	public boolean mousePressed( int nX, int nY, int mods, Point ptDisplayOffset, Point ptVSBOffset )
	{
		// Cleared first, so this action handles only this one press.
		m_Controller.setAction( null );
		
		// Create a new Objekt
		JDTMachine machine = JDTMachineStub.createMachineByID( nMachineType, m_Environment.getMachine() );
		
		if( machine != null )
		{
			m_Environment.getMachine().addMachine( machine );
			// Subtracting the display and scroll offsets turns the screen point into diagram
			// coordinates, e.g. a press at (150,120) with offsets (10,5) and (40,0) places the
			// machine at (100,115).
			machine.move( new Point( nX - ptDisplayOffset.x - ptVSBOffset.x, nY - ptDisplayOffset.y - ptVSBOffset.y ) );
		}

		Rectangle r1 = new Rectangle( m_Point.x - 20, m_Point.y - 20, 44, 44 );
		m_Point.x = nX;
		m_Point.y = nY;
		Rectangle r2 = new Rectangle( m_Point.x - 20, m_Point.y - 20, 44, 44 ).union( r1 );
		// The diagram bounds are in diagram coordinates and are shifted back to screen space
		// before being joined with the outline area.
		r1 = m_Environment.getMachine().getDiagramBounds();
		r1.translate( ptDisplayOffset.x + ptVSBOffset.x, ptDisplayOffset.y + ptVSBOffset.y );
		r1 = r2.union( r1 );
		
		m_Controller.repaintAction( r1 );
		
		// This is the only handler here that returns true.
		return true;
	}

	public boolean mouseReleased( int nX, int nY, int mods, Point ptDisplayOffset, Point ptVSBOffset )
	{
		return false;
	}

	public void paint( Graphics g, Rectangle rWorld, Point ptDisplayOffset, Point ptVSBOffset )
	{
		g.setColor( Color.black );
		// Two black frames offset by 2 and 3 pixels form a shadow under the raised white outer
		// frame and sunken inner frame.
		g.drawRect( m_Point.x - 20 + 3, m_Point.y - 20 + 3, 40, 40 );
		g.drawRect( m_Point.x - 20 + 2, m_Point.y - 20 + 2, 40, 40 );
		g.setColor( Color.white );
		g.draw3DRect( m_Point.x - 20, m_Point.y - 20, 40, 40, true );
		g.draw3DRect( m_Point.x - 20 + 1, m_Point.y - 20 + 1, 38, 38, false );
	}


}
