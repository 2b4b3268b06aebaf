package com.garlanix.jdt;

public interface JDTDebugerCallback
{
    /**
     * add new machine to window
     * @param mach - added machine
     */
    public void addStack(JDTComplexMachine mach);
    /**
     * remove last machine to window
     * @param mach - removed machine
     */
    public void removeStack(JDTComplexMachine mach);
    /**
     * current machine changed
     * @param machine Parent complex machine
     * @param mach Current machine
     */
    public void debugerMachineChanged(JDTComplexMachine machine,JDTMachine mach);
    /**
     * Debuger finish it execute
     */
    public void debugerFinish();
};
