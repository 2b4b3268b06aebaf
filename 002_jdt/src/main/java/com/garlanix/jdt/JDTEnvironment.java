/*
 * Gives panels access to the complex machine being edited and to its JDTLine, and lets them
 * repaint the canvas. Tool sources are switched on and off in enable/disable pairs for the
 * alphabit, compound machine, debugger and calculator.
 */
package com.garlanix.jdt;

import java.awt.Graphics;
import java.awt.Rectangle;

public interface JDTEnvironment {

	JDTComplexMachine getMachine();
	
	JDTLine getLine();
	
	void setMachine(JDTComplexMachine dCompound);
	
	Graphics getGraphics();
	
	void repaintCanvas(Rectangle dZone);
	
	void enableAlphabit(JDTAlphabitSource p_Alphabit, boolean bSingle);
	
	void disableAlphabit();
	
	void enableComplex(JDTComplexMachineSource p_Compound);
	
	void disableComplex();
	
	void enableDebug(JDTDebuger p_Debuger);
	
	void disableDebug();
	
	void enableCalculator(JDTCalculatorCallback p_Calculator);
	
	void disableCalculator();

}
