/*
 * Hosts the diagram editing area: it draws a dotted grid, the environment's current machine
 * diagram and the active action's overlay, and forwards mouse events to that action. Diagram
 * coordinates become panel coordinates by adding the origin (nLeft + nSize, nTop + nSize) and the
 * pan offset m_Offset. Every painter and mouse handler here passes those two values to the machine
 * or action, so all of them see the same mapping. The slide buttons, fit and navigateToFit change
 * only m_Offset. The first constructor builds the five slide buttons and the AWT layout; the
 * second builds no buttons and pairs with resizeRaw and paintRaw.
 */
package com.garlanix.jdt;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;

import javafx.scene.canvas.GraphicsContext;

/**
 * Editor Panel Class.
 */
public class JDTEditorPanel extends JDTButtonPanel implements JDTActionController {
    /**
     * Side length of each square slide button, and the inset between the panel edge and the
     * diagram origin on both axes.
     */
    private static final int nSize = 42;
    /**
     * Pan offset added to diagram coordinates; it is shared by reference with the machine and
     * action painters on every call.
     */
    private Point m_Offset;
    private JDTButton m_ButtonSlideLeft;
    private JDTButton m_ButtonSlideRight;
    private JDTButton m_ButtonSlideTop;
    private JDTButton m_ButtonSlideBottom;
    private JDTButton m_ButtonSlideCenter;
    private JDTEnvironment m_Environment;
    /**
     * Current editing action; it may be null, in which case mouse events and overlay painting are
     * skipped.
     */
    private JDTAction m_Action;

    /**
     * Constructor.
     *
     * @param p_Context     Reference to the context of drawing.
     * @param m_Environment Reference to the working area.
     */
    public JDTEditorPanel(JDTDrawContext p_Context, JDTEnvironment m_Environment) {
        // The panel fills the drawing context minus fixed margins, and resize subtracts the same
        // margins so the two stay consistent.
        super(329, 135, (int) p_Context.getContextDimension().getWidth() - 33 - 294 - 5 - 5,
                (int) p_Context.getContextDimension().getHeight() - 15 - 144 - 30 - 10, p_Context);
        addButton(m_ButtonSlideLeft = new JDTButtonImage(new Rectangle(48, 6, nSize, nHeight - 3 - nSize - nSize),
                "Slide Left", JDTResources.m_ImageLeft, this, null));
        addButton(m_ButtonSlideRight = new JDTButtonImage(new Rectangle(nWidth - 6 - nSize - nSize,
                nHeight - 3 - nSize, nSize, nSize), "Slide Left", JDTResources.m_ImageRight, this, null));
        addButton(m_ButtonSlideTop = new JDTButtonImage(new Rectangle(nWidth - 3 - nSize, 3, nSize, nSize),
                "Slide Top", JDTResources.m_ImageTop, this, null));
        addButton(m_ButtonSlideBottom = new JDTButtonImage(new Rectangle(nWidth - 3 - nSize,
                nHeight - 6 - nSize - nSize, nSize, nSize), "Slide Bottom", JDTResources.m_ImageBottom, this,
                null));
        addButton(m_ButtonSlideCenter = new JDTButtonImage(new Rectangle(nWidth - 3 - nSize, nHeight - 3 - nSize,
                nSize, nSize), "Slide To Center", JDTResources.m_ImageCenter, this, null));
        m_Offset = new Point(0,
                             0);
        this.m_Environment 
                    = m_Environment;
        m_Action = null;
    }

    /**
     * Constructor.
     *
     * @param p_Context     Reference to the context of drawing.
     * @param m_Environment Reference to the working area.
     * @param bButtons      Flag of drawing buttons.
     */
    public JDTEditorPanel(JDTDrawContext p_Context,
                          JDTEnvironment m_Environment,
                          boolean bButtons) {
        super(5, 30, (int) p_Context.getContextDimension().getWidth() - 5 - 5,
                (int) p_Context.getContextDimension().getHeight() - 30 - 10, p_Context);
        m_Offset = new Point(0,
                             0);
        this.m_Environment 
                    = m_Environment;
        m_Action = null;
    }

    @Override
    public void setAction(JDTAction p_Action) {
        // The previous action is cancelled before the new one is enabled, so no more than one
        // action is ever active; passing null just cancels the current one.
        if (m_Action != null)
            m_Action.cancel();
        m_Action = p_Action;
        if (m_Action != null)
            m_Action.enable();
    }

    public JDTAction getAction() {
        return m_Action;
    }

    @Override
    public void repaintAction(Rectangle r_Rect) {
        // A null rectangle repaints from the context origin out to the panel's far corner plus two
        // button sizes.
        if (r_Rect == null)
            p_Context.repaintContext(0,
                                     0,
                                     nWidth + nLeft + nSize + nSize,
                                     nHeight + nTop + nSize + nSize);
        else
            p_Context.repaintContext(r_Rect.x,
                                     r_Rect.y,
                                     r_Rect.width,
                                     r_Rect.height);
    }

    @Override
    public void resize(int nWidth,
                       int nHeight) {
        // The button bounds below use the updated this.nWidth and this.nHeight, not the raw
        // arguments, so these two assignments must come first.
        this.nHeight = nHeight - 15 - 144 - 30 - 10;
        this.nWidth = nWidth - 33 - 294 - 5 - 5;
        // Each button is null-checked because the three-argument constructor never creates them.
        if (m_ButtonSlideLeft != null)
            m_ButtonSlideLeft.setBound(new Rectangle(6, 48, nSize, this.nHeight - 12 - nSize - nSize));
        if (m_ButtonSlideRight != null)
            m_ButtonSlideRight.setBound(new Rectangle(this.nWidth - 6 - nSize, 48, nSize,
                                                      this.nHeight - 12 - nSize - nSize));
        if (m_ButtonSlideTop != null)
            m_ButtonSlideTop.setBound(new Rectangle(48, 3, this.nWidth - 12 - nSize - nSize, nSize));
        if (m_ButtonSlideBottom != null)
            m_ButtonSlideBottom.setBound(new Rectangle(48, this.nHeight - 6 - nSize,
                                                       this.nWidth - 12 - nSize - nSize, nSize));
        if (m_ButtonSlideCenter != null)
            m_ButtonSlideCenter.setBound(new Rectangle(this.nWidth - 6 - nSize, this.nHeight - 6 - nSize,
                                                       nSize, nSize));
    }

    /**
     * Resizes editor area.
     *
     * @param nWidth  New width.
     * @param nHeight New height.
     */
    public void resizeRaw(int nWidth,
                          int nHeight) {
        this.nHeight = nHeight - 30 - 10;
        this.nWidth = nWidth - 5 - 5;
    }

    @Override
    public boolean mousePressed(int x,
                                int y,
                                int nButton) {
        // The base panel gets the event first, and the action only receives presses that no button
        // consumed and that fall inside the panel bounds (edges included).
        if (!super.mousePressed(x, y, nButton) && nLeft <= x && nTop <= y && nTop + nHeight >= y
                && nLeft + nWidth >= x && m_Action != null) {
            m_Action.mousePressed(x, y, nButton, new Point(nLeft +
                                                                   nSize,
                                                                   nTop +
                                                                   nSize),
                                  m_Offset);
        }
        // Always reports the event as unhandled.
        return false;
    }

    @Override
    public boolean mouseReleased(int x, int y, int nButton) {
        super.mouseReleased(x, y, nButton);
        // Unlike press and move, the release is forwarded without the bounds test, so a release
        // outside the panel still reaches the action.
        if (m_Action != null) {
            m_Action.mouseReleased(x, y, nButton, new Point(nLeft +
                    nSize,
                    nTop +
                    nSize),
                    m_Offset);
        }
        return false;
    }

    @Override
    public boolean mouseMoved(int x,
                              int y) {
        super.mouseMoved(x, y);
        if (nLeft <= x && nTop <= y && nTop + nHeight >= y && nLeft + nWidth >= x && m_Action != null)
            m_Action.mouseMoved(x, y, new Point(nLeft +
                                                          nSize,
                                                          nTop +
                                                          nSize),
                                m_Offset);
        return false;
    }

    @Override
    public void OnButtonPressed(JDTButton p_Button, Object p_Data) {
        int nStep = 20;
        // The diagram bounds are taken in panel coordinates before the offset changes, so the
        // repaint below can cover both the old and the new position.
        Rectangle r_Old = m_Environment.getMachine().getDiagramBounds();
        r_Old.translate(nLeft + m_Offset.x + nSize,
                        nTop + m_Offset.y + nSize);
        // Each slide moves the content 20 pixels away from the pressed side's direction of travel:
        // Slide Top adds 20 to the y offset, which moves the drawing down. The centre button calls
        // fit instead.
        if (p_Button == m_ButtonSlideTop)
            m_Offset.translate(0,
                               nStep);
        else if (p_Button == m_ButtonSlideBottom)
            m_Offset.translate(0,
                               -nStep);
        else if (p_Button == m_ButtonSlideLeft)
            m_Offset.translate(nStep,
                               0);
        else if (p_Button == m_ButtonSlideRight)
            m_Offset.translate(-nStep,
                               0);
        else if (p_Button == m_ButtonSlideCenter)
            fit();
        Rectangle r_New = m_Environment.getMachine().getDiagramBounds();
        r_New.translate(nLeft + m_Offset.x + nSize,
                        nTop + m_Offset.y + nSize);
        // Repainting the union clears the area the diagram left and draws it where it now is.
        r_New = r_New.union(r_Old);
        p_Context.repaintContext(r_New.x,
                                 r_New.y,
                                 r_New.width,
                                 r_New.height);
    }

    /**
     * Move editor area content to the center.
     */
    @Override
    public void fit() {
        Rectangle r_Old = m_Environment.getMachine().getDiagramBounds();
        Rectangle r_Tmp = new Rectangle(r_Old);
        r_Old.translate(nLeft + m_Offset.x + nSize,
                        nTop + m_Offset.y + nSize);
        // Centres the diagram bounds inside nWidth by nHeight. For example, nWidth 500, bounds
        // width 100 and x 30 give (500 - 100) / 2 - 30 = 170, so the left edge lands at 200. This
        // method does not repaint; OnButtonPressed repaints after calling it.
        m_Offset.x = (nWidth -
                      r_Tmp.width) /
                2 -
                r_Tmp.x;
        m_Offset.y = (nHeight -
                      r_Tmp.height) /
                2 -
                r_Tmp.y;
    }

    @Override
    public Point getPaintAreaOffset() {
        // Returns the live Point, not a copy, so a caller that changes it pans the editor
        // directly.
        return m_Offset;
    }

    /**
     * Sets offset.
     *
     * @param offset Offset.
     */
    @Override
    public void setPaintAreaOffset(Point offset) {
        // Copies the coordinates instead of keeping the argument, so the Point already shared with
        // painters stays in use.
        m_Offset.x = offset.x;
        m_Offset.y = offset.y;
    }

    /**
     * Shifts the offset so that the machine drawing is visible in the editor area.
     *
     * @param p_Machine Machine.
     */
    public void navigateToFit(JDTMachine p_Machine) {
        Rectangle rect = p_Machine.getBounds();
        // The left and top tests keep a 15 pixel margin. With rect.x 10 and offset 0, 10 - 15 < 0,
        // so the offset becomes 5 and the left edge sits at 15.
        if (rect.x + m_Offset.x - 15 < 0)
            m_Offset.x = -rect.x + 15;
        if (rect.y + m_Offset.y - 15 < 0)
            m_Offset.y = -rect.y + 15;
        // The right and bottom limit is nWidth - 58. The right test runs after the left one, so
        // for a machine wider than the area the right edge wins.
        if (rect.x + rect.width + m_Offset.x > nWidth - 6 - 48 - 4)
            m_Offset.x = -(rect.x + rect.width - nWidth + 58);
        if (rect.y + rect.height + m_Offset.y > nHeight - 6 - 48 - 4)
            m_Offset.y = -(rect.y + rect.height - nHeight + 58);
    }

    /**
     * Shifts the offset so that the transition drawing is visible in the editor area.
     *
     * @param p_Transition Transition.
     */
    public void navigateToFit(JDTTransition p_Transition) {
        Rectangle rect = p_Transition.getBounds();
        // Same margins and order as the machine overload, applied to the transition's bounds.
        if (rect.x + m_Offset.x - 15 < 0)
            m_Offset.x = -rect.x + 15;
        if (rect.y + m_Offset.y - 15 < 0)
            m_Offset.y = -rect.y + 15;
        if (rect.x + rect.width + m_Offset.x > nWidth - 6 - 48 - 4)
            m_Offset.x = -(rect.x + rect.width - nWidth + 58);
        if (rect.y + rect.height + m_Offset.y > nHeight - 6 - 48 - 4)
            m_Offset.y = -(rect.y + rect.height - nHeight + 58);
    }

    @Override
    public void paint(Graphics g, Rectangle rRect) {
        super.paint(g,
                    rRect);
        // Draws only when the redraw rectangle touches the panel, with edges counting as touching.
        if (nLeft <= rRect.
                x + rRect.width &&
            nTop <= rRect.y +
                    rRect.height &&
            nTop + nHeight >=
            rRect.y &&
            nLeft + nWidth >= rRect.x) {
            g.
                    setColor(Color.
                            white);
            g.fillRect(nSize + nLeft + 6, nSize + nTop + 6, nWidth - 6 - 48 - nSize, nHeight - 6 - 48 - nSize);
            g.
                    setColor(Color.
                            black);
            // The inner editor area is inset by the button size plus fixed margins, and the clip
            // keeps the grid and diagram inside it.
            int nEditorWidth = nWidth - 6 - 48 - 4 - nSize;
            int nEditorHeight = nHeight - 6 - 48 - 4 - nSize;
            int nEditorLeft = nLeft + 6 + 2 + nSize;
            int nEditorTop = nTop + 6 + 2 + nSize;
            g.setClip(nEditorLeft, nEditorTop, nEditorWidth, nEditorHeight);
            g.
                    setColor(Color.
                            LIGHT_GRAY);
            int nNetStep = 40;
            // Draws a 1x1 dot every 40 pixels over the whole inner area, starting at its top-left
            // corner whatever rRect is.
            for (int i = 0;
                 i <= nEditorWidth / nNetStep;
                 i++)
                for (int j = 0;
                     j <= nEditorHeight / nNetStep;
                     j++) {
                    g.drawRect(nEditorLeft +
                               i * nNetStep,
                               nEditorTop +
                               j * nNetStep,
                               1,
                               1);
                }
            if (m_Environment.getMachine() !=
                null)
                m_Environment.getMachine().paintDiagram(g,
                                                        rRect,
                                                        new Point(nLeft + nSize,
                                                                           nTop +
                                                                           nSize),
                                                        m_Offset, false);
            // The action is painted after the machine, so its overlay appears on top of the
            // diagram.
            if (m_Action != null)
                m_Action.paint(g,
                               rRect,
                               new Point(nLeft +
                                                 nSize,
                                                 nTop +
                                                 nSize),
                               m_Offset);

        }
    }

    /**
     * Paints editor area.
     *
     * @param rRect     Redraw area.
     * @param g         Graphic pipeline.
     */
    @Override
    public void paintRaw(GraphicsContext g, Rectangle rRect) {
        super.paintRaw(g,
                       rRect);
        if (nLeft <= rRect.x + rRect.width && nTop <= rRect.y + rRect.height && nTop + nHeight >= rRect.y && nLeft + nWidth >= rRect.x) {
            int nEditorWidth = nWidth;
            int nEditorHeight = nHeight;
            int nEditorLeft = nLeft;
            int nEditorTop = nTop;
            g.setStroke(javafx.scene.paint.Color.GRAY);
            g.setFill(javafx.scene.paint.Color.GRAY);
            int nNetStep = 40;
            // The grid is limited to the dirty rectangle but stays aligned to the panel origin.
            // For example, with nEditorLeft 5 and rRect.x 100, (100 - 5) / 40 * 40 + 5 = 85, so
            // dots fall at 85, 125 and so on. The extra + 1 iteration covers the partial cell at
            // the far edge.
            for (int i = 0; i <= rRect.width / nNetStep + 1; i++)
                for (int j = 0; j <= rRect.height / nNetStep + 1; j++) {
                    g.fillRect((rRect.x - nEditorLeft) / nNetStep * nNetStep + i * nNetStep + nEditorLeft,
                               (rRect.y - nEditorTop) / nNetStep * nNetStep + nEditorTop + j * nNetStep, 1.0,
                               1.0);
                }
            // Same drawing order as paint: first the grid, then the machine diagram, then the
            // action overlay, all with the same origin and offset.
            if (m_Environment.getMachine() !=
                null)
                m_Environment.getMachine().paintDiagramRaw(g,
                                                        rRect,
                                                        new Point(nLeft + nSize,
                                                                           nTop +
                                                                           nSize),
                                                        m_Offset, false);
            if (m_Action != null)
                m_Action.paintRaw(g,
                               rRect,
                               new Point(nLeft +
                                                 nSize,
                                                 nTop +
                                                 nSize),
                               m_Offset);
        }
    }
}
