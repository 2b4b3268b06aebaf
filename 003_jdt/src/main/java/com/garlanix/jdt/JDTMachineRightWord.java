/*
 * A diagram machine that, when reached, shifts the line right by one word through
 * JDTLine.shiftRightWord, recording the change in the given undo element. It draws the base
 * highlight and then a centred ". R ." label, with the power as a small exponent when it is not 1.
 * Its input and output points sit 10 pixels below the centre, 10 pixels to either side.
 */
package com.garlanix.jdt;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;

/** Symbol shift right by 1 word. **/
public class JDTMachineRightWord extends JDTMachineStub {

    public JDTMachineRightWord(JDTComplexMachine p_Parent) {
        super("Shift Left by Word", new Dimension(40,40), p_Parent, MT_RIGHT_WORD);
    }

    @Override
    public void paint(Graphics g, Rectangle rRect, Point p_LeftTop, Point p_Canvas) {
        super.paint(g, rRect, p_LeftTop, p_Canvas);
        Point p_Draw = new Point(m_Bounds.x + p_LeftTop.x + p_Canvas.x + (m_Bounds.width / 2), m_Bounds.y + p_LeftTop.y + p_Canvas.y + (m_Bounds.height / 2));
        String szLabel = ". R .";
        drawLabel(g, szLabel, p_Draw, 16);
        if (nPower != 1) {
            // drawLabel has already moved p_Draw to the main label's text origin, so these offsets
            // place the power up and to the right of that text, not of the machine centre.
            p_Draw.x += 25;
            p_Draw.y -= 20;
            drawLabel(g, ""+nPower, p_Draw, 10);
        }
    }

    @Override
    public void doAction(JDTLine m_Line, JDTUndoLogElementAction undo) {
        m_Line.shiftRightWord(undo);
    }

    @Override
    public Point getInputPoint() {
        Point p_Input = getCenter();
        p_Input.x -= 10;
        p_Input.y += 10;
        return p_Input;
    }

    @Override
    public Point getOutputPoint() {
        Point p_Output = getCenter();
        p_Output.x += 10;
        p_Output.y += 10;
        return p_Output;
    }
}
