/*
 * Declares what the editor needs from a transition between machines: its start and finish, given
 * as machines or as points, painting through AWT Graphics or a JavaFX GraphicsContext, bounds and
 * hit tests, mouse dragging, binary serialization, its sign conditions and an error flag.
 */
package com.garlanix.jdt;

import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javafx.scene.canvas.GraphicsContext;

public interface JDTTransition
{
	public abstract void changed();
	
	public abstract void setStart(JDTMachine p_Start);

	/**
	 * This overload takes a Point rather than a JDTMachine for the start, and setFinish has the
	 * same pair.
	 */
	public abstract void setStart(Point p);
	
	public abstract void setFinish(JDTMachine p_Machine);

	public abstract void setFinish(Point p);

	public abstract JDTMachine getFinish();

	public abstract JDTMachine getStart();

	public abstract void paint(Graphics g, Rectangle r, Point p, Point x);
	
	public abstract void paintRaw(GraphicsContext g, Rectangle r, Point p, Point x);

	public abstract Rectangle getBounds();

	public abstract boolean isInside(Point p);

	public abstract void setStartMachine(JDTMachine p_Start);

	public abstract void setFinishMachine(JDTMachine p_Machine);

	public abstract void serialize(DataOutputStream dos) throws IOException;

	public abstract void deserialize(DataInputStream dis) throws IOException;

	public abstract void beginDrag(Point ptMouse);

	public abstract void drag(Point ptMouse);

	public abstract void endDrag(Point p);

	public abstract void setHighlighted(boolean bValue);
	
	public abstract void removeChilds(); 
	
	/**
	 * Returns the sign set, kept as a JDTTransitionConditions, that goes with this transition.
	 */
	public JDTTransitionConditions getConditions();
	
	public void changeAlphabit(JDTAlphabit p_New);
	
	public void setError(boolean bError);
	
	public boolean isError();	
}
