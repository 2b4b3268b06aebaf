/*
 * Base rectangle for virtual panels drawn on a shared drawing context. It holds its bounds and
 * paints a filled, bordered box only when the repaint area touches it. On resize it stores the new
 * size and asks the context to repaint that area. Its input handlers return false here, and
 * subclasses override the ones they handle.
 */
package com.garlanix.jdt;

import java.awt.Graphics;
import java.awt.Rectangle;

//### Basic panel from which all other virtual panels will be derived.
public class JDTPanel implements JDTColorsInterface
{
    // Member variables ///////////////////////////////////////////////////////

    protected int			  nLeft, nTop, nWidth, nHeight;
    protected JDTDrawContext  p_Context;      // the drawing context

    // Constructors ///////////////////////////////////////////////////////////

    public JDTPanel(int nLeft, int nTop, int nWidth, int nHeight,
        JDTDrawContext p_Context)
    {
        this.nLeft = nLeft;
        this.nTop = nTop;

        this.nWidth = nWidth;
        this.nHeight = nHeight;

        this.p_Context = p_Context;
    }

    // Methods ////////////////////////////////////////////////////////////////

    // panel drawing
    public void paint(Graphics g, Rectangle r)
    {
        // Drawing is skipped when the panel lies wholly outside the repaint rectangle r; for
        // example, a panel at left 515 is skipped if r ends at x 500.
        if(nLeft > r.x+r.width || nTop > r.y+r.height ||
            nTop + nHeight < r.y || nLeft + nWidth < r.x)
        {
            return;
        }

        // The clip stays set on g, so this fill and any drawing a subclass does afterwards remain
        // inside the panel.
        g.setClip(nLeft, nTop, nWidth, nHeight);
        g.setColor(PANEL_BACKGROUND_COLOR);
        g.fillRect(nLeft, nTop, nWidth, nHeight);
        g.setColor(BORDER_COLOR);
        // Subtracting one keeps the right and bottom border lines inside the clip, since drawRect
        // covers one pixel beyond the given width and height.
        g.drawRect(nLeft, nTop, nWidth - 1, nHeight - 1);
    }

    // panel resize
    public void resize(int nWidth, int nHeight)
    {
        this.nWidth = nWidth;
        this.nHeight = nHeight;

        p_Context.repaintContext(nLeft, nTop, nWidth, nHeight);
    }

	// properties
    public int getHeight()
    {
        return nHeight;
    }

    public int getLeft()
    {
        return nLeft;
    }

    public int getTop()
    {
        return nTop;
    }

    public int getWidth()
    {
        return nWidth;
    }

    public boolean mouseMoved(int nX, int nY)
    {
        return false;
    }

    public boolean keyTyped(int nKeyCode, char chKey)
    {
        return false;
    }

    public boolean mousePressed(int nX, int nY, int nButton)
    {
        return false;
    }

    public boolean mouseReleased(int nX, int nY, int nButton)
    {
        return false;
    }
}
