/*
 * Receives debugger events: a machine change within a complex machine, the finish, and complex
 * machines added to or removed from a stack.
 */
package com.garlanix.jdt;

public interface JDTDebugerCallback {
    void debugerMachineChanged(JDTComplexMachine p_Complex, JDTMachine p_Current);
    void debugerFinish();
    void addStack(JDTComplexMachine m_Machine);
    void removeStack(JDTComplexMachine m_Machine);
}
