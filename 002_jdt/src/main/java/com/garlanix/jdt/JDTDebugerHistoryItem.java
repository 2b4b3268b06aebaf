package com.garlanix.jdt;

public class JDTDebugerHistoryItem
{
    public JDTMachine m_Machine; // machine executed current
    public JDTComplexMachine m_Parent; // parent complex machine  
    public JDTLine m_LineBackup; // copy of the line

    public JDTDebugerHistoryItem(JDTMachine machine,
                                 JDTComplexMachine parent,
                                 JDTLine line)
    {
        m_Machine = machine;
        m_Parent = parent;
        m_LineBackup = new JDTLine(line);
        }

}
