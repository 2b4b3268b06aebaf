/*
 * Draws an image button: it shares all state and event handling with JDTButtonStub and only
 * replaces how the face is painted. It fills the background, adds a hover outline or a sunken
 * frame depending on the state flags, and centres the image inside the bounds.
 */
package com.garlanix.jdt;

import java.awt.Graphics;
import java.awt.Image;
import java.awt.Rectangle;

/**
 * The button. This class is different from JDTButtonStub only draw function. It draws the image
 */
public class JDTButtonImage extends JDTButtonStub
{
    // Image
    private Image m_Image;
    /**
     * Create the image button
     */
    public JDTButtonImage( Rectangle r_Bounds, String szCaption, Image m_Image, JDTButtonHandler p_Panel, Object p_Data )
    {
        super( r_Bounds, szCaption, p_Panel, p_Data );

        this.m_Image = m_Image;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void paint( Graphics g, Rectangle rRect, int nLeft, int nTop )
    {
        // Button bounds are relative to the panel, so they are shifted by the panel origin before
        // testing them against the area being repainted.
        Rectangle r_Tmp = new Rectangle( m_Bounds.x + nLeft, m_Bounds.y + nTop, m_Bounds.width, m_Bounds.height );
        if ( r_Tmp.intersects( rRect ) )
        {
            g.setColor( BUTTON_BACKGROUND_COLOR );
            g.fillRect( r_Tmp.x + 1, r_Tmp.y + 1, r_Tmp.width - 2, r_Tmp.height - 2 );
            // The outline shows only on hover, and the pressed or selected state draws a sunken
            // frame instead.
            if ( bHighlighted && !bPressed && !bSelected )
            {
                g.setColor( TEXT_COLOR );
                g.drawRect( r_Tmp.x + 1, r_Tmp.y + 1, r_Tmp.width - 2, r_Tmp.height - 2 );
            }
            else if ( bPressed || bSelected )
                g.fill3DRect( r_Tmp.x, r_Tmp.y, r_Tmp.width - 1, r_Tmp.height - 1, false );

            // Centres the image, for example a 24-pixel image in a 40-pixel button is drawn 8
            // pixels in.
            int nWidth = m_Image.getWidth( null );
            int nHeight = m_Image.getHeight( null );
            g.drawImage( m_Image, r_Tmp.x + ( r_Tmp.width - nWidth ) / 2, r_Tmp.y + ( r_Tmp.height - nHeight ) / 2,
                    nWidth, nHeight, null );
        }
    }
}
