/*
 * Callback interface for reporting compile errors against a machine or a transition, plus a
 * completion signal with a flag.
 */
package com.garlanix.jdt;

public interface JDTCompilerCallback {
	
	public abstract void addErrorMachine(JDTComplexMachine cm, JDTMachine m, String szMessage);
	public abstract void addErrorTransition(JDTComplexMachine cm, JDTTransition t, String szMessage);
	public abstract void done(boolean bError);
}
