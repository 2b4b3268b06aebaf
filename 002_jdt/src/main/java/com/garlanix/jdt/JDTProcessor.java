/*
 * Declares a class holding one private reference each to JDTLine, JDTComplexMachine and
 * JDTMachine.
 */
package com.garlanix.jdt;

public class JDTProcessor {
    private JDTLine lnkJDTLine;
    private JDTComplexMachine lnkJDTComplexMachine;
    private JDTMachine lnkJDTMachine;
}
