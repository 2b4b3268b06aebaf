/*
 * Places a new complex machine, filled from a given one, on the diagram where the mouse is
 * pressed, then asks the controller to repaint. The press point is mapped from screen to diagram
 * coordinates. The repaint area covers the old and new cursor marks and the whole diagram.
 */
package com.garlanix.jdt;

import java.awt.Point;
import java.awt.Rectangle;

public class JDTActionDragNDrop extends JDTActionBasicMachine {
    private JDTComplexMachine _complex_machine;
    public JDTActionDragNDrop(JDTActionController m_Controller, JDTEnvironment m_Environment, JDTComplexMachine complex_machine) {
        super(JDTMachine.MT_COMPLEX, m_Controller, m_Environment);
        _complex_machine = complex_machine;
    }

    @Override
    public void createMachine() {
        _new_machine = JDTMachineStub.createMachineByID(JDTMachine.MT_COMPLEX, m_Environment.getMachine());
        // The instanceof check guards the cast below.
        if(_new_machine == null || _complex_machine == null ||
           _new_machine instanceof JDTComplexMachine == false)
            return;
        ((JDTComplexMachine) _new_machine).replaceMachineBy(_complex_machine, _complex_machine.getName());
    }

    @Override
    public boolean mousePressed(int x, int y, int nButton, Point m_LeftTop, Point m_Offset) {
        createMachine();
        if (_new_machine != null) {
            JDTUndoEditorManager.getInstance().RedoLog();
            m_Environment.getMachine().addMachine(_new_machine); // без ф-ции возврата к деактивации кнопки добавления
            // Screen to diagram coordinates: with x=150, m_LeftTop.x=10 and m_Offset.x=40, the
            // machine moves to x=100.
            _new_machine.move(new Point(x-m_LeftTop.x-m_Offset.x, y-m_LeftTop.y-m_Offset.y));
            snapMachine(_new_machine);
        }

        // This is a 44×44 box around the previous point, from 20 pixels before it to 24 after.
        Rectangle r_Old = new Rectangle(m_Point.x - 20, m_Point.y-20, 44, 44);

        m_Point.x = x;
        m_Point.y = y;

        Rectangle r_New = new Rectangle(m_Point.x - 20, m_Point.y-20, 44, 44);
        r_New = r_New.union(r_Old);

        Rectangle r_Diagram = m_Environment.getMachine().getDiagramBounds();
        // Shifts the diagram bounds back into screen coordinates so the union covers the whole
        // drawn diagram.
        r_Diagram.translate(m_LeftTop.x + m_Offset.x, m_LeftTop.y + m_Offset.y);
        r_New = r_New.union(r_Diagram);

        m_Controller.repaintAction(r_New);
        return true;
    }
}
