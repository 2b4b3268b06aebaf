/*
 * Receives debugger notifications when complex machines gain or lose stacks, when the current
 * machine changes, and when debugging finishes.
 */
package com.garlanix.jdt;

public interface JDTDebuggerCallback {
    public void debuggerMachineChanged(JDTComplexMachine p_Complex, JDTMachine p_Current);
    public void debuggerFinish();
    public void addStack(JDTComplexMachine m_MachineComplex);
    public void removeStack(JDTComplexMachine m_MachineComplex);
}
