/*
 * Declares a single callback that receives a complex machine to replace an inner machine.
 */
package com.garlanix.jdt;

public interface IProjectMachineReplacer {
    void ReplaceInnerMachine(JDTComplexMachine pProjectMachine);
}
