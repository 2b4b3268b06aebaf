/*
 * Keeps machines in a Vector in insertion order and supports adding them, enumerating them and
 * removing one given machine.
 */
package com.garlanix.jdt;

import java.util.Enumeration;
import java.util.Vector;

public class JDTMachineCollection
{
    protected Vector m_List;
    //------------------------------------------------------------------------
    public JDTMachineCollection()
    {
        super();
        m_List = new Vector();
    }
    //------------------------------------------------------------------------
    public void add(JDTMachine Machine)
    {
        m_List.add(Machine);
    }
    //------------------------------------------------------------------------
    public Enumeration elements()
    {
        return m_List.elements();
    }
    //------------------------------------------------------------------------
    public void remove(JDTMachine Machine)
    {
        // Removes a machine only when the exact same reference is present; otherwise nothing
        // changes. Vector.remove then deletes just the first element equal to it, so any later
        // duplicates stay.
        for(Enumeration eMachine=elements();eMachine.hasMoreElements();)
            if(eMachine.nextElement()==Machine)
            {
                m_List.remove(Machine);
                return;
            }
    }
}
