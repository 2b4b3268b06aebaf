/*
 * Undo entry of kind ExecuteMachine that collects, in a vector, the atomic actions recorded for
 * one machine run.
 */
package com.garlanix.jdt;

import java.util.Vector;

public class JDTUndoLogElementAction extends JDTUndoLogElement{

	// Fields
	private Vector<JDTUndoAtomicAction> _actions = new Vector<>();

	// Constructor
	public JDTUndoLogElementAction(JDTMachine machine, JDTComplexMachine complex)
	{
		super(machine, LogAction.ExecuteMachine, complex);
	}

	// Getters
	public Vector<JDTUndoAtomicAction> getAtomicActions()
	{
		// Hands back the live vector, so callers add atomic actions to this entry through it.
		return _actions;
	}
}
