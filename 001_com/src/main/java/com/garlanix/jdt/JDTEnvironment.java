package com.garlanix.jdt;

import java.awt.Graphics;
import java.awt.Rectangle;

/**
 * Working area the editor panel draws from. getMachine is called on every slide and repaint, and
 * paint treats a null machine as nothing to draw. Each enable call pairs with the disable call of
 * the same name. enableMachine takes the calculator callback, alphabit source and library
 * together, the same kinds that enableCalculator, enableAlphabit and enableComplex take one at a
 * time.
 */
public interface JDTEnvironment {
	/**
	 * Sets machine.
	 * 
	 * @param p_Machine
	 *            Reference to the machine.
	 */
	public void setMachine(JDTComplexMachine p_Machine);

	/**
	 * Gets reference to the machine.
	 * 
	 * @return Reference to the machine.
	 */
	public JDTComplexMachine getMachine();

	/**
	 * Gets reference to the line.
	 * 
	 * @return Reference to the line.
	 */
	public JDTLine getLine();

	/**
	 * Enables machine.
	 * 
	 * @param p_Machine
	 *            Base machine.
	 * @param p_Data
	 *            Calculator callback.
	 * @param p_Alphabit
	 *            Reference to the source for alphabit.
	 * @param p_Library
	 *            Reference to the source for complex machine.
	 */
	public void enableMachine(JDTMachine p_Machine, JDTCalculatorCallback p_Data, JDTAlphabitSource p_Alphabit,
			JDTComplexMachineSource p_Library);

	/**
	 * Disables machine.
	 */
	public void disableMachine();

	/**
	 * Enables calculator.
	 * 
	 * @param p_Callback
	 *            Calculator callback.
	 * @param p_Machine
	 *            Point to machine.
	 */
	public void enableCalculator(JDTCalculatorCallback p_Callback, JDTMachine p_Machine);

	/**
	 * Disables calculator.
	 */
	public void disableCalculator();

	/**
	 * Enables alphabit.
	 * 
	 * @param p_Alphabit
	 *            Reference to the source for alphabit.
	 * @param bForced
	 *            Flag of forced enabling operation.
	 */
	public void enableAlphabit(JDTAlphabitSource p_Alphabit, boolean bForced);

	/**
	 * Disables alphabit.
	 */
	public void disableAlphabit();

	/**
	 * Gets graphics.
	 * 
	 * @return Graphic pipeline.
	 */
	public Graphics getGraphics();

	/**
	 * Repaints canvas.
	 * 
	 * @param r_Bound
	 *            Redraw area.
	 */
	public void repaintCanvas(Rectangle r_Bound);

	/**
	 * Enables complex machine library.
	 * 
	 * @param p_Library
	 *            Reference to the source.
	 */
	public void enableComplex(JDTComplexMachineSource p_Library);

	/**
	 * Disables complex machine library.
	 */
	public void disableComplex();

	/**
	 * Enables debug.
	 * 
	 * @param p_Debuger
	 *            Reference to the debugger.
	 */
	public void enableDebug(JDTDebuger p_Debuger);

	/**
	 * Disables debug.
	 */
	public void disableDebug();
}
