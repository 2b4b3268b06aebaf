/*
 * Holds JDTTransition objects in insertion order in a Vector, read back by index or enumeration
 * and removed one at a time.
 */
package com.garlanix.jdt;

import java.util.Enumeration;
import java.util.Vector;

public class JDTTransitionCollection
{
  protected Vector m_List;

  public JDTTransitionCollection()
  {
    m_List = new Vector();
  }

  public void add(JDTTransition aItem)
  {
    m_List.add(aItem);
  }

  public Enumeration elements()
  {
    return m_List.elements();
  }

  public JDTTransition getAt(int i)
  {
    // An index outside 0 to size minus one makes Vector.get throw ArrayIndexOutOfBoundsException.
    return (JDTTransition)m_List.get(i);
  }

  public boolean isEmpty()
  {
    if(m_List.size() == 0)
      return true;
    else return false;
  }

  public void remove(JDTTransition sTrans)
  {
    for(Enumeration en = m_List.elements(); en.hasMoreElements();)
    {
      JDTTransition curTrans = (JDTTransition)en.nextElement();
      // Matching is by reference, and a transition not in the list leaves it unchanged.
      if(curTrans == sTrans)
      {
        m_List.remove(sTrans);
        return;
      }
    }
  }
}
