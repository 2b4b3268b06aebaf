/*
 * Records one logged step: the action kind, the machine it concerns and its complex machine, with
 * the action name as its text form.
 */
package com.garlanix.jdt;

public class JDTUndoLogElement 
{
	public enum LogAction { Undefined, ExecuteMachine, GoInto, GoOut, FindNext, ExecuteBath };
	
	protected JDTMachine _machine;
	protected JDTComplexMachine _complex;
	protected LogAction _action;
	
	/**
	 * Leaves _complex null and the action Undefined, so toString gives "Undefined".
	 */
	public JDTUndoLogElement()
	{
		_machine = null;
		_action = LogAction.Undefined;
	}
	
	public JDTUndoLogElement(JDTMachine machine, LogAction action,JDTComplexMachine complex)
	{
		_machine = machine;
		_action = action;
		_complex = complex;
	}
	
	
	public JDTComplexMachine getComplexMachine()
	{
		return _complex;
	}
	/**
	 * 
	 * @return action accessor
	 */
	public LogAction getAction()
	{
		return _action;
	}
	/**
	 * 
	 * @return machine accessor
	 */
	public JDTMachine getMachine()
	{
		return _machine;
	}
	/**
	 * @return action name. For debug purposes
	 */
	public String toString()
	{
		return ""+_action.name();
	}
}
