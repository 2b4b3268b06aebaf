/*
 * Declares an empty marker interface with no members.
 */
package com.garlanix.jdt;

public interface JDTMachineContext
{
}
