/*
 * Deletes one machine or transition under the mouse. mouseMoved hit-tests the environment's
 * machine in diagram coordinates, with machines taking priority over transitions. It keeps the hit
 * in one of two fields, never both, and repaints the old and new highlight areas. paint draws
 * corner marks around the kept item. mousePressed removes that item, repaints its area and gives
 * the controller a null action. The calculator, alphabit and complex-machine members throw.
 */
package com.garlanix.jdt;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;

import javafx.scene.canvas.GraphicsContext;

public class JDTActionDelete implements JDTAction {
    protected JDTActionController m_Controller;
    protected JDTButton m_Button;
    protected JDTEnvironment m_Environment;
    /**
     * Machine highlighted by the last mouseMoved; when set, p_CurrentTransition is null.
     */
    protected JDTMachine p_CurrentMachine;
    /**
     * Transition highlighted by the last mouseMoved; when set, p_CurrentMachine is null.
     */
    protected JDTTransition p_CurrentTransition;

    public JDTActionDelete(JDTActionController m_Controller, JDTButton m_Button, JDTEnvironment m_Environment) {
        this.m_Environment = m_Environment;
        this.m_Button = m_Button;
        this.m_Controller = m_Controller;

        p_CurrentMachine = null;
        p_CurrentTransition = null;
    }

    public void paint(Graphics g, Rectangle rRect, Point m_LeftTop, Point m_Offset) {
        Rectangle r_Current = null; // поиск зоны замены ...
        // Machine bounds include its children, so the marks surround a whole subtree.
        if(p_CurrentMachine != null)
            r_Current = p_CurrentMachine.getBoundsWithChilds();
        else if(p_CurrentTransition != null)
            r_Current = p_CurrentTransition.getBounds();

        if(r_Current != null) {
            // Moves diagram bounds into view coordinates and grows them by 10 pixels per side.
            // Bounds (0,0,50,30) with left-top (5,5) and no offset become (-5,-5,70,50), with
            // 10-pixel corner marks drawn inside that box.
            r_Current.translate(m_LeftTop.x + m_Offset.x, m_LeftTop.y + m_Offset.y);
            r_Current.x -= 10;
            r_Current.y -= 10;
            r_Current.width += 20;
            r_Current.height += 20;

            g.setColor(Color.black);
            g.drawLine(r_Current.x, r_Current.y, r_Current.x + 10, r_Current.y);
            g.drawLine(r_Current.x, r_Current.y, r_Current.x, r_Current.y + 10);

            g.drawLine(r_Current.x + r_Current.width-1, r_Current.y, r_Current.x + r_Current.width-11, r_Current.y);
            g.drawLine(r_Current.x + r_Current.width-1, r_Current.y, r_Current.x + r_Current.width-1, r_Current.y+10);

            g.drawLine(r_Current.x, r_Current.y+r_Current.height-1, r_Current.x + 10, r_Current.y+r_Current.height-1);
            g.drawLine(r_Current.x, r_Current.y+r_Current.height-1, r_Current.x, r_Current.y + r_Current.height-11);

            g.drawLine(r_Current.x + r_Current.width-1, r_Current.y+r_Current.height-1, r_Current.x + r_Current.width-11, r_Current.y + r_Current.height-1);
            g.drawLine(r_Current.x + r_Current.width-1, r_Current.y+r_Current.height-1, r_Current.x + r_Current.width-1, r_Current.y + r_Current.height-11);
        }
    }

    @Override
	public void paintRaw(GraphicsContext g, Rectangle rRect, Point m_LeftTop, Point m_Offset) {
        g.setStroke(javafx.scene.paint.Color.GRAY);
    }

    @Override
	public boolean mouseMoved(int x, int y, Point m_LeftTop, Point m_Offset) {
        // поиск текущей машинки ...
        JDTMachine p_Machine = m_Environment.getMachine().findMachine(new Point(x - m_LeftTop.x - m_Offset.x, y - m_LeftTop.y - m_Offset.y));
        Rectangle r_Update = null;
        // A machine hit wins; transitions are searched only when no machine is under the cursor.
        if(p_Machine != null) {
            if(p_CurrentTransition != null) {
                r_Update = p_CurrentTransition.getBounds();
                p_CurrentTransition = null;
            }

            // Staying over the same machine needs no repaint; a change repaints both the old and
            // the new machine areas.
            if(p_CurrentMachine != p_Machine) {
                if(p_CurrentMachine != null) {
                    if(r_Update == null)
                        r_Update = p_CurrentMachine.getBoundsWithChilds();
                    else
                        r_Update = r_Update.union(p_CurrentMachine.getBoundsWithChilds());
                }
                p_CurrentMachine = p_Machine;

                if(r_Update == null)
                    r_Update = p_CurrentMachine.getBoundsWithChilds();
                else
                    r_Update = r_Update.union(p_CurrentMachine.getBoundsWithChilds());

            }
        } else {

            JDTTransition p_Transition = m_Environment.getMachine().findTransition(new Point(x - m_LeftTop.x - m_Offset.x, y - m_LeftTop.y - m_Offset.y));
            // Leaving a machine drops its highlight before the transition is considered.
            if(p_CurrentMachine != null) {
                r_Update = p_CurrentMachine.getBoundsWithChilds();
                p_CurrentMachine = null;
            }

            // Also handles moving off every item: the new transition is null, so only the old area
            // is repainted.
            if(p_Transition != p_CurrentTransition) {
                if(p_CurrentTransition != null) {
                    if(r_Update == null)
                        r_Update = p_CurrentTransition.getBounds();
                    else
                        r_Update = r_Update.union(p_CurrentTransition.getBounds());
                }
                p_CurrentTransition = p_Transition;

                if(p_CurrentTransition != null) {
                    if(r_Update == null)
                        r_Update = p_CurrentTransition.getBounds();
                    else
                        r_Update = r_Update.union(p_CurrentTransition.getBounds());
                }
            }

        }

        // Uses the same 10-pixel margin as paint so the corner marks are erased completely.
        if(r_Update != null) {
            r_Update.translate(m_LeftTop.x + m_Offset.x, m_LeftTop.y + m_Offset.y);
            r_Update.x -= 10;
            r_Update.y -= 10;
            r_Update.width += 20;
            r_Update.height += 20;
            m_Controller.repaintAction(r_Update);
        }

        return false;
    }

    /**
     * Deletes whatever the last mouseMoved highlighted, not what lies under the press point; a
     * press with nothing highlighted changes nothing and keeps this action.
     */
    public boolean mousePressed(int x, int y, int nButton, Point m_LeftTop, Point m_Offset) {
        Rectangle r_Update = null;
        if(p_CurrentMachine != null) {
            // Bounds are read before removal so the vacated area can be repainted.
            r_Update = p_CurrentMachine.getBoundsWithChilds();
            m_Environment.getMachine().removeMachine(p_CurrentMachine);

            p_CurrentMachine = null;

        } else if(p_CurrentTransition != null) {
            r_Update = p_CurrentTransition.getBounds();
            m_Environment.getMachine().removeTransition(p_CurrentTransition);
            p_CurrentTransition = null;
        }

        if(r_Update != null) {
            // update view
            r_Update.translate(m_LeftTop.x + m_Offset.x, m_LeftTop.y + m_Offset.y);
            r_Update.x -= 10;
            r_Update.y -= 10;
            r_Update.width += 20;
            r_Update.height += 20;

            m_Controller.repaintAction(r_Update);
            // Hands the controller a null action after each deletion, so one press removes at most
            // one item.
            m_Controller.setAction(null);
        }
        return false;
    }

    public boolean mouseReleased(int x, int y, int nButton, Point m_LeftTop, Point m_Offset) {
        return false;
    }

    /**
     * Requires a non-null button, since it is deselected unconditionally.
     */
    public void cancel() {
        m_Button.setSelected(false);
    }

    /**
     * The calculator, alphabit and complex-machine members all throw, so callers must not query
     * them while this action is active.
     */
    @Override
	public long getCalculatorValue() {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
	public void setCalculatorValue(long nValue) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    public JDTAlphabit getAlphabit() {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    public boolean isEnabled(char bChar) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    public void setEnable(char bChar, boolean bEnable) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    public JDTComplexMachine getComplexMachine() {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    public void changeMachine(JDTComplexMachine p_NewComplexMachine) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    public void enable() {
    }

}
