/*
 * Contract for objects that report through one boolean whether they are enabled.
 */
package org.evvitor;

public interface IEnable {
    public boolean isEnable();
}
