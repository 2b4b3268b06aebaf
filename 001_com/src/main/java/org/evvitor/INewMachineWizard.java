/*
 * Contract for wizard pages that receive the parent new-machine wizard controller through
 * initData.
 */
package org.evvitor;

public interface INewMachineWizard {
    public void initData(FXMLNewMachineWizardController parent);
}
