/*
 * Supplies the complex machine, environment and draw context that an editor works on.
 */
package com.garlanix.jdt;

public interface IComplexMachineSource {
    JDTComplexMachine getComplexMachine();
    JDTEnvironment getEnvironment();
    JDTDrawContext getDrawContext();

}
