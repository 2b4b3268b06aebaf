/*
 * Lets an implementer start debugging with a supplied JDTDebuger and stop it.
 */
package com.garlanix.jdt;

public interface JDTDebugEnabler
{
    public void enableDebug(JDTDebuger debug);
    public void disableDebug();
}
