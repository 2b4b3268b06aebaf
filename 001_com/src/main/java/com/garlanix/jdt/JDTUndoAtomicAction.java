/*
 * Holds one undo step as an immutable pair of an action kind and a sign character.
 */
package com.garlanix.jdt;

public class JDTUndoAtomicAction 
{
	public enum AtomicActionType { ChangeLine,MoveLeft,MoveRight };
	
	private AtomicActionType action;
	
	private char sign;
	
	public JDTUndoAtomicAction(AtomicActionType action, char sign)
	{
		this.action = action;
		this.sign = sign;
	}
	
	public AtomicActionType getAtomicActionType()
	{
		return action;		
	}
	
	public char getSign()
	{
		return sign;
	}
}
