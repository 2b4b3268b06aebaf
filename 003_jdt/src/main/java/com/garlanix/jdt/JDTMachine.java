/*
 * Declares what every machine on the drawing canvas provides: painting, bounds and hit-testing,
 * incoming and outgoing transition lists, binary serialization, a power value, selection and error
 * flags, and an action run on a JDTLine with an undo record. The MT_ constants are integer type
 * codes, and JDTMachinePanel attaches them to its buttons as button data to choose which kind of
 * machine to create.
 */
package com.garlanix.jdt;

import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Enumeration;

public interface JDTMachine {
		// Machine types
	public final static int MT_LEFT = 1;
	public final static int MT_LEFT_WORD = 2;
	public final static int MT_RIGHT = 3;
	public final static int MT_RIGHT_WORD = 4;
	public final static int MT_WRITE = 5;
	public final static int MT_COPY = 6;
	public final static int MT_START = 7;
	public final static int MT_FINISH = 8;
	/**
	 * MT_COMPLEX is the highest code here; JDTMachinePanel's load-from-file button uses 10, which
	 * matches no constant in this list.
	 */
	public final static int MT_COMPLEX = 9;
	
		// Abstract methods
	public void paint(Graphics g, Rectangle rRect, Point p_LeftTop, Point p_Canvas);
	public Rectangle getBounds();
	public Rectangle getBoundsWithChildren();
	public Point getCenter();
	public boolean isInside(Point p_Point);
	public void move(Point p_Point);
	public String getMachineName();
	public Point getInputPoint();
	public Point getOutputPoint();
	public void addIncomingTransition(JDTTransition p_Transition);
	public void addOutgoingTransition(JDTTransition p_Transition);
	public void removeIncomingTransition(JDTTransition p_Transition);
	public void removeOutgoingTransition(JDTTransition p_Transition);
	public Enumeration getIncomingTransitions();
	public Enumeration getOutgoingTransitions();
	public void removeChildren();
	public int getID();
	public long getPower();
	public void setPower(long nPower);
	public void serialize(DataOutputStream dos) throws IOException;
	public void deserialize(DataInputStream dis) throws IOException;
	public boolean isAcceptIncoming();
	public boolean isAcceptOutgoing();
	public boolean isPowerCalculator();
	public boolean isComplex();
	public boolean isAlphabet();
	public String getName();
	public void setError(boolean bError);
	public boolean isError();
	public void setSelected(boolean bSelected);
	public boolean isSelected();
	/**
	 * The undo element is passed in alongside the line so the action has a record to work with.
	 */
	public void doAction(JDTLine m_Line, JDTUndoLogElementAction undo);
}
