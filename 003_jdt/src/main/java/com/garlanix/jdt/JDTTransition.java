package com.garlanix.jdt;

import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

// Interface for the transition implementation
public interface JDTTransition
{
    // Called, when data (name, start/finish machines) change
    public void changed();
    
    // Sets the initial machine for the transition
    // Parameters:
    // Machine to set
    public void setStart(JDTMachine p_Machine);
    
    // Sets the initial end for the transition
    // Parameters:
    // Transition starting position
    public void setStart(Point p_Point);
    
    // Sets the final machine for the transition
    // Parameters:
    // Machine to set
    public void setFinish(JDTMachine p_Machine);
    
    // Sets the final end for the transition
    // Parameters:
    // Transition ending position
    public void setFinish(Point p_Point);
    
    // Gets the final machine for the transition
    // Return:
    // Final machine
    public JDTMachine getFinish();
    
    // Gets the initial machine for the transition
    // Return:
    // Initial machine
    public JDTMachine getStart();

    // Paint method
    // Parameters:
    //  Graphics to paint on
    //  Clipping rectangle
    //  Start point
    //  End point
    public void paint(Graphics p_Graphics, Rectangle rRect, Point pStart, Point pFinish);
    
    // Gets the transition bounds
    // Return: transition bounding rectangle
    public Rectangle getBounds();
    
    // Hit-test for the transition
    // Parameters:
    //   Hit test point
    // Return: if the point is inside
    public boolean isInside(Point p_Point);
    
    // Sets the start machine
    public void setStartMachine(JDTMachine p_Machine);
    
    // Sets the finish machine
    public void setFinishMachine(JDTMachine p_Machine);
    
    // Serialization
    // Parameters:
    // Destination
    public void serialize(DataOutputStream p_Stream) throws IOException;
    
    // Deserialization
    // Parameters:
    // Source
    public void deserialize(DataInputStream p_Stream) throws IOException;
    
    // Drag operation begins (if this transition is selected)
    // Parameters:
    // Starting point
    public void beginDrag(Point p_Point);

    // Drag operation continues
    // Parameters:
    // Current position
    public void drag(Point p_Point);

    // Drag operation finishes
    // Parameters:
    // End position
    public void endDrag(Point p_Point);
    
    // Sets highlighted state of the transition
    // Parameters:
    //  Highlight state
    public void setHighlighted(boolean bHighlighted);
    
    // Removes all elements from the children list (for DELETE operation)
    public void removeChildren();
    
    // Returns the reference to the conditions collection
    public JDTTransitionConditions getConditions();
    
    // Changes the alphabet to new one and sends change callbacks to the editor panel
    // Parameters:
    // New alphabet
    public void changeAlphabet(JDTAlphabet p_Alphabet);
    
    // Sets the error flag
    public void setError(boolean bError);
    
    // Checks the error flag
    public boolean isError();
}
