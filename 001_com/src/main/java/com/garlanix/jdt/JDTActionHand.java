/*
 * Pans the view. A press records the mouse point and the current offset. Moves during the drag set
 * the paint area offset to that recorded offset plus the mouse travel, and a release ends the
 * drag. It paints nothing, and its calculator and alphabit members return fixed defaults or
 * delegate to the environment's machine.
 */
package com.garlanix.jdt;

import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;

import javafx.scene.canvas.GraphicsContext;

/**
 * let you to move visual area
 */
public class JDTActionHand implements JDTAction, JDTColorsInterface {
    protected JDTActionController m_Controller;
    protected JDTEnvironment m_Environment;
    /**
     * True from a press until the next release; mouseMoved acts only while it is set.
     */
    protected boolean bDrag;
    protected Point m_Drag;
    protected Point m_LastOffset;
    protected Rectangle r_Current;

    public JDTActionHand(JDTActionController m_Controller, JDTButton m_Button, JDTEnvironment m_Environment) {
        this.m_Environment = m_Environment;
        this.m_Controller = m_Controller;
        r_Current = null;
        m_Drag = null;
    }

    public void paint(Graphics g, Rectangle rRect, Point m_LeftTop, Point m_Offset) {
    }

    @Override
	public void paintRaw(GraphicsContext g, Rectangle rRect, Point m_LeftTop, Point m_Offset) {
    }

    public boolean mouseMoved(int x, int y, Point m_LeftTop, Point m_Offset) {
        if(bDrag){
            // Offset is computed from the press-time values, not accumulated per move: a press at
            // (100,100) with offset (0,0) followed by a move to (130,90) gives offset (30,-10).
            m_Controller.setPaintAreaOffset(new Point(m_LastOffset.x + x - m_Drag.x,
                                                 m_LastOffset.y + y - m_Drag.y));
            m_Controller.repaintAction(null);
            return true;
        }
        return false;
    }

    public boolean mousePressed(int x, int y, int nButton, Point m_LeftTop, Point m_Offset) {
        // A second press during a drag is ignored and reports false.
        if(!bDrag){
            bDrag = true;
            m_Drag = new Point(x, y);
            m_LastOffset = new Point(m_Offset.x, m_Offset.y);
            return true;
        }
        return false;
    }

    public boolean mouseReleased(int x, int y, int nButton, Point m_LeftTop, Point m_Offset) {
        if(bDrag){
            bDrag = false;
            return true;
        }
        return false;
    }

    public void cancel() {
    }

    public void enable() {
    }

    @Override
	public long getCalculatorValue() {
        // Panning has no value of its own, so the calculator shows 1.
        return 1;
    }

    @Override
	public void setCalculatorValue(long nValue) {
    }

    public JDTAlphabit getAlphabit() {
        return m_Environment.getMachine().getAlphabit();
    }

    public boolean isEnabled(char bChar) {
        return false;
    }

    public void setEnable(char bChar, boolean bEnable) {
    }

    public JDTComplexMachine getComplexMachine() {
        return null;
    }

    public void changeMachine(JDTComplexMachine p_NewComplexMachine) {
    }
}
