/*
 * Draws a text button: it shares state and events with JDTButtonStub, and its caption text is also
 * the data handed to the handler. Painting fills the background, draws a raised bevel on hover or
 * a sunken frame when pressed or selected, and centres the text in a bold 16-point font.
 */
package com.garlanix.jdt;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;

public class JDTButtonText extends JDTButtonStub
{
    // Text
    private String	szText;

    /**
     * Create the text button
     */
    public JDTButtonText( Rectangle r_Bounds, String szCaption, JDTButtonHandler p_Panel, String szText )
    {
        // The text is passed as the button's data, so the handler receives it on a press.
        super( r_Bounds, szCaption, p_Panel, szText );

        this.szText = szText;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void paint( Graphics g, Rectangle rRect, int nLeft, int nTop )
    {
        Rectangle r_Tmp = new Rectangle( m_Bounds.x + nLeft, m_Bounds.y + nTop, m_Bounds.width, m_Bounds.height );
        if ( r_Tmp.intersects( rRect ) )
        {
            g.setColor( BUTTON_BACKGROUND_COLOR );
            g.fillRect( r_Tmp.x + 1, r_Tmp.y + 1, r_Tmp.width - 2, r_Tmp.height - 2 );
            // The bevel is white on the top and left edges and black on the right and bottom
            // edges.
            if ( bHighlighted && !bPressed && !bSelected )
            {
                g.setColor( Color.white );
                g.drawLine( r_Tmp.x, r_Tmp.y, r_Tmp.x + r_Tmp.width - 1, r_Tmp.y );
                g.drawLine( r_Tmp.x, r_Tmp.y, r_Tmp.x, r_Tmp.y + r_Tmp.height - 1 );

                g.setColor( Color.black );
                g.drawLine( r_Tmp.x + r_Tmp.width - 1, r_Tmp.y, r_Tmp.x + r_Tmp.width - 1, r_Tmp.y + r_Tmp.height - 1 );
                g.drawLine( r_Tmp.x, r_Tmp.y + r_Tmp.height - 1, r_Tmp.x + r_Tmp.width - 1, r_Tmp.y + r_Tmp.height - 1 );
            }
            else if ( bPressed || bSelected )
                g.draw3DRect( r_Tmp.x, r_Tmp.y, r_Tmp.width - 1, r_Tmp.height - 1, false );

            int nWidth = 0;
            int nHeight = 0;

            // Draw the text
            g.setFont( new java.awt.Font( "Arial", java.awt.Font.BOLD, 16 ) );
            // Half the font height and half the text width are used to centre the text.
            nHeight = g.getFontMetrics().getHeight() / 2;

            nWidth = g.getFontMetrics().stringWidth( szText ) / 2;

            // For example, 40-pixel text in an 80-pixel button at x 0 starts at 40 - 20 - 2 = 18,
            // and the baseline sits half a font height below the button's middle, less 4.
            Point p_Draw = new Point( r_Tmp.x + r_Tmp.width / 2 - nWidth - 2, r_Tmp.y + nHeight + r_Tmp.height / 2 - 4 );
            g.setColor( TEXT_COLOR );
            g.drawString( szText, p_Draw.x, p_Draw.y );
        }
    }
}
