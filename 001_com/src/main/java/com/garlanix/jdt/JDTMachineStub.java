/*
 * Base machine that keeps a box's bounds, its selection and error flags, its power, its parent
 * complex machine and the transitions attached on either side. Subclasses draw a label or image in
 * paint or paintRaw after the highlight drawn here, and override doAction to change a JDTLine.
 * move, removeChilds and the bounds queries keep the transitions in step with the box. serialize
 * and deserialize store geometry and power, and createMachineByID builds the concrete machine for
 * a type constant.
 */
package com.garlanix.jdt;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Enumeration;

import javafx.geometry.VPos;
import javafx.scene.canvas.GraphicsContext;
import javafx.scene.text.TextAlignment;

public class JDTMachineStub implements JDTMachine, JDTColorsInterface {

    protected String szName;
    /**
     * Position and size in model coordinates; painting adds the p_LeftTop and p_Canvas offsets to
     * get screen positions.
     */
    protected Rectangle m_Bounds;
    protected Dimension m_Size;
    protected JDTTransitionCollection m_Incoming;
    protected JDTTransitionCollection m_Outgoing;
    /**
     * Starts at 1; the right-shift machines show it as a superscript only when it differs from 1.
     */
    protected long nPower;
    private JDTComplexMachine m_Parent;
    protected int nID;
    boolean bSelected;
    boolean bError;

    public JDTMachineStub(String szName, Dimension p_Size, JDTComplexMachine p_Parent, int nID) {
        this.nID = nID;
        m_Parent = p_Parent;
        this.szName = szName;
        nPower = 1;
        // A new Dimension is built from the caller's values, so later changes to p_Size do not
        // reach this machine; the bounds start at the origin with that size.
        m_Size = new Dimension((int) p_Size.getWidth(), (int) p_Size.getHeight());
        m_Bounds = new Rectangle(0, 0, (int) m_Size.getWidth(), (int) m_Size.getHeight());
        m_Incoming = new JDTTransitionCollection();
        m_Outgoing = new JDTTransitionCollection();
        bSelected = false;
        bError = false;
    }

    public JDTComplexMachine getParent() {
        return m_Parent;
    }

    public void setParent(JDTComplexMachine p_Parent) {
        m_Parent = p_Parent;
    }

    public void setError(boolean bError) {
        this.bError = bError;
    }

    public boolean isError() {
        return bError;
    }

    public void setSelected(boolean bSelected) {
        this.bSelected = bSelected;
    }

    public boolean isSelected() {
        return bSelected;
    }

    public String getName() {
        return szName;
    }

    public boolean isAlphabit() {
        return false;
    }

    public boolean isComplex() {
        return false;
    }

    public boolean isAcceptIncoming() {
        return true;
    }

    public boolean isAcceptOutgoing() {
        return true;
    }

    public boolean isPowerCalculator() {
        return true;
    }

    public long getPower() {
        return nPower;
    }

    public void setPower(long nPower) {
        this.nPower = nPower;
    }

    public void removeChilds() {
        // Each pass takes the first transition and asks the parent to remove it. The loop ends
        // only if that call takes the transition out of this collection. m_Parent must be set
        // whenever any transitions exist.
        while (!m_Incoming.isEmpty()) {
            JDTTransition p_Transition = m_Incoming.getAt(0);
            m_Parent.removeTransition(p_Transition);
        }
        while (!m_Outgoing.isEmpty()) {
            JDTTransition p_Transition = m_Outgoing.getAt(0);
            m_Parent.removeTransition(p_Transition);
        }
    }

    public int getID() {
        return nID;
    }

    public void serialize(DataOutputStream dos) throws IOException {
        // Writes 32 bytes: six ints for bounds and size, then the power as a long; deserialize
        // reads the same fields in this order.
        dos.writeInt(m_Bounds.x);
        dos.writeInt(m_Bounds.y);
        dos.writeInt(m_Bounds.width);
        dos.writeInt(m_Bounds.height);
        dos.writeInt(m_Size.width);
        dos.writeInt(m_Size.height);
        dos.writeLong(nPower);
    }

    /**
     * Name, ID and transitions are not read, so the caller needs an instance of the right
     * subclass, such as one from createMachineByID, before restoring its geometry.
     */
    public void deserialize(DataInputStream dis) throws IOException {
        m_Bounds.x = dis.readInt();
        m_Bounds.y = dis.readInt();
        m_Bounds.width = dis.readInt();
        m_Bounds.height = dis.readInt();
        m_Size.width = dis.readInt();
        m_Size.height = dis.readInt();
        nPower = dis.readLong();
    }


    public static JDTMachine createMachineByID(int nMachineID, JDTComplexMachine p_Parent) {
        // An ID with no matching constant yields null rather than throwing.
        switch (nMachineID) {
            case MT_LEFT:
                return new JDTMachineLeft(p_Parent);
            case MT_LEFT_WORD:
                return new JDTMachineLeftWord(p_Parent);
            case MT_RIGHT:
                return new JDTMachineRight(p_Parent);
            case MT_RIGHT_WORD:
                return new JDTMachineRightWord(p_Parent);
            case MT_WRITE:
                return new JDTMachineAlpha(p_Parent);
            case MT_COPY:
                return new JDTMachineK(p_Parent);
            case MT_START:
                return new JDTMachineStart(p_Parent);
            case MT_FINISH:
                return new JDTMachineFinish(p_Parent);
            case MT_COMPLEX:
                return new JDTComplexMachine(p_Parent);
            default:
                return null;
        }
    }

    public Point getInputPoint() {
        return getCenter();
    }

    public Point getOutputPoint() {
        return getCenter();
    }

    /**
     * No-op by default, so a machine without its own action leaves the line untouched.
     */
    public void doAction(JDTLine m_Line, JDTUndoLogElementAction undo) {
    }

    public void paint(Graphics g, Rectangle rRect, Point p_LeftTop, Point p_Canvas) {
        // The error outline wins over the selection outline. Each is a dark rectangle offset one
        // pixel as a shadow under the coloured outline.
        if (bError) {
            Point p_Draw = new Point(m_Bounds.x + p_LeftTop.x + p_Canvas.x, m_Bounds.y + p_LeftTop.y + p_Canvas.y);
            g.setColor(DARK_PANEL_BACKGROUND_COLOR);
            g.drawRect(p_Draw.x + 1, p_Draw.y + 1, m_Bounds.width, m_Bounds.height);
            g.setColor(ERROR_BACK_COLOR);
            g.drawRect(p_Draw.x, p_Draw.y, m_Bounds.width, m_Bounds.height);
        } else if (bSelected) {
            Point p_Draw = new Point(m_Bounds.x + p_LeftTop.x + p_Canvas.x, m_Bounds.y + p_LeftTop.y + p_Canvas.y);
            g.setColor(DARK_PANEL_BACKGROUND_COLOR);
            g.drawRect(p_Draw.x + 1, p_Draw.y + 1, m_Bounds.width, m_Bounds.height);
            g.setColor(SELECT_BORDER_COLOR);
            g.drawRect(p_Draw.x, p_Draw.y, m_Bounds.width, m_Bounds.height);
        }
    }

    public void move(Point p_Center) {
        // Centres the box on p_Center by integer halving; a 40-wide box centred at x 120 gets x
        // 100.
        m_Bounds.x = p_Center.x - m_Bounds.width / 2;
        m_Bounds.y = p_Center.y - m_Bounds.height / 2;

        // Every attached transition, incoming and outgoing, is notified through changed() after
        // the move.
        for (Enumeration incoming = m_Incoming.elements(); incoming.hasMoreElements(); ) {
            ((JDTTransition) incoming.nextElement()).changed();
        }
        for (Enumeration outgoing = m_Outgoing.elements(); outgoing.hasMoreElements(); ) {
            ((JDTTransition) outgoing.nextElement()).changed();
        }
    }

    public Rectangle getBounds() {
        // Returns a copy so callers cannot move the machine except through move.
        Rectangle r_Return = new Rectangle(m_Bounds.x, m_Bounds.y, m_Bounds.width, m_Bounds.height);
        return r_Return;
    }

    public Rectangle getBoundsWithChilds() {
        Rectangle r_Return = new Rectangle(m_Bounds.x, m_Bounds.y, m_Bounds.width, m_Bounds.height);
        // Grows the box to its union with every incoming and outgoing transition's bounds.
        for (Enumeration incoming = m_Incoming.elements(); incoming.hasMoreElements(); ) {
            Rectangle r_Current = ((JDTTransition) incoming.nextElement()).getBounds();
            r_Return = r_Return.union(r_Current);
        }
        for (Enumeration outgoing = m_Outgoing.elements(); outgoing.hasMoreElements(); ) {
            Rectangle r_Current = ((JDTTransition) outgoing.nextElement()).getBounds();
            r_Return = r_Return.union(r_Current);
        }
        return r_Return;
    }

    public Point getCenter() {
        // Integer halving rounds down, so a 41-wide box at x 100 has its centre at x 120.
        return new Point(m_Bounds.x + m_Bounds.width / 2,
                m_Bounds.y + m_Bounds.height / 2);
    }

    public boolean isInside(Point p_Point) {
        // java.awt.Rectangle.contains includes the left and top edges but not the right and bottom
        // ones.
        return m_Bounds.contains(p_Point.x, p_Point.y);
    }

    public String getMachineName() {
        return szName;
    }

    public Enumeration getIncomingTransitions() {
        return m_Incoming.elements();
    }

    public Enumeration getOutgoingTransitions() {
        return m_Outgoing.elements();
    }

    public void addIncomingTransition(JDTTransition p_Transition) {
        m_Incoming.add(p_Transition);
    }

    public void addOutgoingTransition(JDTTransition p_Transition) {
        m_Outgoing.add(p_Transition);
    }

    public void removeIncomingTransition(JDTTransition p_Transition) {
        m_Incoming.remove(p_Transition);
    }

    public void removeOutgoingTransition(JDTTransition p_Transition) {
        m_Outgoing.remove(p_Transition);
    }

    protected void drawLabel(Graphics g, String szLabel, Point p_Draw, int nSize) {
        g.setFont(new Font("Arial", Font.BOLD | Font.ITALIC, nSize));
        // Moves the caller's p_Draw down by half the font height and left by half the text width,
        // which roughly centres the text on the original point. Callers see the shifted point
        // afterwards.
        p_Draw.y += g.getFontMetrics().getHeight() / 2;
        p_Draw.x -= g.getFontMetrics().stringWidth(szLabel) / 2;

        // Dark gray copies offset down and right form a shadow, and black copies at the eight
        // neighbouring pixels form an outline. The white text is drawn last so it sits on top; any
        // other order would cover the white face.
        g.setColor(Color.darkGray);
        g.drawString(szLabel, p_Draw.x + 3, p_Draw.y + 1);
        g.drawString(szLabel, p_Draw.x + 3, p_Draw.y + 2);
        g.drawString(szLabel, p_Draw.x + 3, p_Draw.y + 3);
        g.drawString(szLabel, p_Draw.x + 2, p_Draw.y + 3);
        g.drawString(szLabel, p_Draw.x + 1, p_Draw.y + 3);

        g.setColor(Color.black);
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

    protected void drawLabelRaw(GraphicsContext g, String szLabel, Point p_Draw, int nSize) {
        g.setFont(new javafx.scene.text.Font("Arial", nSize));

        // JavaFX centres the text on the point both ways, so unlike drawLabel this leaves p_Draw
        // unchanged; it draws only a black stroked outline.
        g.setTextAlign(TextAlignment.CENTER);
        g.setTextBaseline(VPos.CENTER);
        g.setStroke(javafx.scene.paint.Color.BLACK);
        g.strokeText(szLabel, p_Draw.x, p_Draw.y);
    }

    public void paintRaw(GraphicsContext g, Rectangle rRect, Point p_LeftTop, Point p_Canvas) {
        // The error fill takes priority over the selection fill, and both are offset one pixel.
        // The subclasses shown call this first, so their label or image lands on top.
        if (bError) {
            Point p_Draw = new Point(m_Bounds.x + p_LeftTop.x + p_Canvas.x, m_Bounds.y + p_LeftTop.y + p_Canvas.y);
            g.setFill(javafx.scene.paint.Color.LIGHTPINK);
            g.fillRect(p_Draw.x + 1, p_Draw.y + 1, m_Bounds.width, m_Bounds.height);
        } else if (bSelected) {
            Point p_Draw = new Point(m_Bounds.x + p_LeftTop.x + p_Canvas.x, m_Bounds.y + p_LeftTop.y + p_Canvas.y);
            g.setFill(javafx.scene.paint.Color.LIGHTSKYBLUE);
            g.fillRect(p_Draw.x + 1, p_Draw.y + 1, m_Bounds.width, m_Bounds.height);
        }
    }


}
