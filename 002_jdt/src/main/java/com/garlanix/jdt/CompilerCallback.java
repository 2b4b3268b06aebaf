package com.garlanix.jdt;

/**
 * <p>Callback Interface for the JDTCompiler</p>
 *
 * @see JDTCompiler
 */
public interface CompilerCallback 
{
	/**
	 * Receives the end of a compile; bErrors is the only result passed.
	 */
	public abstract void onCompileComplete( boolean bErrors );
}
