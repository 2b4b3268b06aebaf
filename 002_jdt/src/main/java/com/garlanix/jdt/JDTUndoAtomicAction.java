package com.garlanix.jdt;

public class JDTUndoAtomicAction {

  private AtomicActionType action;
  private char line;
	
  public JDTUndoAtomicAction(AtomicActionType anAction, char aLine) {
    super();
    action = anAction;
    line = aLine;
  }

  public AtomicActionType getAtomicActionType() {
    return action;
  }
  
  public char getLine() {
    return line;
  }
  
  public enum AtomicActionType {ChangeLine, MoveLeft, MoveRight};

}
