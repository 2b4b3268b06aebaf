package com.garlanix.jdt;

/**
 * Undo entry tagged GoOut. _power stays 0 unless the three-argument constructor sets it.
 */
public class JDTUndoLogElementOut extends JDTUndoLogElement{

	// Fields
	private JDTComplexMachine _complex = null;
	private long _power = 0;

	// Constructors
	public JDTUndoLogElementOut(JDTComplexMachine complex, JDTMachine machine)
	{
		_complex = complex;
		_machine = machine;

		_action = LogAction.GoOut;
	}

	// with the repetitions of the complex machine still left when it is left
	public JDTUndoLogElementOut(JDTComplexMachine complex, JDTMachine machine, long power)
	{
		this(complex, machine);
		_power = power;
	}

	// Getter
	public JDTComplexMachine getComplex()
	{
		return _complex;
	}

	public long getPower()
	{
		return _power;
	}
}
