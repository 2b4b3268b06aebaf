/*
 * An ExecuteBath undo entry holding several ExecuteMachine entries for one machine.
 */
package com.garlanix.jdt;

public class JDTUndoLogElementBath extends JDTUndoLogElement
{
	private JDTUndoLogElementAction []	_array = null;

	/**
	 * The array is kept as passed; the inherited _complex stays null.
	 */
	public JDTUndoLogElementBath(JDTUndoLogElementAction arr[], JDTMachine m)
	{
		_array = arr;
		_action = LogAction.ExecuteBath;
		_machine = m;
	}
	
	public JDTUndoLogElementAction[] getArray()
	{
		return _array;
	}
}
