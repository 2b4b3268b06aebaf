/*
 * Lets an implementer attach to a given JDTDebuger and later detach from it.
 */
package com.garlanix.jdt;

public interface JDTDebugEnabler {
    void enableDebug(JDTDebuger m_Debuger);
    void disableDebug();
}
