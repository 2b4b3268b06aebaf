package com.garlanix.jdt;

public interface JDTComplexMachineSource {
	
	// Returns complex machine which is source of this machine;
	public abstract JDTComplexMachine getComplexMachine();
	public abstract void changeMachine(JDTComplexMachine m);

}
