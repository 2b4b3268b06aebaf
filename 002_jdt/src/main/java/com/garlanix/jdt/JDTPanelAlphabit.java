/*
 * Lists the signs of an alphabet as a grid of toggle buttons, seven per row, and writes each
 * toggle back to a JDTAlphabitSource. enableAlphabit must run before any press, since it installs
 * the source and rebuilds the buttons. In multi-select mode an extra All Signs button switches
 * every sign at once, while in single mode pressing a sign clears the marks on the rest. Each sign
 * button's data is the one-character string of its sign; the All Signs button's data is All.
 */
package com.garlanix.jdt;

import java.awt.Font;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.util.Enumeration;

//### Alphabet signs list
public class JDTPanelAlphabit extends JDTButtonPanel
{
    private static final int nSize = 42;

    private String         szCaption;
    JDTAlphabitSource      p_AlphabitSource;
    /**
     * Y of the sign grid; the All Signs bar sits in the band above it, from 45 to 87.
     */
    private int            nButtonTop = 90; //### Top of the sign buttons area
    private boolean        m_Single;

    // Constructors ///////////////////////////////////////////////////////////

    public JDTPanelAlphabit(JDTDrawContext p_Context)
    {
        // Height is the context height less 148 pixels; resize applies the same offset.
        super(
            8,
            84,
            318,
            (int)p_Context.getContextDimension().getHeight() - 12 - 96 - 30 - 10,
            p_Context);

        nButtonTop = 90;
        szCaption = "Select Sign(s)";
        p_AlphabitSource = null;
    }

    // Methods ////////////////////////////////////////////////////////////////

    public void paint(Graphics g, Rectangle r)
    {
        super.paint(g, r);

        // The caption is skipped when the panel lies wholly outside the repaint rectangle r.
        if(nLeft > r.x+r.width || nTop > r.y+r.height ||
            nTop + nHeight < r.y || nLeft + nWidth < r.x)
        {
            return;
        }

        // caption centered above the sign buttons
        g.setFont(new Font("Arial", Font.BOLD, 14));
        // The caption is centred horizontally, and its baseline sits (90-42-3)/2 = 22 pixels below
        // nTop plus half the font height, minus 4.
        int nHalfHeight = g.getFontMetrics().getHeight()/2;
        int nHalfWidth = g.getFontMetrics().stringWidth(szCaption)/2;
        Point ptPosition = new Point(nLeft + nWidth/2 - nHalfWidth,
            nHalfHeight + (nTop + (nButtonTop-nSize-3)/2) - 4);

        g.setColor(TEXT_COLOR);
        g.drawString(szCaption, ptPosition.x, ptPosition.y);
    }

    public void enableAlphabit(JDTAlphabitSource p_AlphabitSource, boolean bSingle)
    {
        m_Single = bSingle;
        this.p_AlphabitSource = p_AlphabitSource;
        // Old buttons are removed first, so calling again with another source or mode rebuilds the
        // grid from scratch.
        this.removeAll();
        if(!m_Single)
        {
            JDTButton btn;
            // Spans all seven columns: 7*45-3 = 312 pixels wide.
            btn = new JDTButtonText(
                new Rectangle(3, nButtonTop-3-nSize, 7*(nSize+3)-3, nSize),
                "All Signs", this, "All"); //### Create ALL SIGNS selector. It is one of the buttons;
                                    // when enumerating through the list the pressed button
                                    // itself is skipped.
            addButton(btn);
        }

        // create one button per each alphabet sign
        for(int i = 0; i < p_AlphabitSource.getAlphabit().getSignsCount(); i++)
        {
            // Sign i goes to column i%7 and row i/7: i=9 lands at x=93, y=138.
            char ch = p_AlphabitSource.getAlphabit().getSignAt(i);
            JDTButton btn;
            if(p_AlphabitSource.getAlphabit().isLambda(ch))
            {
                btn = new JDTButtonImage(
                    new Rectangle(3 + (i%7)*(nSize+3), nButtonTop+3 + (i/7)*(nSize+3),
                        nSize, nSize),
                    "Lambda Sign", JDTResources.m_ImageMachineLambda, this, ch+"");
                addButton(btn);
            }
            else
            {
                btn = new JDTButtonText(
                    new Rectangle(3 + (i%7)*(nSize+3), nButtonTop+3 + (i/7)*(nSize+3),
                        nSize, nSize),
                    "Sign " + ch, this, ch+"");
                addButton(btn);
            }
            // Buttons start marked for the signs the source already enables.
            if(p_AlphabitSource.isEnabled(ch))
                btn.setSelected(true);
        }
    }

    public void disableAlphabit()
    {
        // no alphabet
    }

    public void resize(int nWidth, int nHeight)
    {
        this.nHeight = nHeight - 12 - 96 - 30 - 10;
    }

//IMPLEMENTS (JDTButtonHandler)

    public void OnButtonPressed(JDTButton p_Button, Object param)
    {
        String szPress = (String)param;
        // Sign data is a single character, so it never equals All.
        if(szPress.equals("All"))
        {
            boolean bEnable = false;
            // Stops at the first unmarked sign button: if any sign is off, all are turned on; if
            // all are on, all are turned off.
            for(Enumeration i = elements(); i.hasMoreElements() == true && !bEnable;)
            {
                JDTButton b = (JDTButton)i.nextElement();
                if(b == p_Button)
                    continue;
                bEnable = !b.getSelected();
            }

            for(Enumeration i = elements(); i.hasMoreElements() == true;)
            {
                JDTButton b = (JDTButton)i.nextElement();
                if(b == p_Button)
                    continue;
                char ch = ((String)b.getData()).charAt(0);
                b.setSelected(bEnable);
                p_AlphabitSource.setEnable(ch, bEnable);
            }
            // The whole panel is repainted because every button may have changed.
            p_Context.repaintContext(nLeft, nTop, nWidth, nHeight);
        }
        else
        {
            char ch = szPress.charAt(0);
            if(!m_Single)
            {
                // The source gets the inverted state before the button flips, so both end up
                // agreeing.
                p_AlphabitSource.setEnable(ch, !p_Button.getSelected());
                p_Button.setSelected(!p_Button.getSelected());
            }
            else
            {
                // The pressed sign is always enabled, even if it was already marked; the other
                // buttons only lose their mark here, and their state in the source is left as it
                // was.
                p_AlphabitSource.setEnable(ch, true);
                p_Button.setSelected(true);

                // Reset all other buttons

                for(Enumeration i = elements(); i.hasMoreElements() == true;)
                {
                    JDTButton b = (JDTButton)i.nextElement();
                    if(b == p_Button)
                        continue;
                    b.setSelected(false);
                }
            }
        }
    }
}
