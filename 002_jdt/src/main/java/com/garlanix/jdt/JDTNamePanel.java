/*
 * Shows the current machine's name, prefixed by its parent's name, as a bold label in a
 * fixed-position bar whose width follows the drawing context. setText builds the string, paint
 * draws the inherited background and then the label, and resize recomputes the width.
 */
package com.garlanix.jdt;

import java.awt.Font;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;

//### Current machine name and its parent's name
public class JDTNamePanel extends JDTButtonPanel
{
    private static final int nSize = 42;

    private JDTComplexMachine     p_Machine;
    private String     szText;

    // Constructors ///////////////////////////////////////////////////////////

    public JDTNamePanel(JDTDrawContext p_Context)
    {
        // The width is the context width minus 523, so a 1000-pixel-wide context gives a 477-pixel
        // bar starting at x 515.
        super(
            515,
            33,
            (int)p_Context.getContextDimension().getWidth() - 462 - 51 - 5 - 5,
            48,
            p_Context);

        p_Machine = null;
        szText = "NO MACHINE";
    }

    // Methods ////////////////////////////////////////////////////////////////

    protected void drawLabel(Graphics g, String szLabel, Point ptPosition,
        int nSize)
    {
        g.setFont(new Font("Arial", Font.BOLD, nSize));
        // Moves y down by half the line height so the text sits near the requested centre; this
        // changes the caller's Point.
        ptPosition.y += g.getFontMetrics().getHeight()/2;
        g.setColor(TEXT_COLOR);
        g.drawString(szLabel, ptPosition.x, ptPosition.y);
    }

    public void paint(Graphics g, Rectangle r)
    {
        if(nLeft > r.x+r.width || nTop > r.y+r.height ||
            nTop + nHeight < r.y || nLeft + nWidth < r.x)
        {
            return;
        }

        super.paint(g, r);

        drawLabel(g, szText, new Point(nLeft + 6, nTop + nHeight/2), 14);
    }

    public void setText(JDTComplexMachine p_Machine)
    {
        this.p_Machine = p_Machine;
        if(this.p_Machine == null)
        {
            szText = "NO MACHINE";
        }
        else
        {
            szText = p_Machine.getName();
            // A top-level machine shows only its name, while a child reads "parent\child".
            if(p_Machine.getParent() != null)
                szText = p_Machine.getParent().getName() + "\\" + szText;
        }
    }

    public void resize(int nWidth, int nHeight)
    {
        // Only the width follows the new size, and the height stays at 48.
        this.nWidth = nWidth - 462 - 51 - 5 - 5;
    }
}
