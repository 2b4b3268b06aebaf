/*
 * Base implementation of JDTMachine that the concrete machine nodes extend. It holds position,
 * size, power, parent and the incoming and outgoing transition collections, plus the selection and
 * error flags that paint turns into a border. Subclasses call super.paint first and then draw
 * their own content, and they override the action, the connection points and the capability
 * predicates. Moving a machine recentres its bounds and notifies every attached transition.
 * serialize and deserialize handle the same seven values in the same order, and createMachineByID
 * turns a type ID into a new instance.
 */
package com.garlanix.jdt;

import java.awt.Color;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.FileDialog;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.file.Paths;
import java.util.Enumeration;

/** Basic class implementing basic JDTMachine methods. **/
public class JDTMachineStub implements JDTMachine, JDTColorsInterface {
    protected String szName;            // Machine name.
    /**
     * Position and size in diagram coordinates, with x and y as the top-left corner; it starts at
     * the origin until move places it.
     */
    protected Rectangle m_Bounds;
    /**
     * Size given at construction, kept apart from the bounds and serialized right after them.
     */
    protected Dimension m_Size;
    protected JDTTransitionCollection m_Incoming;
    protected JDTTransitionCollection m_Outgoing;
    /**
     * Repeat count reported by getPower; each machine starts at 1, and subclasses draw it as an
     * exponent when it is not 1.
     */
    protected long nPower;
    protected JDTComplexMachine m_Parent;
    /**
     * Machine type ID, one of the MT_ values that createMachineByID switches on.
     */
    protected int nID;
    /**
     * Package-private highlight flags read by paint; when both are set, the error border wins.
     */
    boolean bSelected;
    boolean bError;

    public JDTMachineStub(String szName, Dimension p_Size, JDTComplexMachine p_Parent, int nID) {        
        this.nID = nID;
        m_Parent = p_Parent;
        this.szName = szName;
        nPower = 1;
        // A new Dimension is built from the argument, so later changes to m_Size never reach the
        // caller's object.
        m_Size = new Dimension((int)p_Size.getWidth(), (int)p_Size.getHeight());
        m_Bounds = new Rectangle(0, 0, (int)m_Size.getWidth(), (int)m_Size.getHeight());
        m_Incoming = new JDTTransitionCollection();
        m_Outgoing = new JDTTransitionCollection();
        bSelected = false;
        bError = false;        
    }

    /** Set error highlighting. **/
    @Override
    public void setError(boolean bError) {
        this.bError = bError;
    }
    
    /** Get if we are marked as error. **/
    @Override
    public boolean isError() {
        return bError;
    }    
    
    /** Set selection highlight status. **/
    @Override
    public void setSelected(boolean bSelected) {
        this.bSelected = bSelected;
    }

    /** Get if we are marked as selected. **/
    @Override
    public boolean isSelected() {
        return bSelected;
    }

    /** Get name of machine. **/
    @Override
    public String getName() {
        return szName;
    }

    /** Get parent machine. **/
    public JDTComplexMachine getParent() {
        return m_Parent;
    }

    /** Is symbol from alphabet. **/
    @Override
    public boolean isAlphabet() {
        return false;
    }

    /** Is complex machine. **/
    @Override
    public boolean isComplex() {
        return false;
    }

    /** Accept incoming lines. **/
    @Override
    public boolean isAcceptIncoming() {
        return true;
    }

    /** Accept outgoing lines. **/
    @Override
    public boolean isAcceptOutgoing() {
        return true;
    }

    /** Is power calculator? (repeat or finish). **/
    @Override
    public boolean isPowerCalculator() {
        return true;
    }

    /** Get power of machine. **/
    @Override
    public long getPower() {
        return nPower;
    }

    /** Set power of machine. **/
    @Override
    public void setPower(long n_Power) {
        nPower = n_Power;
    }

    /** Remove all children. **/
    @Override
    public void removeChildren() {
        // Each pass takes the first transition and hands it to the parent; the loop ends only
        // because that removal takes the transition out of this collection.
        while (!m_Incoming.isEmpty()) {
            JDTTransition p_Transition = m_Incoming.getAt(0);
            m_Parent.removeTransition(p_Transition);
        }
        while (!m_Outgoing.isEmpty()) {
            JDTTransition p_Transition = m_Outgoing.getAt(0);
            m_Parent.removeTransition(p_Transition);
        }
    }

    /** Get ID of machine. **/
    @Override
    public int getID() {
        return nID;
    }

    /** Serialize machine data. **/
    @Override
    public void serialize(DataOutputStream dos) throws IOException {
        // Record layout: four bounds ints, two size ints, then the long power, 6*4+8 = 32 bytes in
        // all. deserialize must read in exactly this order.
        dos.writeInt(m_Bounds.x);
        dos.writeInt(m_Bounds.y);
        dos.writeInt(m_Bounds.width);
        dos.writeInt(m_Bounds.height);
        dos.writeInt(m_Size.width);
        dos.writeInt(m_Size.height);
        dos.writeLong(nPower);
    }

    /** Deserialize machine data. **/
    @Override
    public void deserialize(DataInputStream dis) throws IOException {
        // Overwrites the existing bounds, size and power in place. Name, ID and transitions are
        // not part of this record.
        m_Bounds.x = dis.readInt();
        m_Bounds.y = dis.readInt();
        m_Bounds.width = dis.readInt();
        m_Bounds.height = dis.readInt();
        m_Size.width = dis.readInt();
        m_Size.height = dis.readInt();
        nPower = dis.readLong();
    }

    /**
     * Returns a new machine for each known type ID, with the given parent, and null for an unknown
     * ID.
     */
    public static JDTMachine createMachineByID(int nMachineID, JDTComplexMachine p_Parent) {
        switch (nMachineID) {
            case MT_LEFT : return new JDTMachineLeft(p_Parent);
            case MT_LEFT_WORD : return new JDTMachineLeftWord(p_Parent);
            case MT_RIGHT : return new JDTMachineRight(p_Parent);
            case MT_RIGHT_WORD : return new JDTMachineRightWord(p_Parent);
            case MT_WRITE : return new JDTMachineAlpha(p_Parent);
            case MT_COPY : return new JDTMachineK(p_Parent);
            case MT_START : return new JDTMachineStart(p_Parent);
            case MT_FINISH : return new JDTMachineFinish(p_Parent);
            case MT_COMPLEX : return new JDTComplexMachine(p_Parent);
            // ID 10 shows a modal load dialog and builds the machine from the chosen file. It
            // returns null when the user cancels, since getFile() is then null, and the dialog is
            // disposed on both paths.
            case 10 : {
                // Linked machine loaded from a file chosen by the user.
                FileDialog fileDialog = new FileDialog((Dialog) null, "Load", FileDialog.LOAD);
                fileDialog.setVisible(true);
                if (fileDialog.getFile() != null) {
                    String filePath = Paths.get(fileDialog.getDirectory(), fileDialog.getFile()).toString();
                    JDTMachine machine = JDTComplexMachine.fromFile(filePath, p_Parent);
                    fileDialog.dispose();
                    return machine;
                }
                fileDialog.dispose();
                return null;
            }
            default : return null;
        }
    }

    /** Get input point. **/
    @Override
    public Point getInputPoint() {
        return getCenter();
    }

    /** Get output point. **/
    @Override
    public Point getOutputPoint() {
        return getCenter();
    }

    /** Do action needed when reaching machine with power. **/
    @Override
    public void doAction(JDTLine m_Line, JDTUndoLogElementAction undo) {
    }

    /** Paint method. **/
    @Override
    public void paint(Graphics g, Rectangle rRect, Point p_LeftTop, Point p_Canvas) {
        // Draws only a highlight border, error taking precedence over selection. A dark rectangle
        // shifted one pixel down and right goes first, so the coloured one on top appears to cast
        // a shadow.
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

    /** Invoked when moved. **/
    @Override
    public void move(Point p_Center) {
        // Recentres with integer halving: a 40-wide machine moved to centre (100,100) gets x = 80
        // and y = 80. Attached transitions are then told they changed, because their endpoints
        // come from this machine's points.
        m_Bounds.x = p_Center.x - m_Bounds.width / 2;
        m_Bounds.y = p_Center.y - m_Bounds.height / 2;
        Enumeration e = m_Incoming.elements();
        while (e.hasMoreElements()) {
            ((JDTTransition) e.nextElement()).changed();
        }
        e = m_Outgoing.elements();
        while (e.hasMoreElements()) {
            ((JDTTransition) e.nextElement()).changed();
        }
    }

    /** Get rectangle bounds. **/
    @Override
    public Rectangle getBounds() {
        // Returns a copy, so callers cannot move the machine by editing the result.
        return new Rectangle(m_Bounds.x, m_Bounds.y, m_Bounds.width, m_Bounds.height);
    }

    /** Get rectangle bounds including all children. **/
    @Override
    public Rectangle getBoundsWithChildren() {
        // Grows the machine's own rectangle by the union with every incoming and outgoing
        // transition's bounds.
        Rectangle r_Return = new Rectangle(m_Bounds.x, m_Bounds.y, m_Bounds.width, m_Bounds.height);
        Enumeration e = m_Incoming.elements();
        while (e.hasMoreElements()) {
            Rectangle r_Current = ((JDTTransition) e.nextElement()).getBounds();
            r_Return = r_Return.union(r_Current);
        }
        e = m_Outgoing.elements();
        while (e.hasMoreElements()) {
            Rectangle r_Current = ((JDTTransition) e.nextElement()).getBounds();
            r_Return = r_Return.union(r_Current);
        }
        return r_Return;
    }

    /** Get center coordinate. **/
    @Override
    public Point getCenter() {
        // Integer division rounds down: bounds (80,80,40,40) give (100,100), while a width of 41
        // would still give x + 20.
        return new Point(m_Bounds.x + m_Bounds.width / 2, m_Bounds.y + m_Bounds.height / 2);
    }

    /** Get if some point is inside rect. **/
    @Override
    public boolean isInside(Point p_Point) {
        // Rectangle.contains counts the left and top edges as inside and the right and bottom
        // edges as outside.
        return m_Bounds.contains(p_Point.x, p_Point.y);
    }

    /** Get name of machine. **/
    @Override
    public String getMachineName() {
        return szName;
    }

    /** Get enumeration of incoming transitions. **/
    @Override
    public Enumeration getIncomingTransitions() {
        return m_Incoming.elements();
    }

    /** Get enumeration of outgoing transitions. **/
    @Override
    public Enumeration getOutgoingTransitions() {
        return m_Outgoing.elements();
    }

    /** Add incoming transition. **/
    @Override
    public void addIncomingTransition(JDTTransition p_Transition) {
        m_Incoming.add(p_Transition);
    }

    /** Add outgoing transition. **/
    @Override
    public void addOutgoingTransition(JDTTransition p_Transition) {
        m_Outgoing.add(p_Transition);
    }

    /** Remove incoming transition. **/
    @Override
    public void removeIncomingTransition(JDTTransition p_Transition) {
        m_Incoming.remove(p_Transition);
    }

    /** Remove outgoing transition. **/
    @Override
    public void removeOutgoingTransition(JDTTransition p_Transition) {
        m_Outgoing.remove(p_Transition);
    }

    /** Draw label with given text. **/
    protected void drawLabel(Graphics g, String szLabel, Point p_Draw, int nSize) {
        // Place text.
        g.setFont(new Font("Arial", Font.BOLD | Font.ITALIC, nSize));
        // Treats p_Draw as the text centre: the baseline moves down by half the font height and
        // left by half the string width. The caller's Point is changed in place.
        p_Draw.y += g.getFontMetrics().getHeight() / 2;
        p_Draw.x -= g.getFontMetrics().stringWidth(szLabel) / 2;

        // Draw shadow.
        g.setColor(Color.darkGray);
        // Shadow of five dark grey copies, 1 to 3 pixels down and right.
        g.drawString(szLabel, p_Draw.x + 3, p_Draw.y + 1);
        g.drawString(szLabel, p_Draw.x + 3, p_Draw.y + 2);
        g.drawString(szLabel, p_Draw.x + 3, p_Draw.y + 3);
        g.drawString(szLabel, p_Draw.x + 2, p_Draw.y + 3);
        g.drawString(szLabel, p_Draw.x + 1, p_Draw.y + 3);

        // Draw border.
        g.setColor(Color.black);
        // Eight one-pixel offsets in black form an outline around the glyphs.
        g.drawString(szLabel, p_Draw.x - 1, p_Draw.y - 1);
        g.drawString(szLabel, p_Draw.x - 1, p_Draw.y);
        g.drawString(szLabel, p_Draw.x - 1, p_Draw.y + 1);
        g.drawString(szLabel, p_Draw.x, p_Draw.y - 1);
        g.drawString(szLabel, p_Draw.x, p_Draw.y + 1);
        g.drawString(szLabel, p_Draw.x + 1, p_Draw.y - 1);
        g.drawString(szLabel, p_Draw.x + 1, p_Draw.y);
        g.drawString(szLabel, p_Draw.x + 1, p_Draw.y + 1);

        // Draw body.
        g.setColor(Color.white);
        // The white body is drawn last so that it covers the shadow and outline beneath it.
        g.drawString(szLabel, p_Draw.x, p_Draw.y);
    }
}
