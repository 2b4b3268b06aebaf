/*
 * Defines what every machine on a diagram must do: act on a JDTLine while recording undo data,
 * draw itself through AWT Graphics or a JavaFX GraphicsContext, report its geometry and connection
 * ports, track incoming and outgoing transitions, and write or read its state on data streams. The
 * MT_ constants are type codes that implementing classes pass to their base constructor, such as
 * MT_WRITE for the sign-writing machine and MT_COPY for the word-copying one.
 */
package com.garlanix.jdt;

import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Enumeration;

import javafx.scene.canvas.GraphicsContext;

///////////////////////////////////////////////////////////////////////
/*!
 * Machine on drawing
 *
 */
///////////////////////////////////////////////////////////////////////

public interface JDTMachine
{
    void doAction(JDTLine m_Line, JDTUndoLogElementAction undo);

    JDTComplexMachine getParent();

    void setParent(JDTComplexMachine p_Parent);

    /**
     * paint and paintRaw take the same geometry arguments, and the implementations here compute
     * the same on-screen centre for both.
     */
    void paint(Graphics g, Rectangle rRect, Point p_LeftTop, Point p_Canvas);

    void paintRaw(GraphicsContext g, Rectangle rRect, Point p_LeftTop, Point p_Canvas);

    Rectangle getBounds();

    Rectangle getBoundsWithChilds();

    Point getCenter();

    boolean isInside(Point p_Point);

    void move(Point p_Move);

    String getMachineName();

    Point getInputPoint();

    Point getOutputPoint();

    void addIncomingTransition(JDTTransition p_Transition);

    void addOutgoingTransition(JDTTransition p_Transition);

    void removeIncomingTransition(JDTTransition p_Transition);

    void removeOutgoingTransition(JDTTransition p_Transition);

    Enumeration getIncomingTransitions();

    Enumeration getOutgoingTransitions();

    void removeChilds();

    public static final int MT_LEFT = 1;
    public static final int MT_LEFT_WORD = 2;
    public static final int MT_RIGHT = 3;
    public static final int MT_RIGHT_WORD = 4;
    public static final int MT_WRITE = 5;
    public static final int MT_COPY = 6;
    public static final int MT_START = 7;
    public static final int MT_FINISH = 8;
    public static final int MT_COMPLEX = 9;

    int getID();

    long getPower();

    void setPower(long nPower);

    /**
     * Implementations write the base fields first and then their own, so deserialize must read
     * them back in exactly that order.
     */
    void serialize(DataOutputStream dos) throws IOException;

    void deserialize(DataInputStream dis) throws IOException;

    boolean isAcceptIncoming();

    boolean isAcceptOutgoing();

    boolean isPowerCalculator();

    boolean isComplex();

    boolean isAlphabit();

    String getName();

    void setError(boolean bError);

    boolean isError();

    void setSelected(boolean bSelected);

    boolean isSelected();
}
