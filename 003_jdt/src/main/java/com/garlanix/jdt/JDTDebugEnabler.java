/*
 * Implementers switch debugging on with a given JDTDebugger, and off again.
 */
package com.garlanix.jdt;

public interface JDTDebugEnabler {
    public void enableDebug(JDTDebugger m_Debugger);
    public void disableDebug();
}
