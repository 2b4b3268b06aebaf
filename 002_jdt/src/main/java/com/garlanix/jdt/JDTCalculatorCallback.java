/*
 * Lets a calculator get and set a long value held by its owner.
 */
package com.garlanix.jdt;

public interface JDTCalculatorCallback
{
long getCalculatorValue();
void setCalculatorValue(long lValue);
}
