/*
 * Executes a hierarchical Turing machine one step at a time, either from a background thread or
 * through explicit step calls. m_MachineCurrent is the active node inside m_MachineComplex.
 * Entering a complex machine pushes its parent onto m_Stack and its remaining repeat count onto
 * m_PowerStack; reaching its finish node pops them or repeats the body. Each forward step pushes
 * an undo record, which doStepUndo pops to reverse it. A run thread keeps stepping only while
 * m_Thread still refers to it, so clearing or replacing m_Thread under m_Synchronized stops that
 * thread after its current step.
 */
package com.garlanix.jdt;

import java.util.Enumeration;
import java.util.Vector;

public class JDTDebugger implements CompilerCallback,Runnable {

    protected JDTWindow             m_Parent;
    protected boolean               m_bDebug;
    protected JDTComplexMachine     m_MachineComplex; // Complex machine containing the current machine
    protected JDTMachine            m_MachineCurrent; // Current machine
    /**
     * Enclosing complex machines, outermost first; the top is restored when the current complex
     * reaches its finish node.
     */
    protected Vector                m_Stack;
    /**
     * Kept parallel to m_Stack: the number of repeats still left for each entered complex machine.
     */
    protected Vector<Long>          m_PowerStack;

    protected JDTDebuggerCallback   m_Callback;
    /**
     * Set when no outgoing transition accepts the symbol under the head; run loops stop on it.
     */
    protected boolean               bFinish;
    /**
     * Run token: a thread keeps stepping only while this still refers to it.
     */
    protected Thread                m_Thread;
    protected Object                m_Synchronized;

    protected JDTUndoLog            undoLog;

    protected JDTLine               m_Line = null;
    protected JDTDebugEnabler       m_Enabler = null;

/*****************************************
 *   JDTDebugger constructor
 *****************************************/
    public JDTDebugger(JDTWindow p_Parent,JDTEditorPanel p_Editor,boolean bDebug, JDTLine m_Line,JDTDebuggerCallback p_Callback,JDTMachine p_Machine,JDTDebugEnabler p_Enabler,JDTCompilerCallback p_CompileCallback)
    {
        super();
        // A distinct object used only as the lock for m_Thread, separate from this debugger's
        // monitor.
        m_Synchronized = new String();

        m_bDebug = bDebug;
        this.m_Line = m_Line;
        m_Parent = p_Parent;
        m_Callback = p_Callback;
        m_Enabler = p_Enabler;
        // There is no enclosing complex at the start, so entering a complex machine first pushes
        // null onto m_Stack.
        m_MachineComplex = null;
        m_MachineCurrent = p_Machine;
        m_Stack = new Vector();
        m_PowerStack = new Vector<Long>();
        bFinish = false;
        m_Thread = null;
        undoLog = new JDTUndoLog();


        // Without a compile callback, the windowed compiler receives this debugger as its
        // CompilerCallback; otherwise JDTCompiler gets the caller's callback and this debugger is
        // not passed to it.
        if(p_CompileCallback == null)
            new JDTWindowCompile(p_Parent,p_Editor,this);
        else
            new JDTCompiler((JDTComplexMachine)p_Machine,p_CompileCallback);
    }

    /**
     * A compile with errors starts nothing; otherwise debug mode hands control to the enabler, and
     * run mode starts the thread.
     */
    @Override public void onCompileComplete(boolean bErrors)
    {
        if(!bErrors)
        {
            if(m_bDebug)
                doDebug();
            else
                doRun();
        }
    }
    /***************************
     * Stop debugging
     ***************************/
    public void stopDebug()
    {
        doPause();
        synchronized(this) // after the step that is going on
        {
            m_Enabler.disableDebug();
        }
    }
    /**
     * Starts no thread; the enabler drives the stepping.
     */
    synchronized public void doDebug() {
        m_Enabler.enableDebug(this);
    }


    /**
     * Takes the first outgoing transition, in enumeration order, whose conditions accept the
     * symbol under the head; with '1' under the head, a transition enabled for '1' wins over any
     * later one.
     */
    protected JDTMachine findNextMachine(){
        JDTMachine m_Return = null;
        char bValue = m_Line.getValueAtMachine();

        Enumeration transitions = m_MachineCurrent.getOutgoingTransitions();
        while(transitions.hasMoreElements() && m_Return==null)
        {
            JDTTransition trans = (JDTTransition)transitions.nextElement();
            if(trans.getConditions().isEnabled(bValue))
                m_Return = trans.getFinish();
        }
        // No transition matches, so execution ends and the current node stays as it is.
        if(m_Return == null)
        {
            bFinish = true;
            m_Callback.debuggerFinish();
            m_Return = m_MachineCurrent;
        }
        return m_Return;
    }

    /***************************************
     * doStep - make one step of the program
     ***************************************/
    synchronized public void doStep(){
        // Cleared so that a manual step after the machine finished is still tried.
        bFinish = false;
        next();
    }
    // Handled doStep for forward running
    protected void next()
    {
        if(m_MachineCurrent != null)
        {
            switch(m_MachineCurrent.getID())
            {
                case JDTMachine.MT_START:
                    undoLog.Push(new JDTUndoLogElement(m_MachineCurrent,JDTUndoLogElement.LogAction.FindNext, m_MachineComplex));
                    m_MachineCurrent = findNextMachine();
                break;
                case JDTMachine.MT_FINISH:
                {
                    JDTMachine shunt = null;

                    // Leaving a complex machine: m_MachineCurrent becomes the complex just
                    // finished, and its parent comes off m_Stack.
                    undoLog.Push(new JDTUndoLogElementOut(m_MachineComplex, m_MachineCurrent));
                    m_Callback.removeStack(m_MachineComplex);

                    m_MachineCurrent = m_MachineComplex;
                    m_MachineComplex = (JDTComplexMachine) m_Stack.get(m_Stack.size()-1);
                    m_Stack.remove(m_Stack.size()-1);
                    
                    // Repeats left, so the same body starts again; power 3 pushes 2 on entry, the
                    // finish then re-enters at 1 and at 0, and the third finish moves on, so the
                    // body runs three times.
                    if(m_PowerStack.lastElement()>0)
                    {
                        m_PowerStack.set(m_PowerStack.size()-1,m_PowerStack.lastElement()-1L);
                        undoLog.Push(new JDTUndoLogElement(m_MachineCurrent,JDTUndoLogElement.LogAction.GoInto,m_MachineComplex));
                        m_Stack.add(m_MachineComplex);

                        m_MachineComplex = (JDTComplexMachine)m_MachineCurrent;
                        m_Callback.addStack(m_MachineComplex);

                        // Finding beginning
                        Enumeration stubs = m_MachineComplex.getMachineCollection();
                        while(shunt == null && stubs.hasMoreElements())
                        {
                            JDTMachine stub = (JDTMachine)stubs.nextElement();
                            if(stub.getID() == JDTMachine.MT_START)
                                shunt = stub;
                        }
                        m_MachineCurrent = shunt;
                    }
                    else
                    {
                        // No repeats left: the level's count is dropped and execution continues
                        // after the finished complex within its parent.
                        m_PowerStack.remove(m_PowerStack.size()-1);
                        m_MachineCurrent = findNextMachine();
                    }
                }
                break;
                case JDTMachine.MT_COMPLEX:
                {
                    undoLog.Push(new JDTUndoLogElement(m_MachineCurrent,JDTUndoLogElement.LogAction.GoInto,m_MachineComplex));
                    JDTMachine shunt = null;

                    m_Stack.add(m_MachineComplex);
                    // The first pass through the body is counted now, so power-1 repeats remain.
                    m_PowerStack.add(m_MachineCurrent.getPower()-1);

                    m_MachineComplex = (JDTComplexMachine)m_MachineCurrent;
                    m_Callback.addStack(m_MachineComplex);

                    // Finding beginning
                    Enumeration stubs = m_MachineComplex.getMachineCollection();
                    while(shunt == null && stubs.hasMoreElements())
                    {
                        JDTMachine stub = (JDTMachine)stubs.nextElement();
                        if(stub.getID() == JDTMachine.MT_START)
                            shunt = stub;
                    }
                    // If the complex has no start node, current becomes null and later steps do
                    // nothing.
                    m_MachineCurrent = shunt;
                }
                break;
                default:
                {
                    JDTUndoLogElementAction undo_action;
                    // A basic machine performs its action power times; each gets its own undo
                    // record, and all are grouped so that a single undo reverts them together.
                    JDTUndoLogElementAction actions[] = new JDTUndoLogElementAction[(int)m_MachineCurrent.getPower()];
                    long i;
                    for(i=0; i<m_MachineCurrent.getPower(); i++)
                    {
                        undo_action = new JDTUndoLogElementAction(m_MachineCurrent,m_MachineComplex);
                        m_MachineCurrent.doAction(m_Line,undo_action);
                        actions[(int)i] = undo_action;
                    }
                    undoLog.Push(new JDTUndoLogElementBath(actions,m_MachineCurrent));
                    m_MachineCurrent = findNextMachine();
                }
                break;
            }
        }
        // Not reported while there is no enclosing complex.
        if(m_MachineComplex != null)
            m_Callback.debuggerMachineChanged(m_MachineComplex,m_MachineCurrent);
    }
    // Blocked doStep for backward running
    protected void doStepUndo()
    {
        // Stops any run thread, then blocks until the step in progress releases the lock.
        doPause(); // as stopDebug: the step that is going on ends first
        synchronized(this)
        {
        m_Thread = null;

        JDTUndoLogElement undo = undoLog.Pop();
        // An empty log leaves the state unchanged.
        if(undo != null)
        {
            switch(undo.getAction())
            {
                // Re-enters the complex that was left; a count of 0 is pushed only when the finish
                // also dropped that level's count, because after a repeat the undo of the GoInto
                // has already kept it.
                case GoOut:
                    m_Stack.add(m_MachineComplex);
                    if(m_PowerStack.size() < m_Stack.size()) // left for good, not kept by the undo of a repeat
                        m_PowerStack.add(0L);
                    m_MachineComplex = ((JDTUndoLogElementOut)undo).getComplex();
                    m_Callback.addStack(m_MachineComplex);
                    m_MachineCurrent = undo.getMachine();
                break;
                // A count below power-1 means the entry was a repeat, so the count goes back up;
                // the first entry (count power-1) drops the level instead.
                case GoInto:
                    m_Callback.removeStack(m_MachineComplex);
                    m_Stack.remove(m_Stack.size()-1);
                    if(m_PowerStack.lastElement() < undo.getMachine().getPower()-1) // a repeat: the count goes back up
                        m_PowerStack.set(m_PowerStack.size()-1,m_PowerStack.lastElement()+1L);
                    else
                        m_PowerStack.remove(m_PowerStack.size()-1);
                    m_MachineComplex = undo.getComplexMachine();
                    m_MachineCurrent = undo.getMachine();
                break;
                case FindNext:
                    m_MachineCurrent = undo.getMachine();
                break;
                // Reverting the last action first restores each earlier action's state in turn.
                case ExecuteBath:
                    JDTUndoLogElementBath bath = (JDTUndoLogElementBath)undo;
                    JDTUndoLogElementAction array[] = bath.getArray();
                    for(int i = array.length - 1; i >= 0; i--) // the last repeat first
                    {
                        m_Line.undo(array[i]);
                    }

                    m_MachineCurrent = undo.getMachine();
                break;
            }
            if(m_MachineComplex != null)
                m_Callback.debuggerMachineChanged(m_MachineComplex,m_MachineCurrent);
        }
        }
    }

    /*******************************************
     * doStepOver - skip all complex current and
     * go to next machine at the same complex
     ******************************************/
    synchronized public void doStepOver()
    {
        // The stepping thread calls the synchronized doStep, so its first step waits until this
        // method returns.
        doPause();
        Runnable to_run = new Runnable()
        {
            public void run() {
                int current_size = m_Stack.size();
                boolean cont = false;

                do
                {
                    doStep();
                    synchronized(m_Synchronized)
                    {
                        // Keeps stepping while deeper than the starting depth: from a complex node
                        // it steps in and continues until that complex's finish returns to the
                        // same depth, while a basic node takes one step.
                        cont = (m_Thread == Thread.currentThread() && !bFinish && m_Stack.size() > current_size);
                    }
                }while(cont);
                synchronized(m_Synchronized)
                {
                    // Only the token holder clears it, so a newer thread started meanwhile keeps
                    // running.
                    if(m_Thread == Thread.currentThread())
                        m_Thread = null;
                }
            }
        };

        m_Thread = new Thread(to_run);
        m_Thread.start();
    }

    /*******************************************
     * doPause - blocks a previous run process
     ******************************************/
    public void doPause()
    {
        // Does not wait for the thread; it notices the cleared token at its next check.
        boolean bRunning = false;
        synchronized(m_Synchronized)
        {
            bRunning = m_Thread != null;
        }
        if(bRunning)
        {
            synchronized(m_Synchronized)
            {
                m_Thread = null;
            }
        }

    }
    /*******************************************
     * doRun - run debugger with out breakpoints
     ******************************************/
    synchronized public void doRun()
    {
        bFinish = false;
        // Replacing the token makes any earlier run thread stop at its next check.
        m_Thread = new Thread(this);
        m_Thread.start();
    }

    /*******************************************
     * isRunning - check to be sure that is na
     * running mode in the debugger
     *******************************************/
    public boolean isRunning()
    {
        // Stays true until the run thread ends and clears its token, or until doPause clears it.
        boolean bRunning = false;
        synchronized(m_Synchronized)
        {
            bRunning = m_Thread != null;
        }
        return bRunning;
    }

    // Do execution until finish
    public void run()
    {
        boolean cont = false;
        do
        {
            synchronized(this) // stopDebug can't come between the check and the step
            {
                synchronized(m_Synchronized)
                {
                    // Continues only while this thread holds the token and the machine has not
                    // finished.
                    cont =  m_Thread == Thread.currentThread() && !bFinish;
                }
                if(cont)
                    doStep();
            }
        } while(cont);
        synchronized(m_Synchronized)
        {
            // Only the token holder clears it, so a run started meanwhile keeps its token.
            if(m_Thread == Thread.currentThread())
                m_Thread = null;
        }
    }

}
