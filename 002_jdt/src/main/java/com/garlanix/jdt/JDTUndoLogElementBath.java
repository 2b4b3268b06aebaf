/*
 * Undo entry of kind ExecuteBath that groups several ExecuteMachine entries in one array.
 */
package com.garlanix.jdt;

public class JDTUndoLogElementBath extends JDTUndoLogElement{

	// Members
	private JDTUndoLogElementAction[] _array = null;

	// Constructor
	public JDTUndoLogElementBath(JDTUndoLogElementAction[] array, JDTMachine machine)
	{
		_array = array;
		// Overrides the Undefined kind set by the parent's no-argument constructor, which also
		// leaves the complex machine null.
		_action = LogAction.ExecuteBath;
		_machine = machine;

	}

	// Getter
	public JDTUndoLogElementAction[] getArray()
	{
		return _array;
	}
}
