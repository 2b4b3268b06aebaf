package com.garlanix.jdt;

public class JDTUndoAtomicAction 
{
	public enum AtomicActionType { ChangeLine,MoveLeft,MoveRight };
	
	private AtomicActionType action;
	
	private char line;
	
	public JDTUndoAtomicAction(AtomicActionType action, char line)
	{
		this.action = action;
		this.line = line;
	}
	
	public AtomicActionType getAtomicActionType()
	{
		return action;		
	}
	
	public char getLine()
	{
		return line;
	}
}
