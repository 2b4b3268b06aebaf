/*
 * Keeps machines in insertion order in a Vector and hands out an Enumeration over them.
 */
package com.garlanix.jdt;

import java.util.Enumeration;
import java.util.Vector;

///////////////////////////////////////////////////////////////////////
/*!
 * List of machines
 *
 */
///////////////////////////////////////////////////////////////////////

public class JDTMachineCollection
{
    public JDTMachineCollection()
    {
    }

    public void add(JDTMachine p_Machine)
    {
        m_List.add(p_Machine);
    }

    public void remove(JDTMachine p_Machine)
    {
        // Matches the same instance, not an equal one; a machine that is not in the list leaves it
        // unchanged, and the return right after removal stops the enumeration from advancing past
        // the change.
        for (Enumeration e = m_List.elements(); e.hasMoreElements();)
        {
            JDTMachine p_Current = (JDTMachine)e.nextElement();

            if (p_Current == p_Machine)
            {
                m_List.remove(p_Machine);
                return;
            }
        }
    }

    public Enumeration elements()
    {
        return m_List.elements();
    }

    protected Vector m_List = new Vector();
}
