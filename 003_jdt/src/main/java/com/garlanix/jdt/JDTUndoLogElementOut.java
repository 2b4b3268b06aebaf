/*
 * A GoOut undo entry recording the complex machine being left.
 */
package com.garlanix.jdt;

public class JDTUndoLogElementOut extends JDTUndoLogElement
{
	/**
	 * This field hides the inherited _complex, so getComplexMachine() returns null here; only
	 * getComplex() returns c.
	 */
	private JDTComplexMachine		_complex = null;

	public JDTUndoLogElementOut(JDTComplexMachine c, JDTMachine m)
	{
		_complex = c;
		_machine = m;
		_action = LogAction.GoOut;
	}
	
	public JDTComplexMachine getComplex()
	{
		return _complex;
	}
}
