/*
 * Holds one undo log entry: the kind of step taken, plus the machine and complex machine it
 * involved. Fields are protected so subclasses can set them directly. The default constructor
 * leaves both references null.
 */
package com.garlanix.jdt;

public class JDTUndoLogElement {

    // Types
    public enum LogAction {Undefined, ExecuteMachine, GoInto, GoOut, FindNext, ExecuteBath}

    // Members
    protected JDTMachine _machine = null;

    /**
     * Starts as Undefined, so an entry made by the default constructor still reports a kind.
     */
    protected LogAction _action = LogAction.Undefined;
    protected JDTComplexMachine _complex = null;

    // Constructors
    public JDTUndoLogElement() {
        _action = LogAction.Undefined;
    }

    public JDTUndoLogElement(JDTMachine machine, LogAction action, JDTComplexMachine complex) {
        _machine = machine;
        _action = action;
        _complex = complex;
    }

    // Getters
    public LogAction getAction() {
        return _action;
    }

    public JDTComplexMachine getComplexMachine() {
        return _complex;
    }

    public JDTMachine getMachine() {
        return _machine;
    }

    // Selectors
    @Override
    public String toString() {
        // Returns the action's constant name, for example GoInto.
        return ""+_action.name();
    }
}
