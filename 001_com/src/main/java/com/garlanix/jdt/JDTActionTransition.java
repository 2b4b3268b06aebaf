/*
 * Provides the drawing tool that adds a transition between two machines of the environment's
 * current machine in two clicks. Mouse moves record the machine under the pointer in m_Current and
 * repaint the marker around it. A press on a machine that accepts outgoing transitions sets the
 * start and raises nPoint to 1. Further moves drag the free end, and a press on a machine that
 * accepts incoming transitions sets the finish, adds the transition and starts a fresh one. Screen
 * points become diagram points by subtracting m_LeftTop and m_Offset, and diagram bounds are drawn
 * by adding them back.
 */
package com.garlanix.jdt;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;

import javafx.scene.canvas.GraphicsContext;

/**
 * nPoint is the step counter: 0 means no start is placed yet, and 1 means the start is placed and
 * the end follows the pointer.
 */
public class JDTActionTransition implements JDTAction
{
    /** Controller */
    protected JDTActionController	m_Controller;
    /** Button */
    protected JDTButton            m_Button;
    /** Environment */
    protected JDTEnvironment       m_Environment;

    /** Current machine */
    protected JDTMachine           m_Current;
    /** Transition */
    protected JDTTransition        m_Transition;

    /** Number of placed points */
    protected int                  nPoint;

    public JDTActionTransition( JDTActionController p_Controller, JDTButton p_Button, JDTEnvironment p_Environment )
    {
        m_Environment = p_Environment;
        m_Button = p_Button;
        m_Controller = p_Controller;

        // This must run after m_Environment is assigned, because it reads the environment's
        // machine.
        recreateTransition();
    }

    /**
     * Recreate the transition
     */
    private void recreateTransition()
    {
        // Clears the hover target and the step counter, so the next press is read as a new start.
        m_Current = null;
        nPoint = 0;

        // Each transition is a new object, so the one already handed to addTransition is not
        // reused for the next drawing.
        m_Transition = new JDTTransitionImpl( m_Environment.getMachine() );
    }

    /**
     * Paint interface.
     */
    @Override
    public void paint( Graphics g, Rectangle rRect, Point m_LeftTop, Point m_Offset )
    {
        // The unfinished transition is drawn only after its start is placed.
        if ( nPoint > 0 )
            m_Transition.paint( g, rRect, m_LeftTop, m_Offset );
        if ( m_Current != null )
        {
            // The marker box is the machine's bounds padded by 10 on each side, for example bounds
            // (100,50,40,30) with an origin of (5,5) becomes (95,45,60,50).
            Rectangle r_Current = new Rectangle( m_Current.getBounds() );
            r_Current.translate( m_LeftTop.x + m_Offset.x, m_LeftTop.y + m_Offset.y );
            r_Current.x -= 10;
            r_Current.y -= 10;
            r_Current.width += 20;
            r_Current.height += 20;

            g.setColor( Color.black );

            // Each pair of lines draws one L-shaped corner bracket with 10-pixel arms, two per
            // corner.
            g.drawLine( r_Current.x, r_Current.y, r_Current.x + 10, r_Current.y );
            g.drawLine( r_Current.x, r_Current.y, r_Current.x, r_Current.y + 10 );

            // The -1 keeps the right and bottom strokes inside the padded box, and -11 leaves a
            // 10-pixel arm.
            g.drawLine( r_Current.x + r_Current.width - 1, r_Current.y, r_Current.x + r_Current.width - 11, r_Current.y );
            g.drawLine( r_Current.x + r_Current.width - 1, r_Current.y, r_Current.x + r_Current.width - 1,
                    r_Current.y + 10 );

            g.drawLine( r_Current.x, r_Current.y + r_Current.height - 1, r_Current.x + 10, r_Current.y + r_Current.height
                    - 1 );
            g.drawLine( r_Current.x, r_Current.y + r_Current.height - 1, r_Current.x, r_Current.y + r_Current.height - 11 );

            g.drawLine( r_Current.x + r_Current.width - 1, r_Current.y + r_Current.height - 1, r_Current.x + r_Current.width
                    - 11, r_Current.y + r_Current.height - 1 );
            g.drawLine( r_Current.x + r_Current.width - 1, r_Current.y + r_Current.height - 1, r_Current.x + r_Current.width
                    - 1, r_Current.y + r_Current.height - 11 );
        }
    }

    @Override
    public void paintRaw( GraphicsContext g, Rectangle rRect, Point m_LeftTop, Point m_Offset )
    {
        if ( nPoint > 0 )
            m_Transition.paintRaw( g, rRect, m_LeftTop, m_Offset );
        if ( m_Current != null )
        {
            // The JavaFX path outlines the unpadded machine bounds with a plain rectangle instead
            // of corner brackets.
            Rectangle r_Current = new Rectangle( m_Current.getBounds() );
            r_Current.translate( m_LeftTop.x + m_Offset.x, m_LeftTop.y + m_Offset.y );

            g.setLineWidth( 1 );
            g.setStroke( javafx.scene.paint.Color.BLACK );


            g.strokeRect( r_Current.x, r_Current.y, r_Current.width, r_Current.height );
        }
    }


    @Override
    public boolean mouseMoved( int x, int y, Point m_LeftTop, Point m_Offset )
    {
        // Converts the pointer to diagram coordinates, the inverse of the translate used when
        // painting.
        JDTMachine p_Machine = m_Environment.getMachine().findMachine(
                new Point( x - m_LeftTop.x - m_Offset.x, y - m_LeftTop.y - m_Offset.y ) );
        Rectangle r_RepaintRect = null;

        // When the hover moves to another machine, the repaint area joins the new and old padded
        // boxes so the old brackets are erased.
        if ( p_Machine != null && p_Machine != m_Current )
        {
            Rectangle r_Current = new Rectangle( p_Machine.getBounds() );
            r_Current.translate( m_LeftTop.x + m_Offset.x, m_LeftTop.y + m_Offset.y );
            r_Current.x -= 10;
            r_Current.y -= 10;
            r_Current.width += 20;
            r_Current.height += 20;

            if ( m_Current != null )
            {
                Rectangle r_Old = new Rectangle( m_Current.getBounds() );
                r_Old.translate( m_LeftTop.x + m_Offset.x, m_LeftTop.y + m_Offset.y );
                r_Old.x -= 10;
                r_Old.y -= 10;
                r_Old.width += 20;
                r_Old.height += 20;
                r_Current = r_Current.union( r_Old );
            }

            m_Current = p_Machine;
            r_RepaintRect = r_Current;
        }
        else if ( p_Machine == null && m_Current != null )
        {
            // The pointer has left every machine, so only the old marker area needs to be
            // repainted.
            Rectangle r_Old = new Rectangle( m_Current.getBounds() );
            r_Old.translate( m_LeftTop.x + m_Offset.x, m_LeftTop.y + m_Offset.y );
            r_Old.x -= 10;
            r_Old.y -= 10;
            r_Old.width += 20;
            r_Old.height += 20;

            m_Current = null;
            r_RepaintRect = r_Old;
        }

        // While the start is placed, the free end follows the pointer, and the old and new
        // transition bounds are joined so the previous line is cleared.
        if ( nPoint == 1 )
        {
            Rectangle r_Old = m_Transition.getBounds();
            r_Old.translate( m_LeftTop.x + m_Offset.x, m_LeftTop.y + m_Offset.y );

            m_Transition.setFinish( new Point( x - m_LeftTop.x - m_Offset.x, y - m_LeftTop.y - m_Offset.y ) );

            Rectangle r_Transition = m_Transition.getBounds();
            r_Transition.translate( m_LeftTop.x + m_Offset.x, m_LeftTop.y + m_Offset.y );

            r_Transition = r_Transition.union( r_Old );
            if ( r_RepaintRect == null )
                r_RepaintRect = r_Transition;
            else
                r_RepaintRect = r_RepaintRect.union( r_Transition );
        }

        // A repaint is requested only if something changed, and the move is never reported as
        // consumed.
        if ( r_RepaintRect != null )
            m_Controller.repaintAction( r_RepaintRect );

        return false;
    }

    @Override
    public boolean mousePressed( int x, int y, int nButton, Point m_LeftTop, Point m_Offset )
    {
        // Both cases act only when a machine is under the pointer, so clicks on empty space leave
        // the state unchanged.
        switch ( nPoint )
        {
        case 0: // Start point is not set yet
            if ( m_Current != null )
            {
                // Test machine
                if ( m_Current.isAcceptOutgoing() )
                {
                    // Called only on a valid first click, once for each transition that is
                    // started.
                    JDTUndoEditorManager.getInstance().RedoLog();
                    
                    m_Transition.setStart( m_Current );
                    // Until a finish machine is chosen, the end is a plain point under the
                    // pointer.
                    m_Transition.setFinish( new Point( x - m_LeftTop.x - m_Offset.x, y - m_LeftTop.y - m_Offset.y ) );

                    nPoint++;
                }
            }
            break;

        case 1: // Start point is set, waiting for the finish machine
            if ( m_Current != null )
            {
                // Test machine
                if ( m_Current.isAcceptIncoming() )
                {
                    // Set
                    m_Transition.setFinish( m_Current );
                    m_Environment.getMachine().addTransition( m_Transition );

                    // The whole diagram, padded by 10, is repainted because the new transition can
                    // span any part of it.
                    Rectangle r_Diagram = m_Environment.getMachine().getDiagramBounds();
                    r_Diagram.translate( m_LeftTop.x + m_Offset.x, m_LeftTop.y + m_Offset.y );
                    r_Diagram.x -= 10;
                    r_Diagram.y -= 10;
                    r_Diagram.width += 20;
                    r_Diagram.height += 20;

                    // Create a new one
                    recreateTransition();
                    m_Controller.repaintAction( r_Diagram );
                }
            }
            break;

        default:
            break;
        }

        // Presses are always reported as consumed, even when nothing changed.
        return true;
    }

    @Override
    public boolean mouseReleased( int x, int y, int nButton, Point m_LeftTop, Point m_Offset )
    {
        return false;
    }

    @Override
    public void cancel()
    {
        // Removes the in-progress transition's children, refreshes the view and releases the
        // tool's button.
        if ( m_Transition != null )
            m_Transition.removeChilds();
        m_Controller.repaintAction( null );

        if ( m_Button != null )
            m_Button.setSelected( false );
    }

    @Override
    public void enable()
    {

    }

    /**
     * This and every method below throws UnsupportedOperationException when called.
     */
    @Override
    public long getCalculatorValue()
    {
        throw new UnsupportedOperationException( "Not supported yet." );
    }

    @Override
    public void setCalculatorValue( long nValue )
    {
        throw new UnsupportedOperationException( "Not supported yet." );
    }

    @Override
    public JDTAlphabit getAlphabit()
    {
        throw new UnsupportedOperationException( "Not supported yet." );
    }

    @Override
    public boolean isEnabled( char bChar )
    {
        throw new UnsupportedOperationException( "Not supported yet." );
    }

    @Override
    public void setEnable( char bChar, boolean bEnable )
    {
        throw new UnsupportedOperationException( "Not supported yet." );
    }

    @Override
    public JDTComplexMachine getComplexMachine()
    {
        throw new UnsupportedOperationException( "Not supported yet." );
    }

    @Override
    public void changeMachine( JDTComplexMachine p_NewComplexMachine )
    {
        throw new UnsupportedOperationException( "Not supported yet." );
    }
}
