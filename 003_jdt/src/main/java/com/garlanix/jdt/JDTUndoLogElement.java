/*
 * Each undo log entry records one action kind with the machine and complex machine it concerns.
 * Subclasses add payloads for machine execution, batches and leaving a complex machine.
 */
package com.garlanix.jdt;

public class JDTUndoLogElement
{
	public enum LogAction
	{
		Undefined,
		ExecuteMachine,
		GoInto,
		GoOut,
		FindNext,
		ExecuteBath
	};
	
	protected JDTMachine				_machine;
	protected JDTComplexMachine			_complex;
	protected LogAction					_action;
	
	/**
	 * Leaves the action as Undefined and the machine null; _complex is also null by Java's field
	 * default.
	 */
	public JDTUndoLogElement()
	{
		_machine = null;
		_action = LogAction.Undefined;
	}

	public JDTUndoLogElement(JDTMachine mach, LogAction action, JDTComplexMachine c)
	{
		_machine = mach;
		_action = action;
		_complex = c; 
	}
	
	public JDTComplexMachine getComplexMachine()
	{
		return _complex;
	}

	public LogAction getAction() 
	{
		return _action;
	}
	
	public JDTMachine getMachine()
	{
		return _machine;
	}
			
	
	/**
	 * Shows only the action name, such as "GoInto", not the machines.
	 */
	public String toString()
	{
		return "" + _action.name();
	}
}
