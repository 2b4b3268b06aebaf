/*
 * Shows a horizontal strip of tape cells from the environment's line and lets the user move the
 * machine position or write signs on it. Four image buttons at the ends scroll the window, and
 * each carries an Integer code 1 to 4 that OnButtonPressed switches on. Arrow keys and cell clicks
 * move the position through the line. nLeftPosition is the first visible machine position and
 * nPage is how many cells fit. Each paint first calls autoFitMachine, so the cell under the
 * machine is always pulled back into view, even after a button scroll moved it out.
 */
package com.garlanix.jdt;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.KeyEvent;

///////////////////////////////////////////////////////////////////////
/*!
 * Panel for display line window
 *
 */
///////////////////////////////////////////////////////////////////////
public class JDTLinePanel extends JDTButtonPanel
{
    /**
     * Side in pixels of each square button; the button row is nSize + 6 = 48 pixels high.
     */
    private static final int nSize = 42;
    JDTEnvironment m_Environment;
    private JDTButton m_ButtonRight;
    private JDTButton m_ButtonRightPage;
    private long nPosition;
    /**
     * Machine position shown in the first visible cell.
     */
    private long nLeftPosition;
    /**
     * Number of cells that fit between the buttons, set only by calculatePage.
     */
    private long nPage;
    /**
     * Side in pixels of one cell; with a 3 pixel gap each cell takes a 31 pixel slot.
     */
    private int nSizeCell;

    public JDTLinePanel(JDTEnvironment p_Environment, JDTDrawContext p_Context)
    {
        // Width is the context width less 337, the same margin resize uses; for a 1000 pixel wide
        // context that gives 663.
        super(329, 84,
            (int)p_Context.getContextDimension().getWidth() - 33 - 294 - 5 - 5, nSize + 6, p_Context);

        m_Environment = p_Environment;

        // The two left buttons sit at x 3 and 48, and their total of 90 pixels is the offset where
        // the cells begin.
        addButton(new JDTButtonImage(new Rectangle(3, 3, nSize, nSize), "Page Left", JDTResources.m_ImageLeftPage, this, new Integer(1)));
        addButton(new JDTButtonImage(new Rectangle(3 + 45, 3, nSize, nSize), "Left", JDTResources.m_ImageLeft, this, new Integer(2)));
        // The right-hand buttons are positioned from nWidth, so resize has to move them; the left
        // ones stay fixed.
        addButton(m_ButtonRight = new JDTButtonImage(new Rectangle(nWidth - 6 - (nSize + 42), 3, nSize, nSize), "Right", JDTResources.m_ImageRight, this, new Integer(3)));
        addButton(m_ButtonRightPage = new JDTButtonImage(new Rectangle(nWidth - 3 - nSize, 3, nSize, nSize), "Page Left", JDTResources.m_ImageRightPage, this, new Integer(4)));

        nSizeCell = 28;
        nPosition = 0;
        nLeftPosition = 0;
        nPage = 0;

        calculatePage();
    }

    private void calculatePage()
    {
        // Removes four button slots of 45 pixels and divides the rest by the 31 pixel cell slot,
        // truncating; a width of 663 gives (663 - 180) / 31 = 15 cells.
        nPage = (nWidth - 4 * (nSize + 3)) / (nSizeCell + 3);
    }

    /**
     * Codes 1 and 2 move the window forward by a page or one cell, and codes 3 and 4 move it back,
     * with no lower or upper bound applied here.
     */
    public void OnButtonPressed(JDTButton p_Button, Object p_Data)
    {
        if (p_Data != null)
        {
            int nMenu = (Integer)p_Data;

            switch (nMenu)
            {
            case 1: nLeftPosition += nPage;
                break;
            case 2: nLeftPosition += 1;
                break;
            case 3: nLeftPosition -= 1;
                    break;
            case 4: nLeftPosition -= nPage;
                    break;
            }
            p_Context.repaintContext(nLeft, nTop, nWidth, nHeight);
        }
    }

    /**
     * Returns true when the key was consumed: arrows move the machine, and any key the alphabet
     * accepts as a sign is written at the machine position.
     */
    public boolean keyTyped(int nCode, char bKey)
    {
        if (nCode == KeyEvent.VK_LEFT)
        {
            m_Environment.getLine().shiftLeft(null);

            // Scrolls by one cell only when the shift carried the machine just before the first
            // visible cell.
            if (m_Environment.getLine().getMachinePosition() < nLeftPosition)
                nLeftPosition--;

            p_Context.repaintContext(nLeft, nTop, nWidth, nHeight);

            return true;
        }
        else
        if (nCode == KeyEvent.VK_RIGHT)
        {
            m_Environment.getLine().shiftRight(null);

            // Scrolls by one cell when the machine passes the last visible cell, nLeftPosition +
            // nPage - 1.
            if (m_Environment.getLine().getMachinePosition() >= nLeftPosition + nPage)
                nLeftPosition++;

            p_Context.repaintContext(nLeft, nTop, nWidth, nHeight);

            return true;
        }
        else
        if (m_Environment.getMachine().getAlphabit().isSign(bKey))
        {
            m_Environment.getLine().setSignAtMachine(bKey, null);
            p_Context.repaintContext(nLeft, nTop, nWidth, nHeight);
            return true;
        }
        else
            return false;
    }

    /**
     * Keeps the machine position within the visible range by moving the window the least needed;
     * with nPage 15, nLeftPosition 0 and the machine at 20, nLeftPosition becomes 6, so the
     * machine shows in the last cell.
     */
    public void autoFitMachine()
    {
        if (m_Environment.getLine().getMachinePosition() < nLeftPosition)
            nLeftPosition = m_Environment.getLine().getMachinePosition();
        else
        if (m_Environment.getLine().getMachinePosition() > nLeftPosition + nPage - 1)
            nLeftPosition = m_Environment.getLine().getMachinePosition() - nPage + 1;
    }

    public boolean mousePressed(int x, int y, int nButton)
    {
        if (nLeft <= x && nTop <= y && nTop + nHeight >= y && nLeft + nWidth >= x)
        {
            // Buttons get the click first, and only a click they do not take can select a cell.
            if (!super.mousePressed(x, y, nButton))
            {
                // Only the vertical band of the cells counts, from 10 to 38 pixels below the top,
                // since the 28 pixel cells are centred in the 42 pixel row.
                if (y >= nTop + 3 + (nSize - nSizeCell) / 2 && y <= nTop + 3 + (nSize - nSizeCell) / 2 + nSizeCell)
                {
                    long nCellX = x - (nLeft + 3 + 90);

                    // Each 31 pixel slot, its gap included, maps to one cell; a click 70 pixels
                    // past the first cell's left edge gives 70 / 31 = 2, the third visible cell.
                    nCellX /= nSizeCell + 3;

                    if (nCellX >= 0 && nCellX < nPage)
                    {
                        long nMachine = nLeftPosition + nCellX;

                        m_Environment.getLine().setMachinePosition(nMachine, null);

                        p_Context.repaintContext(nLeft, nTop, nWidth, nHeight);
                        return true;
                    }
                }
            }
        }
        return false;
    }

    public void resize(int nWidth, int nHeight)
    {
        // Uses the same 337 pixel margin as the constructor; the height argument is not applied.
        this.nWidth = nWidth - 33 - 294 - 5 - 5;

        m_ButtonRight.setBound(new Rectangle(this.nWidth - 6 - (nSize + 42), m_ButtonRight.getBounds().y, m_ButtonRight.getBounds().width, m_ButtonRight.getBounds().height));
        m_ButtonRightPage.setBound(new Rectangle(this.nWidth - 3 - nSize, m_ButtonRightPage.getBounds().y, m_ButtonRightPage.getBounds().width, m_ButtonRightPage.getBounds().height));

        // nPage is recomputed last because it depends on the new width.
        calculatePage();
    }

    /*! Paint line on Graphics */
    public void paint(Graphics g, Rectangle rRect)
    {
        super.paint(g, rRect);

        if (nLeft <= rRect.x + rRect.width
            && nTop <= rRect.y + rRect.height
            && nTop + nHeight >= rRect.y
            && nLeft + nWidth >= rRect.x)
        {
            g.setColor(PANEL_BACKGROUND_COLOR);

            // Adjusts the window before the cells are drawn so the machine cell is among them.
            autoFitMachine();

            for (int i = 0; i < nPage; i++)
            {
                // x matches the 93 pixel offset mousePressed uses, and y centres the cell in the
                // button row.
                Point p_Point =
                    new Point(nLeft + 3 + 2 * (nSize + 3) + (nSizeCell + 3) * i, nTop + 3 + (nSize - nSizeCell) / 2);
                Dimension m_Size = new Dimension(nSizeCell - 1, nSizeCell - 1);

                // The machine cell is drawn as a raised double bevel; every other cell is filled
                // dark with a black border.
                if (m_Environment.getLine().isMachinePosition(nLeftPosition + i))
                {
                    g.setColor(PANEL_BACKGROUND_COLOR);
                    g.draw3DRect(p_Point.x, p_Point.y, m_Size.width, m_Size.height, false);
                    g.draw3DRect(p_Point.x + 1, p_Point.y + 1, m_Size.width - 2, m_Size.height - 2, true);
                }
                else
                {
                    g.setColor(DARK_PANEL_BACKGROUND_COLOR);
                    g.fillRect(p_Point.x, p_Point.y, m_Size.width, m_Size.height);
                    g.setColor(Color.black);
                    g.drawRect(p_Point.x, p_Point.y, m_Size.width, m_Size.height);
                }

                char bChar = m_Environment.getLine().getValueAt(nLeftPosition + i);

                // Moves the point to the cell centre, which drawLabel then treats as the centre of
                // the text.
                p_Point.x += m_Size.width / 2;
                p_Point.y += m_Size.height / 2;

                drawLabel(g, "" + bChar, p_Point, 12);
            }
        }
    }

    /*! Draw text label */

    protected void drawLabel(Graphics g, String szLabel, Point p_Draw, int nSize)
    {
        // The nSize parameter is the font size here and hides the static button size.
        g.setFont(new Font("Times New Roman", Font.BOLD, nSize));

        // Turns the centre point into the text baseline start; this changes the caller's Point.
        p_Draw.y += g.getFontMetrics().getHeight() / 2;
        p_Draw.x -= g.getFontMetrics().stringWidth(szLabel) / 2;

        g.setColor(Color.black);

        // Eight black copies at one pixel offsets make an outline, and the white copy drawn last
        // sits on top of them.
        g.drawString(szLabel, p_Draw.x - 1, p_Draw.y - 1);
        g.drawString(szLabel, p_Draw.x - 1, p_Draw.y);
        g.drawString(szLabel, p_Draw.x - 1, p_Draw.y + 1);
        g.drawString(szLabel, p_Draw.x, p_Draw.y - 1);
        g.drawString(szLabel, p_Draw.x, p_Draw.y + 1);
        g.drawString(szLabel, p_Draw.x + 1, p_Draw.y - 1);
        g.drawString(szLabel, p_Draw.x + 1, p_Draw.y);
        g.drawString(szLabel, p_Draw.x + 1, p_Draw.y + 1);

        g.setColor(Color.white);

        g.drawString(szLabel, p_Draw.x, p_Draw.y);
    }
}
