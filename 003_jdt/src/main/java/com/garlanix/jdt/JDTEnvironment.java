/*
 * Declares what a host environment supplies: get/set access to the current machine and line, a
 * graphics context with region repaint, and paired enable/disable calls for calculator, alphabet,
 * complex-machine and debugger helpers.
 */
package com.garlanix.jdt;

import java.awt.Graphics;
import java.awt.Rectangle;

public interface JDTEnvironment
{
   public void setMachine(JDTComplexMachine p_Machine);
   public JDTComplexMachine getMachine();
   
   public JDTLine getLine();
   public void setLine(JDTLine p_Line);
   
   /**
    * Each enable call takes the callback, source or debugger to use, while its matching disable
    * call takes no argument.
    */
   public void enableCalculator(JDTCalculatorCallback p_Callback);
   public void disableCalculator();
   
   public void enableAlphabet(JDTAlphabetSource p_Source, boolean bValue);
   public void disableAlphabet();
   
   public Graphics getGraphics();
   public void repaintCanvas(Rectangle r_Rect);
   
   public void enableComplex(JDTComplexMachineSource p_Source);
   public void disableComplex();
   
   public void enableDebug(JDTDebugger p_Debug);
   public void disableDebug();
}
