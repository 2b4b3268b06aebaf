/*
 * Holds a list of buttons inside a panel rectangle and passes mouse events and painting on to
 * them. Event coordinates are made relative to the panel by subtracting nLeft and nTop before each
 * button sees them. The first button that reports an event as handled ends the loop, so earlier
 * buttons take priority. Button redraw requests come back through redrawButton, which converts the
 * button's bounds to context coordinates.
 */
package com.garlanix.jdt;

import java.awt.Graphics;
import java.awt.Rectangle;
import java.util.Enumeration;
import java.util.Vector;

import javafx.scene.canvas.GraphicsContext;

public class JDTButtonPanel extends JDTPanel implements JDTButtonHandler
{
    /** Buttons */
    private Vector<JDTButton>	m_Buttons;

    
    public JDTButtonPanel( int nLeft, int nTop, int nWidth, int nHeight, JDTDrawContext p_Context )
    {
        super( nLeft, nTop, nWidth, nHeight, p_Context );

        // Buttons are kept in insertion order, which is also the order for hit testing and
        // painting.
        m_Buttons = new Vector<JDTButton>();
    }

    /**
     * Do some action with the button. You can start application inside the JDTButtonHandler in this function
     */
    @Override
    public void OnButtonPressed( JDTButton p_Button, Object p_Data ) {
    }

    /**
     * Add button to the panel
     */
    public void addButton( JDTButton p_Button )
    {
        m_Buttons.add( p_Button );
    }

    /**
     * Get buttons
     * @return - Enumeration of JDTButton
     */
    public Enumeration elements()
    {
        // The enumeration runs over the live list, not a copy.
        return m_Buttons.elements();
    }

    /**
     * These functions delete all the buttons
     */
    public void removeAll()
    {
        // Empties the list, so later events and paints reach no button.
        m_Buttons.removeAllElements();
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public void redrawButton( JDTButton p_Button )
    {
        // Adds the panel origin to the button's panel-relative bounds so that only that button's
        // area is repainted.
        p_Context.repaintContext( nLeft + p_Button.getBounds().x, nTop + p_Button.getBounds().y, p_Button.getBounds().width,
                p_Button.getBounds().height );
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean mouseMoved( int x, int y )
    {
        // Test buttons
        Enumeration e = m_Buttons.elements();
        // Moves are passed on without a panel bounds check, so buttons also see points outside the
        // panel.
        while ( e.hasMoreElements() )
        {
            JDTButton p_Current = (JDTButton)e.nextElement();
            if ( p_Current.mouseMoved( x - nLeft, y - nTop ) )
                return true;
        }

        return false;
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public boolean mousePressed( int x, int y, int nButton )
    {
        // First check that the point is inside the panel
        if ( nLeft <= x && nTop <= y && nTop + nHeight >= y && nLeft + nWidth >= x )
        {
            // Test buttons
            Enumeration e = m_Buttons.elements();
            // Buttons are tested only when the point lies inside the panel, edges included, for
            // example a panel at x 10 with width 100 accepts x from 10 to 110.
            while ( e.hasMoreElements() )
            {
                JDTButton p_Current = (JDTButton)e.nextElement();
                if ( p_Current.mousePressed( x - nLeft, y - nTop, nButton ) )
                    return true;
            }
        }

        return false;
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public boolean mouseReleased( int x, int y, int nButton )
    {
        // Test buttons
        Enumeration e = m_Buttons.elements();
        while ( e.hasMoreElements() )
        {
            JDTButton p_Current = (JDTButton)e.nextElement();
            // Releases, like moves, reach the buttons wherever the pointer is.
            if ( p_Current.mouseReleased( x - nLeft, y - nTop, nButton ) )
                return true;
        }

        return false;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void paint( Graphics g, Rectangle rRect )
    {
        super.paint( g, rRect );

        // Buttons are painted over the panel background only when the repaint area touches the
        // panel, edges included.
        if ( nLeft <= rRect.x + rRect.width && nTop <= rRect.y + rRect.height && nTop + nHeight >= rRect.y
                && nLeft + nWidth >= rRect.x )
        {
            // Paint buttons
            Enumeration e = m_Buttons.elements();
            while ( e.hasMoreElements() )
            {
                JDTButton p_Current = (JDTButton)e.nextElement();
                p_Current.paint( g, rRect, nLeft, nTop );
            }
        }
    }
    
    @Override
    void paintRaw(  GraphicsContext g, Rectangle rRect )
   {
      // The JavaFX path draws only the base panel, and no buttons.
      super.paintRaw( g, rRect );
   }

}
