package com.garlanix.jdt;

import java.util.Enumeration;
import java.util.Vector;

// Transition collection
// Maintains a vector of transitions. 
public class JDTTransitionCollection
{
    // List of transitions
    protected Vector m_List;

    // Constructor
    public JDTTransitionCollection()
    {
        m_List = new Vector();
    }
    
    // Adds a transition to the collection
    // Parameters:
    //  Transition to add
    public void add(JDTTransition p_Transition)
    {
        m_List.add(p_Transition);
    }

    // Removes a transition from the collection
    // Parameters:
    //  Transition to remove
    public void remove(JDTTransition p_Transition)
    {
        // Remove from the vector
        Enumeration e = m_List.elements();
        
        while(e.hasMoreElements())
        {
            JDTTransition p_Current = (JDTTransition)e.nextElement();
            
            if(p_Current == p_Transition)
            {
                m_List.remove(p_Transition);
                return;
            }
        }
    }
    
    // Gets transition at index
    // Parameters:
    //  Transition index
    public JDTTransition getAt(int nIndex)
    {
        return (JDTTransition)m_List.get(nIndex);
    }
    
    // Checks, if collection is empty
    public boolean isEmpty()
    {
        return m_List.size() == 0;
    }
    
    // Returns the enumeration of the list
    public Enumeration elements()
    {
        return m_List.elements();
    }
}
