/*
 * Machine that writes one fixed sign from its parent's alphabet at the line's current machine
 * position. The sign starts as the alphabet's first sign, can be changed through the
 * JDTAlphabitSource setter, and is saved after the base fields. Painting draws either a lambda
 * image or the quoted sign at the machine's centre, and adds the power value when it is not 1.
 */
package com.garlanix.jdt;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javafx.scene.canvas.GraphicsContext;

///////////////////////////////////////////////////////////////////////
/*!
 * Write sign machine
 *
 */
///////////////////////////////////////////////////////////////////////
public class JDTMachineAlpha extends JDTMachineStub implements JDTAlphabitSource
{
    /**
     * The one sign this machine writes; isEnabled is true only for this character.
     */
    protected char m_Sign;

    /*! Constuct using parent */
    public JDTMachineAlpha(JDTComplexMachine p_Parent)
    {
        super("Alpha", new Dimension(40, 40), p_Parent, JDTMachine.MT_WRITE);

        // The parent must be non-null and its alphabet must hold at least one sign, since index 0
        // is the default choice.
        m_Sign = p_Parent.getAlphabit().getSignAt(0);
    }

    /*! Paint itself to graphics */
    public void paint(Graphics g, Rectangle rRect, Point p_LeftTop, Point p_Canvas)
    {
        super.paint(g, rRect, p_LeftTop, p_Canvas);

        // Screen centre is the bounds origin plus both offsets plus half the size; bounds
        // (10,20,40,40) with zero offsets give (30,40).
        Point p_Draw =
            new Point(
                m_Bounds.x + p_LeftTop.x + p_Canvas.x + m_Bounds.width / 2,
                m_Bounds.y + p_LeftTop.y + p_Canvas.y + m_Bounds.height / 2);

        if (getParent().getAlphabit().isLambda(m_Sign))
        {
            Image image = JDTResources.m_ImageLambda;
            int nWidth = image.getWidth(null);
            int nHeight = image.getHeight(null);

            g.drawImage(image, p_Draw.x - nWidth / 2, p_Draw.y - nHeight / 2, nWidth, nHeight, null);
        }
        else
        {
            String szLabel = ".'" + m_Sign + "' .";

            drawLabel(g, szLabel, p_Draw, 16);
        }

        // The power appears only when it is not 1, as a small label 25 right of and 20 above the
        // centre.
        if (nPower != 1)
        {
            p_Draw.x += 25;
            p_Draw.y -= 20;

            drawLabel(g, "" + nPower, p_Draw, 10);
        }
    }

    /*! Paint itself to graphics */
    public void paintRaw(GraphicsContext g, Rectangle rRect, Point p_LeftTop, Point p_Canvas)
    {
        super.paintRaw(g, rRect, p_LeftTop, p_Canvas);

        Point p_Draw =
            new Point(
                m_Bounds.x + p_LeftTop.x + p_Canvas.x + m_Bounds.width / 2,
                m_Bounds.y + p_LeftTop.y + p_Canvas.y + m_Bounds.height / 2);

        if (getParent().getAlphabit().isLambda(m_Sign))
        {
            javafx.scene.image.Image image = JDTResourcesRaw.m_ImageLambda;
            double nWidth = image.getWidth();
            double nHeight = image.getHeight();

            g.drawImage(image, p_Draw.x - nWidth / 2, p_Draw.y - nHeight / 2, nWidth, nHeight);
        }
        else
        {
            String szLabel = ".'" + m_Sign + "' .";

            drawLabelRaw(g, szLabel, p_Draw, 16);
        }

        if (nPower != 1)
        {
            // The JavaFX path places the power label closer to the centre and draws it larger than
            // the AWT path does.
            p_Draw.x += 10;
            p_Draw.y -= 10;

            drawLabelRaw(g, "" + nPower, p_Draw, 12);
        }
    }

    /*! Serialize */
    public void serialize(DataOutputStream dos) throws IOException
    {
        super.serialize(dos);

        // Written after the base fields, so deserialize reads it last, in the same position.
        dos.writeChar(m_Sign);
    }

    /*! Deserialize */

    public void deserialize(DataInputStream dis) throws IOException
    {
        super.deserialize(dis);

        m_Sign = dis.readChar();
    }

    /*! return alphabit */
    public JDTAlphabit getAlphabit()
    {
        return getParent().getAlphabit();
    }

    /*! Return true if enabled some sign */
    public boolean isEnabled(char bChar)
    {
        return bChar == m_Sign;
    }

    /*! Set enabled state for sign */
    public void setEnable(char bChar, boolean bEnable)
    {
        // Only enabling changes the sign, and a call with false leaves it as it is, so exactly one
        // sign stays enabled.
        if (bEnable)
            m_Sign = bChar;
    }

    /*! Do machine action */
    public void doAction(JDTLine m_Line, JDTUndoLogElementAction undo)
    {
        m_Line.setValueAt(m_Line.getMachinePosition(), m_Sign, undo);
    }

    public boolean isPowerCalculator()
    {
        return false;
    }

    public boolean isAlphabit()
    {
        return true;
    }

    public Point getInputPoint()
    {
        // Ports sit 12 left or right of the centre and 10 below it; a centre of (100,50) gives
        // input (88,60) and output (112,60).
        Point p_Input = getCenter();

        p_Input.x -= 12;
        p_Input.y += 10;

        return p_Input;
    }

    public Point getOutputPoint()
    {
        Point p_Output = getCenter();

        p_Output.x += 12;
        p_Output.y += 10;

        return p_Output;
    }
}


///////////////////////////////////////////////////////////////////////
////////////////////////////// END ////////////////////////////////////
///////////////////////////////////////////////////////////////////////
