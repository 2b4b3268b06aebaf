/*
 * Exposes an alphabit and switches single symbols on or off.
 */
package com.garlanix.jdt;

public interface JDTAlphabitSource
{
	JDTAlphabit getAlphabit();
	void setEnable(char symbol, boolean enable);
	boolean isEnabled(char symbol);
}
