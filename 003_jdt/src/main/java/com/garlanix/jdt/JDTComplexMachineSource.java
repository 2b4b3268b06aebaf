/*
 * Declares a getter for an object's current JDTComplexMachine and a setter that replaces it.
 */
package com.garlanix.jdt;

public interface JDTComplexMachineSource
{
	public JDTComplexMachine getComplexMachine();

	public void changeMachine( JDTComplexMachine p_Machine );
}
