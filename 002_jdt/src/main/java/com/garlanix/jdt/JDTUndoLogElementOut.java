package com.garlanix.jdt;

public class JDTUndoLogElementOut extends JDTUndoLogElement{

	// Fields
	private JDTComplexMachine _complex = null;

	// Constructors
	public JDTUndoLogElementOut(JDTComplexMachine complex, JDTMachine machine)
	{
		_complex = complex;
		_machine = machine;

		_action = LogAction.GoOut;
	}

	// Getter
	public JDTComplexMachine getComplex()
	{
		return _complex;
	}
}
