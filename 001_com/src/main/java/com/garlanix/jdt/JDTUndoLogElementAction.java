package com.garlanix.jdt;

import java.util.Vector;

//*****************************************************************************************//
//                                Class JDTUndoLogElementAction	   						   //
//*****************************************************************************************//
//  This class describes one action. Action is a pack of atomic actions. All atomic actions//
//  made in action might be unduned	simultaniously. Action relates to one edited machine   //
//*****************************************************************************************//

public class JDTUndoLogElementAction extends JDTUndoLogElement
{
	/**
	 * Atomic actions in the order they were made; the whole vector is undone as one step.
	 */
	private Vector <JDTUndoAtomicAction>	_actions;	// vector of all atomic actions

//***************************************************************************************//   
//                               Constructor                                             //
//***************************************************************************************//   
	public	JDTUndoLogElementAction		(JDTMachine machine, JDTComplexMachine  owner)
	{
		// Every compound action is logged with the same kind, LogAction.ExecuteMachine.
		super(machine, LogAction.ExecuteMachine, owner);
		_actions = new Vector<JDTUndoAtomicAction>();
	}
	
//***************************************************************************************//   
//                            Get vector of all atomic actions                           //
//***************************************************************************************//   
	public	Vector <JDTUndoAtomicAction>		getAtomicActions	()
	{ 
		// Returns the live vector, not a copy, so callers add atomic actions to it directly.
		return _actions;
	}
}
