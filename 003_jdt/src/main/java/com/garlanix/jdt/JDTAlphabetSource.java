/*
 * Declares a source that supplies an alphabet and lets callers read or switch whether each
 * character is enabled.
 */
package com.garlanix.jdt;

public interface JDTAlphabetSource
{
	JDTAlphabet getAlphabet();
	boolean isEnabled(char ch);
	void setEnable(char ch, boolean bEnable);
}
