/*
 * Places new machines of one type onto the diagram. The constructor that takes a button builds a
 * pending machine through JDTMachineStub. Mouse moves drag a 40-pixel cursor frame around. A press
 * adds the pending machine to the environment's machine at the press point, snaps it to a 40-pixel
 * grid, builds the next pending machine with the same power and re-registers it with the
 * environment. Calculator and alphabit calls are routed to the pending machine.
 */
package com.garlanix.jdt;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;

import javafx.scene.canvas.GraphicsContext;

public class JDTActionBasicMachine implements JDTAction, JDTColorsInterface {
    /**
     * Type ID handed to JDTMachineStub.createMachineByID each time a pending machine is built.
     */
    protected int nMachineType;
    /**
     * Last mouse position in view coordinates and the centre of the cursor frame.
     */
    protected Point m_Point;
    protected JDTActionController m_Controller;
    protected JDTButton m_Button;
    protected JDTEnvironment m_Environment;
    /**
     * Machine shown under the cursor but not yet in the diagram; stays null while createMachine
     * has not run.
     */
    JDTMachine _new_machine;

    public JDTActionBasicMachine(int nMachineType, JDTActionController m_Controller, JDTButton m_Button, JDTEnvironment m_Environment) {
        this.m_Environment = m_Environment;
        this.m_Button = m_Button;
        this.nMachineType = nMachineType;
        this.m_Controller = m_Controller;
        m_Point = new Point(0, 0);
        createMachine();
    }

    /**
     * Leaves the button null, which cancel tolerates, and builds no machine, so presses only move
     * the cursor until createMachine is called.
     */
    public JDTActionBasicMachine(int nMachineType, JDTActionController m_Controller, JDTEnvironment m_Environment) {
        this.m_Environment = m_Environment;
        m_Button = null;
        this.nMachineType = nMachineType;
        this.m_Controller = m_Controller;
        m_Point = new Point(0, 0);
    }

    /**
     * Carries the previous pending machine's power into the new one, so consecutive placements
     * keep the value set through the calculator; the first build keeps the stub's default power.
     */
    public void createMachine() {
        JDTMachine old = _new_machine;
        _new_machine = JDTMachineStub.createMachineByID(nMachineType, m_Environment.getMachine());
        if(old != null) {
            _new_machine.setPower(old.getPower());
        }
    }

    /**
     * Draws a 40x40 frame centred on m_Point: two black rectangles shifted 2 and 3 pixels act as a
     * shadow under a raised and a sunken white 3D border.
     */
    public void paint(Graphics g, Rectangle rRect, Point m_LeftTop, Point m_Offset) {
        g.setColor(Color.black);
        g.drawRect(m_Point.x - 20 + 3, m_Point.y - 20 + 3, 40, 40);
        g.drawRect(m_Point.x - 20 + 2, m_Point.y - 20 + 2, 40, 40);

        g.setColor(Color.white);
        g.draw3DRect(m_Point.x - 20, m_Point.y - 20, 40, 40, true);
        g.draw3DRect(m_Point.x - 20 + 1, m_Point.y - 20 + 1, 38, 38, false);

    }

    @Override
	public void paintRaw(GraphicsContext g, Rectangle rRect, Point m_LeftTop, Point m_Offset){
        g.setLineWidth(1);
        g.setStroke(javafx.scene.paint.Color.BLACK);
        g.strokeLine(m_Point.x - 20 + 3, m_Point.y - 20 + 3, m_Point.x - 20+ + 3, m_Point.y - 15 + 3);
        g.strokeLine(m_Point.x - 20+ + 3, m_Point.y - 20 + 3, m_Point.x - 15 + 3, m_Point.y - 20 + 3);

        g.strokeLine(m_Point.x + 20, m_Point.y - 20 + 3, m_Point.x + 20, m_Point.y - 15 + 3);
        g.strokeLine(m_Point.x + 20, m_Point.y - 20 + 3, m_Point.x + 15, m_Point.y - 20 + 3);

        g.strokeLine(m_Point.x + 20, m_Point.y + 20, m_Point.x + 20, m_Point.y + 15);
        g.strokeLine(m_Point.x + 20, m_Point.y + 20, m_Point.x + 15, m_Point.y + 20);

        g.strokeLine(m_Point.x - 20 + 3, m_Point.y + 20, m_Point.x - 20+ + 3, m_Point.y + 15);
        g.strokeLine(m_Point.x - 20+ + 3, m_Point.y + 20, m_Point.x - 15 + 3, m_Point.y + 20);
    }

    public boolean mouseMoved(int x, int y, Point m_LeftTop, Point m_Offset) {
        // The 44x44 box from 20 pixels before the point reaches 24 pixels past it, covering the
        // shadow drawn out to +23, so the old frame is fully erased.
        Rectangle r_Old = new Rectangle(m_Point.x - 20, m_Point.y-20, 44, 44);

        m_Point.x = x;
        m_Point.y = y;

        Rectangle r_New = new Rectangle(m_Point.x - 20, m_Point.y-20, 44, 44);
        r_New = r_New.union(r_Old);

        
        m_Controller.repaintAction(r_New);

        
        // Always reports false, for moves as well as presses with no pending machine.
        return false;
    }

    public boolean mousePressed(int x, int y, int nButton, Point m_LeftTop, Point m_Offset) {
        // Without a pending machine a press only moves the cursor frame.
        if(_new_machine != null) {
            JDTUndoEditorManager.getInstance().RedoLog();
            m_Environment.getMachine().addMachine(_new_machine); // без ф-ции возврата к деактивации кнопки добавления
            // Converts view coordinates to diagram coordinates; a press at (300,200) with left-top
            // (10,10) and offset (50,0) moves the machine to (240,190).
            _new_machine.move(new Point(x-m_LeftTop.x-m_Offset.x, y-m_LeftTop.y-m_Offset.y));
            snapMachine(_new_machine);
            // A fresh pending machine is built and registered; otherwise the next press would add
            // the same instance again.
            createMachine();
            enable();
        }

        Rectangle r_Old = new Rectangle(m_Point.x - 20, m_Point.y-20, 44, 44);

        m_Point.x = x;
        m_Point.y = y;

        Rectangle r_New = new Rectangle(m_Point.x - 20, m_Point.y-20, 44, 44);
        r_New = r_New.union(r_Old);
        
        // Diagram bounds are shifted into view coordinates and added to the repaint area so the
        // placed machine is drawn.
        Rectangle r_Diagram = m_Environment.getMachine().getDiagramBounds();
        r_Diagram.translate(m_LeftTop.x + m_Offset.x, m_LeftTop.y + m_Offset.y);
        r_New = r_New.union(r_Diagram);

        m_Controller.repaintAction(r_New);
        return true;
    }

    /**
     * Rounds the centre down to a multiple of 40 by integer division and adds 20, so (240,190)
     * becomes (260,180). Division truncates toward zero, so -10 also maps to 20.
     */
    public void snapMachine(JDTMachine machine) {
        Point center = machine.getCenter();
        int x = center.x, y = center.y;
        x = x/40; y = y/40;
        x*=40; y*=40;
        x+=20; y+=20;
        machine.move(new Point(x,y));
    }

    /**
     * Placement happens on press, so release has nothing to do.
     */
    public boolean mouseReleased(int x, int y, int nButton, Point m_LeftTop, Point m_Offset) {
        return false;
    }

    /**
     * Deselects the button when there is one and tells the environment to stop showing the pending
     * machine.
     */
    public void cancel() {
        if(m_Button != null)
            m_Button.setSelected(false);
        if(m_Environment != null)
            m_Environment.disableMachine();
    }

    @Override
	public long getCalculatorValue() {
        if(_new_machine != null)
            return _new_machine.getPower();

        // With no pending machine the calculator shows 1.
        return 1; // по умолч
    }

    @Override
	public void setCalculatorValue(long nValue) {
        if(_new_machine != null) {
            if(_new_machine != null) {
                _new_machine.setPower(nValue);

                Rectangle r_Old = _new_machine.getBounds();
                r_Old.translate(m_Point.x, m_Point.y);
                r_Old.x -= 10;
                r_Old.y -= 10;
                r_Old.width += 20;
                r_Old.height += 20;

                m_Controller.repaintAction(r_Old);
            }

        }
    }

    /**
     * Falls back to the diagram machine's alphabit when the pending machine is missing or not an
     * alphabit.
     */
    public JDTAlphabit getAlphabit() {
        if(_new_machine != null && _new_machine.isAlphabit())
            return ((JDTAlphabitSource)_new_machine).getAlphabit();

        return m_Environment.getMachine().getAlphabit();
    }

    /**
     * Non-alphabit or missing pending machines report every character disabled, and setEnable
     * ignores them.
     */
    public boolean isEnabled(char bChar) {
        if(_new_machine != null && _new_machine.isAlphabit())
            return ((JDTAlphabitSource)_new_machine).isEnabled(bChar);
        return false;
    }

    public void setEnable(char bChar, boolean bEnable) {
        if(_new_machine != null && _new_machine.isAlphabit())
            ((JDTAlphabitSource)_new_machine).setEnable(bChar, bEnable);
    }

    /**
     * Returns null unless the pending machine is complex.
     */
    public JDTComplexMachine getComplexMachine() {
        if(_new_machine != null && _new_machine.isComplex())
            return (JDTComplexMachine)_new_machine;
        return null;
    }

    public void changeMachine(JDTComplexMachine p_NewComplexMachine) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    /**
     * Registers the pending machine with the environment, passing this action in all three
     * callback positions.
     */
    public void enable() {
        m_Environment.enableMachine(_new_machine, this, this, this);
    }
}
