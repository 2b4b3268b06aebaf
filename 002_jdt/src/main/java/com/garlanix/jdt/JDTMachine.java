/*
 * Declares the contract for a machine node in an editable diagram. It covers geometry and hit
 * testing, incoming and outgoing transition lists, selection and error flags, a power value,
 * stream serialization and painting. It also declares an action applied to a JDTLine together with
 * an undo log element. The MT_ constants give the numeric kind of a machine; stub subclasses pass
 * one to their base constructor, and the machine panel attaches one to each button.
 */
package com.garlanix.jdt;

import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Enumeration;

public interface JDTMachine
{
    public Point getCenter();
    public int getID();
    public void addOutgoingTransition(JDTTransition Transition);
    public void removeOutgoingTransition(JDTTransition Transition);
    public void addIncomingTransition(JDTTransition Transition);
    public void removeIncomingTransition(JDTTransition Transition);
    public Enumeration getIncomingTransitions();
    public Enumeration getOutgoingTransitions();
    public void paint(Graphics g,Rectangle Rgn,Point Offset,Point ScrollOffset);
    public void serialize(DataOutputStream stream) throws IOException;
    public long getPower();
    public void setPower(long nNewPower);
    public void deserialize(DataInputStream stream) throws IOException;
    public void setSelected(boolean b);
    public boolean isSelected();
    public Point getInputPoint();
    public Point getOutputPoint();
    public boolean isComplex();
    public void move(Point D);
    public void removeChilds();
    public Rectangle getBounds();
    public Rectangle getBoundsWithChilds();
    public String getName();
    public boolean isInside(Point P);
    public boolean isAlphabit();
    public boolean isPowerCalculator();
    public boolean isError();
    public void setError(boolean b);
    
    /**
     * Implementations change the line in place; JDTMachineAlpha writes its sign at the line's
     * machine position and hands jdtul through so the change can be recorded.
     */
    public void doAction(JDTLine line,JDTUndoLogElementAction jdtul);    

    public boolean isAcceptIncoming();
    public boolean isAcceptOutgoing();
    
    public String getMachineName();
    
    public static final int MT_LEFT = 1;
    public static final int MT_LEFT_WORD = 2;
    public static final int MT_RIGHT = 3;
    public static final int MT_RIGHT_WORD = 4;
    public static final int MT_WRITE = 5;
    public static final int MT_COPY = 6;
    public static final int MT_START = 7;
    public static final int MT_FINISH = 8;
    public static final int MT_COMPLEX = 9;
}
