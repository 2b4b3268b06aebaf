/*
 * Executes a compiled Turing machine step by step, or continuously on a background thread, with
 * undo of single steps. next() performs one step: it runs a simple machine's action on the tape,
 * enters or leaves a complex machine, or follows the transition that matches the tape character.
 * Each change is recorded in _undolog so doStepUndo can reverse it. Entering a complex machine
 * pushes the enclosing one on m_Stack and its remaining repeat count on m_PowerStack; leaving pops
 * both, or re-enters while repeats remain. A worker thread keeps stepping only while m_Thread
 * still holds it, and the lock on this keeps control calls from landing between a check and a
 * step.
 */
package com.garlanix.jdt;

import java.util.Enumeration;
import java.util.Vector;

public class JDTDebuger implements CompilerCallback, Runnable {
    
    protected JDTWindow m_Parent;
    protected boolean m_bDebug;
    protected JDTComplexMachine m_MachineComplex;
    protected JDTMachine m_MachineCurrent;
    /**
     * Holds the enclosing complex machines, one per level entered. The first entry pushed is the
     * null m_MachineComplex of the top level.
     */
    protected Vector m_Stack;
    /**
     * Repeats still owed at each level. Entering a complex machine of power 3 pushes 2, and each
     * exit through MT_FINISH re-enters and decrements it until it is 0.
     */
    protected Vector<Long> m_PowerStack;
    protected JDTDebugerCallback m_Callback;
    /**
     * Set by findNextMachine when no transition matches. run and doStepOver stop on it, and
     * doStep, doStepOver and doRun clear it.
     */
    protected boolean bFinish;
    /**
     * The worker thread. A worker keeps stepping only while this field still holds it, so setting
     * it to null or to a new thread stops the old worker after its current step.
     */
    protected Thread m_Thread;
    /**
     * Lock guarding reads and writes of m_Thread and bFinish; the object serves only as a monitor.
     */
    protected Object m_Synchronized = new String();
    protected JDTUndoLog _undolog;
    protected JDTLine m_Line = null;
    protected JDTDebugEnabler m_Enabler = null;
    /**
     * The machine that doStop returns to.
     */
    protected JDTMachine _start_machine = null;

    public JDTDebuger(JDTWindow m_Parent, JDTEditorPanel m_Editor, boolean bDebug, JDTLine m_Line,
                      JDTDebugerCallback m_Callback, JDTMachine machine, JDTDebugEnabler enabler,
                      JDTCompilerCallback compiler_callback) {
        //----initialize the machine---------------------------------------------
        m_bDebug = bDebug;
        this.m_Line = m_Line;
        this.m_Parent = m_Parent;
        this.m_Callback = m_Callback;
        m_Enabler = enabler;

        m_MachineComplex = null;
        _start_machine = machine;
        m_MachineCurrent = machine;

        m_Stack = new Vector();
        m_PowerStack = new Vector<Long>();
        bFinish = false;
        m_Thread = null;
        _undolog = new JDTUndoLog();

        //----then turing machine is going to be compiled------------------------
        if (compiler_callback == null) {
            // This debugger is passed as the compile callback, so onCompileComplete below decides
            // between debugging and running.
            new JDTWindowCompile(m_Parent, m_Editor, this);
        } else {
            // Here the caller's callback gets the compile result and nothing is started, so the
            // caller must call doRun itself, as the console check does. machine must be a
            // JDTComplexMachine on this path, or the cast throws.
            new JDTCompiler((JDTComplexMachine) machine, compiler_callback);
        }
    }

    //no compilation, no gui
    public JDTDebuger(JDTLine m_Line, JDTMachine machine, JDTDebugEnabler enabler, JDTDebugerCallback m_Callback) {
        //----initialize the machine---------------------------------------------
        m_bDebug = true;
        // Wraps an already compiled machine. Nothing is compiled and there is no parent window, so
        // doDebug and stopDebug touch no window.
        this.m_Line = m_Line;

        m_Parent = null;
        this.m_Callback = m_Callback;
        m_Enabler = enabler;

        m_MachineComplex = null;
        _start_machine = machine;
        m_MachineCurrent = machine;

        m_Stack = new Vector();
        m_PowerStack = new Vector<Long>();
        bFinish = false;
        m_Thread = null;
        _undolog = new JDTUndoLog();
    }

    @Override
    public void onCompileComplete(boolean bErrors) {
        // A compile with errors starts nothing.
        if (!bErrors) {
            if (m_bDebug) //если режим отладки - тогда переходи к самой отладке
            {
                doDebug();
            } else {
                doRun();
            }
        }
    }

    public void stopDebug() {
        doPause();
        // run holds this lock across each step, so waiting for it lets the step in progress finish
        // before the window leaves debug mode.
        synchronized (this) { // after the step that is going on
            if (m_Parent != null) m_Parent.disableDebug();
        }
    }

    public synchronized void doDebug() {
        if (m_Parent != null) m_Parent.enableDebug(this);
    }

    protected JDTMachine findNextMachine() {
        JDTMachine m_Return = null;
        // The tape character under the head decides the move, and the first outgoing transition
        // whose conditions accept it wins. For '1', with transitions accepting '0' and then '1',
        // the second one's finish machine is returned.
        char bValue = m_Line.getValueAtMachine();

        Enumeration e = m_MachineCurrent.getOutgoingTransitions();

        while (e.hasMoreElements() && m_Return == null) {
            JDTTransition trans = (JDTTransition)e.nextElement();
            if (trans.getConditions().isEnabled(bValue)) {
                m_Return = trans.getFinish();
            }
        }

        // No match means the machine halts: bFinish stops run and doStepOver, the callback is
        // told, and the current machine stays in place.
        if (m_Return == null) {
            bFinish = true;
            m_Callback.debugerFinish();
            m_Return = m_MachineCurrent;
        }
        return m_Return;
    }

    public void doStep() {
        doPause(); // as stopDebug: the step that is going on ends first
        // Both locks keep this step apart from any background step. Clearing bFinish lets a halted
        // machine be stepped again.
        synchronized (this) {
        synchronized (m_Synchronized) {
            bFinish = false;
            m_Enabler.enableDebug(this);
            next();
            m_Enabler.disableDebug();
        }
        }
    }

    // into the complex machine m_MachineCurrent, at its entry stub
    protected void goInto() {
        // Logged before anything changes. It holds the complex machine being entered and the one
        // around it, which doStepUndo restores.
        this._undolog.Push(new JDTUndoLogElement(this.m_MachineCurrent,
                JDTUndoLogElement.LogAction.GoInto,
                this.m_MachineComplex));

        JDTMachine m_Return = null;
        // The enclosing complex goes on m_Stack before the entered one replaces it, so MT_FINISH
        // can pop back to it.
        m_Stack.add(m_MachineComplex);
        m_MachineComplex = (JDTComplexMachine) m_MachineCurrent;
        m_Callback.addStack(m_MachineComplex);

        Enumeration e = m_MachineComplex.getMachineCollection();
        // The entry point is the first machine with ID MT_START. If there is none,
        // m_MachineCurrent becomes null and next() no longer moves.
        while (e.hasMoreElements() && m_Return == null) {
            JDTMachine stub = (JDTMachine) e.nextElement();
            if (stub.getID() == JDTMachine.MT_START) {
                m_Return = stub;
            }
        }
        m_MachineCurrent = m_Return;
    }

    protected void next() {
        if (m_MachineCurrent != null) {
            switch (m_MachineCurrent.getID()) {
                case JDTMachine.MT_START: // entry stub of a complex machine
                    this._undolog.Push(new JDTUndoLogElement(this.m_MachineCurrent,
                            JDTUndoLogElement.LogAction.FindNext,
                            this.m_MachineComplex));

                    m_MachineCurrent = findNextMachine();
                    break;
                case JDTMachine.MT_FINISH: // leave the current complex machine
                    // One record covers the exit and the findNextMachine below; a re-entry logs
                    // its own GoInto on top of it.
                    this._undolog.Push(new JDTUndoLogElementOut(this.m_MachineComplex, this.m_MachineCurrent));

                    m_Callback.removeStack(m_MachineComplex);
                    // The complex machine just left becomes current, so goInto can re-enter it or
                    // findNextMachine can follow a transition out of it in the parent.
                    m_MachineCurrent = m_MachineComplex;
                    m_MachineComplex = (JDTComplexMachine) m_Stack.get(m_Stack.size() - 1);
                    m_Stack.remove(m_Stack.size() - 1);
                    // Worked case for power 3, which pushed 2 on entry. The first exit takes 2 to
                    // 1 and re-enters, the second takes 1 to 0 and re-enters, and the third finds
                    // 0, pops it and moves on, so the body runs three times.
                    if (m_PowerStack.lastElement() > 0) { // power left: into the same complex machine again
                        m_PowerStack.set(m_PowerStack.size() - 1, m_PowerStack.lastElement() - 1L);
                        goInto();
                        break;
                    }
                    m_PowerStack.remove(m_PowerStack.size() - 1);
                    m_MachineCurrent = findNextMachine();
                    break;
                case JDTMachine.MT_COMPLEX: // step into a complex machine
                    // Pushes power minus one, the repeats still owed after the first pass; power 1
                    // pushes 0, so the body runs once.
                    m_PowerStack.add(m_MachineCurrent.getPower() - 1);
                    goInto();
                    break;
                default:
                    // A simple machine applies its action power times within one step, each with
                    // its own undo record, all logged as one batch. Power 0 changes nothing but
                    // still logs an empty batch.
                    JDTUndoLogElementAction[] array = new JDTUndoLogElementAction[(int) m_MachineCurrent.getPower()];
                    for (long i = 0; i < m_MachineCurrent.getPower(); i++) {
                        JDTUndoLogElementAction undo_action =
                                new JDTUndoLogElementAction(this.m_MachineCurrent, this.m_MachineComplex);
                        m_MachineCurrent.doAction(m_Line, undo_action);
                        array[(int) i] = undo_action;
                    }
                    this._undolog.Push(new JDTUndoLogElementBath(array, this.m_MachineCurrent));
                    m_MachineCurrent = findNextMachine();
                    break;
            }
        }

        // Only moves inside a complex machine are reported, so the callback always has a container
        // to show.
        if (m_MachineComplex != null) {
            m_Callback.debugerMachineChanged(m_MachineComplex, m_MachineCurrent);
        }
    }

    public void doStepUndo() {
        doPause(); // as stopDebug: the step that is going on ends first
        synchronized (this) {
        synchronized (m_Synchronized) {
            m_Thread = null;
            m_Enabler.enableDebug(this);

            // Reverses only the newest log record; an empty log changes nothing.
            JDTUndoLogElement undo = this._undolog.Pop();
            if (undo != null) {
                switch (undo.getAction()) {
                    case GoInto:
                        m_Callback.removeStack(m_MachineComplex);
						m_Stack.remove(m_Stack.size() - 1);
                        // A count below power minus one means this entry was a repeat, so the
                        // count is given back; at power minus one it was the first entry, and its
                        // count is removed. With power 3, a count of 1 becomes 2, while a count of
                        // 2 is removed.
                        if (m_PowerStack.lastElement() + 1 < undo.getMachine().getPower()) // a repeat: its count back
                            m_PowerStack.set(m_PowerStack.size() - 1, m_PowerStack.lastElement() + 1L);
                        else
                            m_PowerStack.remove(m_PowerStack.size() - 1);
						m_MachineComplex = undo.getComplexMachine();
                        m_MachineCurrent = undo.getMachine();
                        break;
                    case GoOut:
                        this.m_Stack.add(m_MachineComplex);
                        // The exit popped the count only when no repeats were left, so it comes
                        // back as 0. After a repeat, the GoInto already undone has left the count
                        // in place.
                        if (m_PowerStack.size() < m_Stack.size()) // it had left for good, its count used up
                            m_PowerStack.add(0L);
                        m_MachineComplex = ((JDTUndoLogElementOut) undo).getComplex();
                        m_Callback.addStack(m_MachineComplex);
                        m_MachineCurrent = undo.getMachine();
                        break;
                    case FindNext:
                        m_MachineCurrent = undo.getMachine();
                        break;
                    case ExecuteBath:
                        JDTUndoLogElementBath bath = (JDTUndoLogElementBath) undo;
                        // Tape actions are undone newest first, the reverse of the order doAction
                        // applied them.
                        for (int i = bath.getArray().length - 1; i >= 0; i--) {
                            m_Line.undo(bath.getArray()[i]);
                        }

                        m_MachineCurrent = undo.getMachine();
                        break;
                    default:
                        break;
                }
                if (m_MachineComplex != null) {
                    m_Callback.debugerMachineChanged(m_MachineComplex, m_MachineCurrent);
                }
            }
            m_Enabler.disableDebug();
        }
        }
    }

    public synchronized void doStepOver() {
        doPause();
        bFinish = false;

        m_Enabler.enableDebug(this);

        Runnable to_run = new Runnable() {
            @Override
            public void run() {
                // Steps until the run returns to its starting depth. On a complex machine with
                // m_Stack size 1, it enters (size 2), runs the body, and stops when the exit
                // brings the size back to 1. On a simple machine it stops after one step.
                int current_size = m_Stack.size();
                boolean cont = false;
                do {
                    // doStepOver itself holds this lock, so the thread's first step waits until
                    // doStepOver has returned.
                    synchronized (JDTDebuger.this) { // as in run(): Undo or Step can't come between the check and the step
                        if (isRuning()) JDTDebuger.this.next();
                    }
                    synchronized (m_Synchronized) {
                        // The loop also ends when paused or superseded, since m_Thread then no
                        // longer holds this thread.
                        cont = (m_Thread == Thread.currentThread() && !bFinish && m_Stack.size() > current_size);
                    }
                } while (cont);

                synchronized (m_Synchronized) {
                    // Clears the field only if it still holds this thread, leaving any newer
                    // worker untouched.
                    if (m_Thread == Thread.currentThread()) {
                        m_Thread = null;
                    }
                }
                m_Enabler.disableDebug();
            }
        };

        m_Thread = new Thread(to_run);
        m_Thread.start();
    }

    public void doPause() {
        boolean bRuning = false;
        synchronized (m_Synchronized) {
            // Only asks the worker to stop and does not wait, so the step in progress may finish
            // after this returns.
            bRuning = (m_Thread != null);
        }

        if (bRuning) {
            synchronized (m_Synchronized) {
                m_Thread = null;
            }
        }
    }

    public void doStop() {
        doPause();
        synchronized (this) { // after the step that is going on
            // Returns to the start machine with empty stacks and undo history; the tape in m_Line
            // is left as it is.
            m_MachineCurrent = _start_machine;
            m_MachineComplex = null;
            m_Stack.clear();
            m_PowerStack.clear();
            _undolog = new JDTUndoLog();
        }
    }



    public synchronized void doRun() {
        bFinish = false;
        // Each call starts a fresh thread, and replacing m_Thread stops any earlier worker at its
        // next check.
        m_Thread = new Thread(this);
        m_Thread.start();
    }

    public boolean isRuning() {
        synchronized (m_Synchronized) {
            // True from doRun or doStepOver until the worker ends or doPause clears the field.
            if (m_Thread != null) {
                return true;
            } else {
                return false;
            }
        }
    }

    @Override
    public void run() {
        boolean cont = false;
        m_Enabler.enableDebug(this);
        // The tape observer, if there is one, watches only while this loop runs.
        if (m_Line.getObserver() != null) m_Line.getObserver().StartObserve();
        do {
            synchronized (this) { // stopDebug can't come between the check and the step
                synchronized (m_Synchronized) {
                    // Checked under the lock on every pass, so doPause, a new doRun or a halt
                    // stops the loop before the next step.
                    cont = (m_Thread == Thread.currentThread() && !bFinish);
                }
                if (cont) {
                    next();
                }
            }
        } while (cont);

        synchronized (m_Synchronized) {
            // A newer worker started meanwhile keeps its place in m_Thread.
            if (m_Thread == Thread.currentThread()) {
                m_Thread = null;
            }
        }
        if (m_Line.getObserver() != null) m_Line.getObserver().StopObserve();
        m_Enabler.disableDebug();
    }
}
