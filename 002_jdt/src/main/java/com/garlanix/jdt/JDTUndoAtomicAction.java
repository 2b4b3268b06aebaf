/*
 * Holds one undo step as an action kind paired with a character; both are set at construction and
 * only read afterwards.
 */
package com.garlanix.jdt;

public class JDTUndoAtomicAction {

  private AtomicActionType action;
  private char sign;
	
  public JDTUndoAtomicAction(AtomicActionType anAction, char aSign) {
    super();
    action = anAction;
    sign = aSign;
  }

  public AtomicActionType getAtomicActionType() {
    return action;
  }
  
  public char getSign() {
    return sign;
  }
  
  public enum AtomicActionType {ChangeLine, MoveLeft, MoveRight};

}
