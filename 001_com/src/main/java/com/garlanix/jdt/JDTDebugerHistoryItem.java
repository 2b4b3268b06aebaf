/*
 * Holds one debugger history entry: a machine, its parent complex machine, and a new JDTLine built
 * from the given line rather than the caller's reference.
 */
package com.garlanix.jdt;

public class JDTDebugerHistoryItem {
    public JDTMachine m_Machine;
    public JDTComplexMachine m_Parent;
    public JDTLine m_LineBackup;

    public JDTDebugerHistoryItem(JDTMachine m_Machine, JDTComplexMachine m_Parent, JDTLine m_Line)
    {
        this.m_Machine = m_Machine;
        this.m_Parent = m_Parent;
        this.m_LineBackup = new JDTLine(m_Line);
    }
}
