package com.garlanix.jdt;

import java.util.Enumeration;
import java.util.Vector;

/**
 * Steps a complex machine over a line, one step at a time or on a worker thread. This object's
 * monitor covers each step, and m_Synchronized covers m_Thread. A worker runs only while m_Thread
 * refers to it, so clearing or replacing m_Thread stops it after its current step.
 */
public class JDTDebuger implements CompilerCallback, Runnable
{
    protected JDTDebugerCallback    m_Callback = null;
    protected JDTDebugEnabler       m_Enabler = null;
    protected JDTMachine            m_MachineCurrent;
    protected JDTWindow             m_Parent;
    protected JDTComplexMachine     m_MachineComplex;
    protected JDTLine               m_Line = null;
    protected Vector                m_Stack;
    protected Vector<Long>          m_PowerStack;
    protected JDTUndoLog            _undolog;
    protected boolean               m_bDebug;
    protected boolean               bFinish;

    /**
     * Create and start debug
     */
    public JDTDebuger(JDTWindow Parent,
                      JDTEditorPanel pane,
                      boolean bDebug,
                      JDTLine Line,
                      JDTDebugerCallback Callback,
                      JDTMachine machine,
                      JDTDebugEnabler debugEnabler,
                      JDTCompilerCallback compilerCallback)
    {
        //Init values
        m_bDebug = bDebug;
        m_Line = Line;
        m_Parent = Parent;
        m_Callback = Callback;
        m_Enabler = debugEnabler;
        m_MachineComplex = null;
        m_MachineCurrent = machine;
        m_Stack = new Vector();
        m_PowerStack = new Vector<Long>();
        bFinish = false;
        m_Thread = null;
        _undolog = new JDTUndoLog();

        //Compile first
        if (compilerCallback == null)
        {
            //Dialog compiler
            new JDTWindowCompile(Parent, pane, this);
        }
        else
        {
            //Console compiler
            new JDTCompiler((JDTComplexMachine)machine, compilerCallback);
        }
    }

    public void onCompileComplete(boolean bErrors)
    {
        if (bErrors == false)
        {
            if (m_bDebug == false)
            {
                //Run
                doRun();
            }
            else
            {
                //Debug
                doDebug();
            }
        }
    }

    protected Thread m_Thread;
    /**
     * Separate lock for m_Thread, so isRuning and doPause do not wait for a step holding this
     * object's monitor.
     */
    protected Object m_Synchronized = new String();

    /**
     * Debuger thread
     */
    public void run()
    {
        boolean bRun;

        do
        {
            //stopDebug can't come between the check and the step
            synchronized(this)
            {
                synchronized(m_Synchronized)
                {
                    // Checked under this object's monitor, so stopDebug, which takes it after
                    // doPause, cannot come between the check and the step.
                    bRun = (m_Thread == Thread.currentThread()) && (bFinish == false);
                }
                if (bRun == true)
                {
                    doStep();
                }
            }
        } while (bRun == true);
        synchronized(m_Synchronized)
        {
            //interrupt thread
            if (m_Thread == Thread.currentThread())
            {
                m_Thread = null;
            }
        }
    }

    /**
     * Run the debugger
     */
    public void doRun()
    {
        synchronized(this)
        {
            // Resetting bFinish lets a finished run start again. An earlier worker no longer
            // matches m_Thread and exits after its step.
            bFinish = false;
            m_Thread = new Thread(this);
            m_Thread.start();
        }
    }

    public boolean isRuning()
    {
        synchronized(m_Synchronized)
        {
            return m_Thread != null;
        }
    }

    /**
     * Pause debugger
     */
    public void doPause()
    {
        boolean bThread;

        synchronized(m_Synchronized)
        {
            // Does not wait for the step in progress. Callers that need it finished take this
            // object's monitor afterwards, as stopDebug does.
            bThread = (m_Thread != null);
        }
        if (bThread == true)
        {
            synchronized(m_Synchronized)
            {
                m_Thread = null;
            }
        }
    }

    /**
     * Stop debugger, clear all data and unblock compiler gui
     */
    public void stopDebug()
    {
        doPause();
        synchronized(this) //after the step that is going on
        {
            //unblock gui
            m_Enabler.disableDebug();
        }
    }

    /**
     * Continue debug
     */
    public void doDebug()
    {
        synchronized(this)
        {
            //Block compiler source and block start button, enable step button
            //debug thread is in pause
            m_Enabler.enableDebug(this);
        }
    }

    /**
     * Execute one step
     */
    public void doStep()
    {
        synchronized(this)
        {
            // Cleared so a manual step is taken even after execution finished. findNextMachine
            // sets it again when no transition applies.
            bFinish = false;
            next();
        }
    }

    /**
     * Run step over command
     */
    public void doStepOver()
    {
        synchronized(this)
        {
            //stop current thread
            doPause();

            // The new thread's steps wait for this object's monitor, which is held until this
            // method returns.
            m_Thread = new Thread
            (
                new Runnable()
                {
                    public void run()
                    {
                        boolean bRun;
                        // Stack depth before the first step. The loop continues while a
                        // sub-machine entered during the step-over is still open. From depth 1,
                        // entering a complex machine makes it 2, and the loop ends when its finish
                        // state brings it back to 1.
                        int stack = m_Stack.size();
                        do
                        {
                            doStep();
                            //check thread is not interbupted
                            synchronized(m_Synchronized)
                            {
                                bRun = (m_Thread == Thread.currentThread())
                                    && (bFinish == false)
                                    && (m_Stack.size() > stack);
                            }
                        } while (bRun == true);

                        System.out.println("Step over interrupt");

                        synchronized(m_Synchronized)
                        {
                            //clear thread data
                            if (m_Thread == Thread.currentThread())
                            {
                                //stop thread
                                m_Thread = null;
                            }
                        }

                        System.out.println("Step over stop");
                    }
                }
            );
            m_Thread.start();
        }
    }

    /**
     * Interrupts current thread and do one undo step
     */
    protected void doStepUndo()
    {
        doPause(); // as stopDebug: the step that is going on ends first
        synchronized(this)
        {
        m_Thread = null;
        JDTUndoLogElement element = _undolog.Pop();

        if (element != null)
        {
            switch (element.getAction())
            {
                case GoInto:
                    //delete current stack and return last machine
                    m_Callback.removeStack(m_MachineComplex);
                    // Reverses goInto: drops the stack and power entries it pushed and restores
                    // the machine and complex saved in the entry.
                    m_Stack.remove(m_Stack.size() - 1);
                    m_PowerStack.remove(m_PowerStack.size() - 1);

                    m_MachineComplex = element.getComplexMachine();
                    m_MachineCurrent = element.getMachine();
                    break;
                case GoOut:
                    // Reverses leaving a sub-machine at its finish state: the complex and its
                    // remaining power go back on the stacks.
                    m_Stack.add(m_MachineComplex);
                    m_PowerStack.add(((JDTUndoLogElementOut)element).getPower());
                    m_MachineComplex = ((JDTUndoLogElementOut)element).getComplex();
                    m_Callback.addStack(m_MachineComplex);

                    m_MachineCurrent = element.getMachine();
                    break;
                case FindNext:
                    //just return machine back
                    m_MachineCurrent = element.getMachine();
                    break;
                case ExecuteBath:
                    JDTUndoLogElementBath debugAction = (JDTUndoLogElementBath)element;
                    JDTUndoLogElementAction[] bath = debugAction.getArray();
                    for (JDTUndoLogElementAction undo : bath)
                    {
                        m_Line.undo(undo);
                    }
                    //return machine back
                    m_MachineCurrent = element.getMachine();
                    break;
            }

            //view undo
            if (m_MachineComplex != null)
            {
                m_Callback.debugerMachineChanged(m_MachineComplex,m_MachineCurrent);
            }
        }
        }
    }

    /**
     * Return next machine
     * 
     * @return next machine
     */
    protected JDTMachine findNextMachine()
    {
        char conditionValue = m_Line.getValueAtMachine();

        //get transition enumeration
        Enumeration enumer = m_MachineCurrent.getOutgoingTransitions();
        JDTMachine machineNew = null;
        // The first enabled transition in enumeration order wins, and later matches are ignored.
        while (enumer.hasMoreElements() == true && machineNew == null)
        {
            //get next transition
            JDTTransition transition = (JDTTransition)enumer.nextElement();
            //check transition
            if (transition.getConditions().isEnabled(conditionValue) == true)
            {
                machineNew = transition.getFinish();
            }
        }
        //no enabled transition: execution is finished
        if (machineNew == null)
        {
            // No enabled transition: bFinish stops the run loop and the current machine is kept.
            bFinish = true;
            machineNew = m_MachineCurrent;
            m_Callback.debugerFinish();
        }
        return machineNew;
    }

    /**
     * Go in to the complex machine m_MachineCurrent, at its start state
     */
    protected void goInto()
    {
        //complex machine: save state
        _undolog.Push(new JDTUndoLogElement(m_MachineCurrent, JDTUndoLogElement.LogAction.GoInto, m_MachineComplex));

        //load subcomplex
        //---------------
        //add to stack current value
        m_Stack.add(m_MachineComplex);
        //go in to sub-machine
        m_MachineComplex = (JDTComplexMachine)m_MachineCurrent;
        m_Callback.addStack(m_MachineComplex);
        //---------------
        //find first start state machine
        Enumeration enumStart = m_MachineComplex.getMachineCollection();
        // If the complex has no MT_START machine, m_MachineCurrent becomes null and later steps
        // change nothing.
        JDTMachine machStart = null;
        while (machStart == null && enumStart.hasMoreElements() == true)
        {
            //get next turing machine
            JDTMachine machine = (JDTMachine)enumStart.nextElement();
            if (machine.getID() == JDTMachine.MT_START)
            {
                machStart = machine;
            }
        }
        //Find next machine
        m_MachineCurrent = machStart;
    }

    /**
     * Execute next machine into current complex
     * In this function we execute all change in input line
     * Also we create undolog state
     */
    protected void next()
    {
        // With no current machine, a step only notifies the callback.
        if (m_MachineCurrent != null)
        {
            switch (m_MachineCurrent.getID())
            {
                case JDTMachine.MT_START:
                    //start state: save state and find next machine
                    _undolog.Push(new JDTUndoLogElement(m_MachineCurrent, JDTUndoLogElement.LogAction.FindNext, m_MachineComplex));
                    m_MachineCurrent = findNextMachine();
                    break;
                // The undo entry holds the remaining power before it changes, so undo can put the
                // stacks back exactly.
                case JDTMachine.MT_FINISH:
                    //end state: save state
                    _undolog.Push(new JDTUndoLogElementOut(m_MachineComplex, m_MachineCurrent, m_PowerStack.lastElement()));

                    //unload subcomplex
                    m_Callback.removeStack(m_MachineComplex);
                    // The complex node becomes current again in the outer complex, so the next
                    // transitions are followed from that node.
                    m_MachineCurrent = m_MachineComplex;
                    m_MachineComplex = (JDTComplexMachine)m_Stack.get(m_Stack.size() - 1);
                    m_Stack.remove(m_Stack.size() - 1);
                    // Repeats remain: the same complex is entered again and its power entry is
                    // decremented in place, keeping both stacks at equal depth.
                    if (m_PowerStack.lastElement() > 0)
                    {
                        //power left: go in to the sub-machine again
                        m_PowerStack.set(m_PowerStack.size() - 1, m_PowerStack.lastElement() - 1L);
                        goInto();
                        break;
                    }
                    m_PowerStack.remove(m_PowerStack.size() - 1);
                    //Find next machine
                    m_MachineCurrent = findNextMachine();
                    break;
                case JDTMachine.MT_COMPLEX:
                    // Pushes power minus one as the repeats left after this entry. Power 3 pushes
                    // 2, and the finish state re-enters twice, running the sub-machine three
                    // times. Power 1 or less runs it once.
                    m_PowerStack.add(m_MachineCurrent.getPower() - 1);
                    goInto();
                    break;
                default:
                    //------------
                    //Log action and power
                    JDTUndoLogElementAction[] bath = new JDTUndoLogElementAction[(int)m_MachineCurrent.getPower()];
                    // An action machine runs power times in one step, and all its actions form one
                    // undo entry. Power 4 applies doAction four times. Power 0 applies none but
                    // still pushes an empty entry.
                    for (long power = 0; power < m_MachineCurrent.getPower(); power++)
                    {
                        JDTUndoLogElementAction action = new JDTUndoLogElementAction(m_MachineCurrent, m_MachineComplex);
                        //execute machine
                        m_MachineCurrent.doAction(m_Line, action);
                        //add to array
                        bath[(int)power] = action;
                    }
                    //save last state at bath execute
                    _undolog.Push(new JDTUndoLogElementBath(bath, m_MachineCurrent));
                    //------------
                    //Find next machine
                    m_MachineCurrent = findNextMachine();
                    break;
            }
        }
        //view debug
        if (m_MachineComplex != null)
        {
            //Need change gui machine
            m_Callback.debugerMachineChanged(m_MachineComplex,m_MachineCurrent);
        }
    }
}
