/*
 * Wraps a Vector of transitions with add, identity-checked removal, indexed access and
 * enumeration.
 */
package com.garlanix.jdt;

import java.util.Enumeration;
import java.util.Vector;

public class JDTTransitionCollection
{
	protected Vector m_List = new Vector();

	public JDTTransitionCollection()
	{

	}

	public void add(JDTTransition p_Transition)
	{
		m_List.add(p_Transition);
	}

	/**
	 * Removes only when the very same object is found, and Vector.remove then drops its first
	 * equal element; an absent transition is ignored.
	 */
	public void remove(JDTTransition p_Transition)
	{
		for (Enumeration e = m_List.elements(); e.hasMoreElements();)
		{

			JDTTransition p_Current = (JDTTransition) e.nextElement();

			if (p_Current == p_Transition)
			{
				m_List.remove(p_Transition);
				return;
			}
		}
	}

	public JDTTransition getAt(int nIndex)
	{
		return (JDTTransition) m_List.get(nIndex);
	}

	public boolean isEmpty()
	{
		return m_List.size() == 0;
	}

	public Enumeration elements()
	{
		return m_List.elements();
	}
}
