/*
 * An ExecuteMachine undo entry that carries a growable list of atomic actions.
 */
package com.garlanix.jdt;

import java.util.Vector;

public class JDTUndoLogElementAction extends JDTUndoLogElement
{
	private Vector _actions = new Vector();

	public JDTUndoLogElementAction(JDTMachine m, JDTComplexMachine c)
	{
		super(m, LogAction.ExecuteMachine, c);
	}
	
	/**
	 * Returns the stored Vector itself, so callers add atomic actions to it directly.
	 */
	public Vector getAtomicActions()
	{
		return _actions;
	}
}
