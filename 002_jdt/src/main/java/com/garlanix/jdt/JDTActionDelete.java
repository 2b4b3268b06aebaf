/*
 * Highlights the machine or transition under the cursor and deletes the highlighted one on a mouse
 * press. mouseMoved keeps the two highlight fields current, and each branch clears the other
 * field, so at most one item is highlighted after a move. mousePressed removes whichever item is
 * highlighted and paint draws corner brackets around it. Every repaint region is taken in diagram
 * coordinates, shifted by the display and scroll offsets and padded by 10 pixels on each side,
 * matching the brackets paint draws.
 */
package com.garlanix.jdt;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;

public class JDTActionDelete implements JDTAction
{
	protected JDTEnvironment m_Environment;
	/**
	 * Set only by mouseMoved and reset on removal; it is non-null only when p_CurrentTransition is
	 * null.
	 */
	protected JDTMachine p_CurrentMachine;
	protected JDTTransition p_CurrentTransition;
	protected JDTButton m_Button;
	protected JDTActionController m_Controller;
	
	public JDTActionDelete( JDTActionController controller, JDTButton button, JDTEnvironment env )
	{
		m_Environment = env;
		m_Button = button;
		m_Controller = controller;
		p_CurrentMachine = null;
		p_CurrentTransition = null;
	}

	public void cancel()
	{
		m_Button.setSelected( false );
	}

	public boolean mouseMoved( int nX, int nY, Point ptDisplayOffset, Point ptVSBOffset )
	{
		// Machines are tested before transitions, so a machine under the point wins over a
		// transition.
		JDTMachine machine = m_Environment.getMachine().findMachine( 
			new Point( nX - ptDisplayOffset.x - ptVSBOffset.x, nY - ptDisplayOffset.y - ptVSBOffset.y ) );
		Rectangle r1 = null;
		
		if( machine != null )
		{
			if( p_CurrentTransition != null )
			{
				r1 = p_CurrentTransition.getBounds();
				p_CurrentTransition = null;
			}
			
			// A repaint region is built only when the highlight changes, covering both the old and
			// the new item; hovering the same machine again repaints nothing unless a transition
			// was dropped.
			if( p_CurrentMachine != machine )
				{
					if( p_CurrentMachine != null )
						{
							if( r1 == null )
								r1 = p_CurrentMachine.getBoundsWithChilds();
							else
								r1 = r1.union( p_CurrentMachine.getBoundsWithChilds() );
						}
					p_CurrentMachine = machine;
					if( r1 == null )
						r1 = p_CurrentMachine.getBoundsWithChilds();
					else
						r1 = r1.union( p_CurrentMachine.getBoundsWithChilds() );
				}
		}
		else
		{
			// searching a transition
			JDTTransition transition = m_Environment.getMachine().findTransition( 
				new Point( nX - ptDisplayOffset.x - ptVSBOffset.x, nY - ptDisplayOffset.y - ptVSBOffset.y ) );

			if( p_CurrentMachine != null )
			{
				r1 = p_CurrentMachine.getBoundsWithChilds();
				p_CurrentMachine = null;
			}
			
			// A null result clears the transition highlight, repainting only the old area.
			if( transition != p_CurrentTransition )
			{
				if( p_CurrentTransition != null )
					{
						if( r1 == null )
							r1 = p_CurrentTransition.getBounds();
						else
							r1 = r1.union( p_CurrentTransition.getBounds() );
					}
				p_CurrentTransition = transition;
				if( p_CurrentTransition != null )
					{
						if( r1 == null )
							r1 = p_CurrentTransition.getBounds();
						else
							r1 = r1.union( p_CurrentTransition.getBounds() );
					}
			}
		}
		
		if( r1 != null )
		{
			// Example: bounds (50,60,100,40) with offsets summing to (30,20) become
			// (80,80,100,40), then (70,70,120,60) after padding.
			r1.translate( ptDisplayOffset.x + ptVSBOffset.x, ptDisplayOffset.y + ptVSBOffset.y );
			r1.x -= 10;
			r1.y -= 10;
			r1.width += 20;
			r1.height += 20;
			
			m_Controller.repaintAction( r1 );
		}

		return false;
	}

	public boolean mousePressed( int nX, int nY, int mods, Point ptDisplayOffset, Point ptVSBOffset )
	{
		// The press position is not used; only the item highlighted by the last mouseMoved is
		// removed, a machine before a transition.
		Rectangle r1;
		
		if( p_CurrentMachine != null )
		{
			// Bounds are read before removal so the vacated area can be repainted.
			r1 = p_CurrentMachine.getBoundsWithChilds();
			m_Environment.getMachine().removeMachine( p_CurrentMachine );
			p_CurrentMachine = null;
		}
		else if( p_CurrentTransition != null )
		{
			r1 = p_CurrentTransition.getBounds();
			m_Environment.getMachine().removeTransition( p_CurrentTransition );
			p_CurrentTransition = null;
		}
		else
			r1 = null;
		
		if( r1 != null )
		{
			r1.translate( ptDisplayOffset.x + ptVSBOffset.x, ptDisplayOffset.y + ptVSBOffset.y );
			r1.x -= 10;
			r1.y -= 10;
			r1.width += 20;
			r1.height += 20;
			
			m_Controller.repaintAction( r1 );
		}
		
		return false;
	}

	public boolean mouseReleased( int nX, int nY, int mods, Point ptDisplayOffset, Point ptVSBOffset )
	{
		return false;
	}

	public void paint( Graphics g, Rectangle rWorld, Point ptDisplayOffset, Point ptVSBOffset )
	{
		Rectangle r1 = null;
		
		if( p_CurrentMachine != null )
		{
			r1 = p_CurrentMachine.getBoundsWithChilds();
		}
		else if( p_CurrentTransition != null )
		{
			r1 = p_CurrentTransition.getBounds();
		}
		
		if( r1 != null )
		{
			r1.translate( ptDisplayOffset.x + ptVSBOffset.x, ptDisplayOffset.y + ptVSBOffset.y );
			r1.x -= 10;
			r1.y -= 10;
			r1.width += 20;
			r1.height += 20;
			
			g.setColor( Color.black );
			// Eight lines draw 10-pixel L-shaped brackets at the four corners; the -1 terms keep
			// each bracket on the last pixel inside the padded rectangle.
			g.drawLine( r1.x,                   r1.y,                   r1.x + 10,           r1.y );
			g.drawLine( r1.x,                   r1.y,                   r1.x,                r1.y + 10 );
			g.drawLine( r1.x + r1.width - 1,    r1.y,                   r1.x + r1.width - 11,r1.y );
			g.drawLine( r1.x + r1.width - 1,    r1.y,                   r1.x + r1.width - 1, r1.y + 10 );
			g.drawLine( r1.x,                   r1.y + r1.height - 1,   r1.x + 10,           r1.y + r1.height - 1 );
			g.drawLine( r1.x,                   r1.y + r1.height - 1,   r1.x,                r1.y + r1.height - 11 );
			g.drawLine( r1.x + r1.width - 1,    r1.y + r1.height - 1,   r1.x + r1.width - 11,r1.y + r1.height - 1 );
			g.drawLine( r1.x + r1.width - 1,    r1.y + r1.height - 1,   r1.x + r1.width - 1, r1.y + r1.height - 11 );
		}
	}
}
