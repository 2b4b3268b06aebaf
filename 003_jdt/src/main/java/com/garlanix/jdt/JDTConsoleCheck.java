/*
 * Runs command-line regression tests of a saved Turing machine: main reads input/expected-output
 * line pairs from a test file, deserializes the machine, and calls Test for each pair. Test builds
 * a tape from the input and creates a JDTDebugger, which starts a static compile check. It polls
 * the static flags that the compile callback sets, then starts a background run and watches it
 * against the timeout. It prints the expected string next to the resulting tape. The class also
 * stands in as the JDTEnvironment given to the deserializer.
 */
package com.garlanix.jdt;

import java.awt.Graphics;
import java.awt.Rectangle;
import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class JDTConsoleCheck implements JDTEnvironment{

/*********************************
 * Entry point
 ********************************/

    public static void main(String[] argv){

        // Fewer than three arguments only prints the usage text and runs nothing.
        if(argv.length < 3)
        {
            System.out.println("Usage: JDTConsoleCheck <file_name.jdt> <test_cases> <timeout>");
            System.out.println();
            System.out.println("Parameters:");
            System.out.println("file_name.jdt\t-\tname of file with turing machine");
            System.out.println("test_cases\t-\tname of file with test cases");
            System.out.println("timeout\t-\tmilliseconds for each test run, i.e. 15000 is 15 second timeout");
            System.out.println();
            System.out.println("File format for test cases:");
            System.out.println("- file must contain couples of turing machine lines");
            System.out.println("- one line for input");
            System.out.println("- second line for correct output");
            System.out.println("- note that machine will start from the right char");
            System.out.println();
            System.out.println("Example of test_cases file:");
            System.out.println("00001110000111");
            System.out.println("00001111110000");
            System.out.println();
        }
        else
        {
            String file_machine = argv[0];
            String file_test_cases = argv[1];
            // This is outside the try block, so a non-numeric timeout throws NumberFormatException
            // out of main.
            long timeout = Long.parseLong(argv[2]);

            JDTComplexMachine machine;
            try{
                // Test cases are loaded before the machine, so a duplicate input line or a read
                // error reaches the catch below and no test runs.
                HashMap tests = LoadTestCases(file_test_cases);
                machine = LoadMachine(file_machine);

                // Tests run in HashMap iteration order, which need not match the order of the
                // pairs in the file.
                Iterator it = tests.entrySet().iterator();
                Map.Entry entry;
                // isCompileError is set by the compile callback inside Test, so the first failed
                // static check stops all remaining tests.
                while(it.hasNext() && !isCompileError)
                {
                    entry = (Map.Entry)it.next();
                    // Skips the null key that LoadTestCases stores when it reaches end of file,
                    // and any empty input line.
                    if(entry.getKey() != null && ((String)entry.getKey()).length()>0)
                        Test(machine,(String)entry.getKey(),(String)entry.getValue(),timeout);
                }
            }
            catch(Exception ex)
            {
                ex.printStackTrace(System.out);
            }
        }
    }


/******************************************
 * JDTConsoleCheck body
 *****************************************/
  
    static public boolean isCompileDone = false;
    /**
     * Both flags are written by the compile callback in Test; isCompileDone is cleared at the
     * start of each Test, while isCompileError changes only when done() reports a result.
     */
    static public boolean isCompileError = false;

    /**
     * Runs one test case and prints its results; the tape object is shared with the debugger, so
     * printing it shows the debugger's latest writes.
     */
    private static void Test(final JDTComplexMachine machine, String input, String output, long timeout){
        JDTDebugger debugger = null;
        JDTLine line = new JDTLine(machine.getAlphabet());
        line.fromString(input);
        // Cleared before the debugger is built, because its constructor starts the compile that
        // ends in done().
        isCompileDone = false;
        // The compile callback goes to JDTCompiler instead of the debugger, so onCompileComplete
        // does not start anything here and this method starts the run itself after the check.
        debugger = new JDTDebugger(null,null,true,line,
            new JDTDebuggerCallback(){
                @Override public void debuggerMachineChanged(JDTComplexMachine p_Complex,JDTMachine p_Current){}
                @Override public void debuggerFinish(){}
                @Override public void addStack(JDTComplexMachine m_Machine){}
                @Override public void removeStack(JDTComplexMachine m_Machine){}
            },machine,new JDTDebugEnabler(){
                @Override public void enableDebug(JDTDebugger m_Debugger){}
                @Override public void disableDebug(){}
            },new JDTCompilerCallback(){
                @Override public void addErrorMachine(JDTComplexMachine m_Parent, JDTMachine p_Target, String szMessage)
                {
                    System.out.println("Static check: Error " + szMessage);
                }
                @Override public void addErrorTransition(JDTComplexMachine m_Parent, JDTTransition p_Target, String szMessage)
                {
                    System.out.println("Static check: Error " + szMessage);
                }
                @Override public void done(boolean bErrors)
                {
                    System.out.println("Static check: Done");
                    // Written last: once the poll below sees isCompileDone, isCompileError already
                    // holds this result.
                    isCompileDone = true;
                    isCompileError = bErrors;
                }
            });


        try{
            // Polls every 100 ms with no upper bound; an interrupt leaves the wait and carries on
            // with whatever isCompileError holds.
            while(!isCompileDone)
            {
                Thread.currentThread().sleep(100);
            }
        }catch(java.lang.InterruptedException e){}

         // After a compile error nothing runs, but the expected string and the untouched input
         // tape are still printed.
         if(!isCompileError)
         {
            Date date_start = Calendar.getInstance().getTime();
            Date internal = Calendar.getInstance().getTime();
            // doRun starts a thread and returns immediately; the loop below only watches it.
            debugger.doRun();

            try{
                long spent = 0;
                // Ends when the run thread clears its token after the machine finishes, or when
                // the timeout passes.
                while(debugger.isRunning() && timeout>spent)
                {
                    Date current = Calendar.getInstance().getTime();
                    // With timeout 15000, the loop pauses the run on the first check at which
                    // 15000 ms or more have passed since date_start.
                    spent = current.getTime()-date_start.getTime();
                    if(timeout<=spent)
                    {
                        // doPause only clears the thread token; the step in progress completes,
                        // then the run loop stops and isRunning turns false.
                        debugger.doPause();
                        System.out.println("Execution error: timeout reached");
                    }
                    else
                    {
                        // Prints the tape more than 5000 ms after the last print; a 15000 ms
                        // timeout gives two intermediate prints, at about 5 and 10 seconds.
                        if(current.getTime() -internal.getTime()>5000)
                        {
                            internal = current;
                            System.out.println("Internal Result:" + line.toString());
                        }
                        Thread.currentThread().sleep(100); // 0.1 sec sleep
                    }
                }
                // Accurate only to the 100 ms polling step; it reads 0 if the run had already
                // stopped before the first check.
                System.out.println("Execution time  : " + spent + " ms");
            }catch(java.lang.InterruptedException e){}
        }
        System.out.println("Expected string : "+ output);
        System.out.println("Result          : "+ line.toString());
        System.out.println();
    }

    /**
     * Deserializes the machine with a fresh JDTConsoleCheck as the environment; an interface
     * method that throws here would abort the load with UnsupportedOperationException.
     */
    private static JDTComplexMachine LoadMachine(String file_name) throws IOException,FileNotFoundException{
        JDTComplexMachine result = null;
        JDTEnvironment m_Environment = new JDTConsoleCheck();

        // try-with-resources closes the stream even when deserialization throws.
        try(DataInputStream dis = new DataInputStream(new FileInputStream(file_name))){
            JDTSerializer serializer = new JDTSerializer();
            result = serializer.doDeserialize(m_Environment,dis,true);
        }

        return result;
    }
    /**
     * Reads two lines per pass, input then expected output; with an odd line count, the last input
     * maps to null.
     */
    private static HashMap LoadTestCases(String file_name) throws IOException,Exception{
        HashMap result = new HashMap();
    
        BufferedReader reader = null;
        try{
            String input;
            String output;
            reader = new BufferedReader(new InputStreamReader(new FileInputStream(file_name)));
            // At end of file, input is null and one null→null entry is stored before the loop
            // ends; main skips that key.
            do{
                input = reader.readLine();
                output = reader.readLine();

                // The same input twice would leave one expected value unreachable, so it aborts
                // the whole load.
                if(result.containsKey(input))
                    throw new Exception("Input line duplicate:" + input);

                result.put(input,output);                
            }while(input != null);
        }
        finally
        {
            // Closes the reader even if a duplicate was found or a read failed.
            if(reader != null)
                reader.close();
        }

        return result;
    }


/*********************************
 * Methods not used during check
 *********************************/
    @Override public void setMachine(JDTComplexMachine p_Machine) {
        // Unused environment operations throw, so any call to them fails at once.
        throw new UnsupportedOperationException("Not supported yet.");
    }
    @Override public JDTComplexMachine getMachine() {
        throw new UnsupportedOperationException("Not supported yet.");
    }
    @Override public JDTLine getLine() {
        throw new UnsupportedOperationException("Not supported yet.");
    }
    @Override public void setLine(JDTLine line) {
        throw new UnsupportedOperationException("Not supported yet.");
    }
    @Override public void enableCalculator(JDTCalculatorCallback p_Callback) {
        throw new UnsupportedOperationException("Not supported yet.");
    }
    @Override public void disableCalculator() {
        throw new UnsupportedOperationException("Not supported yet.");
    }
    @Override public void enableAlphabet(JDTAlphabetSource p_Alphabet, boolean bSingle) {
        throw new UnsupportedOperationException("Not supported yet.");
    }
    @Override public void disableAlphabet() {
        throw new UnsupportedOperationException("Not supported yet.");
    }
    @Override public Graphics getGraphics() {
        // Returns null instead of throwing, so a caller that asks for a Graphics gets null.
        return null;
    }
    @Override public void repaintCanvas(Rectangle rect) {
        throw new UnsupportedOperationException("Not supported yet.");
    }
    @Override public void enableComplex(JDTComplexMachineSource p_Complex) {
        throw new UnsupportedOperationException("Not supported yet.");
    }
    @Override public void disableComplex() {
        throw new UnsupportedOperationException("Not supported yet.");
    }
    @Override public void enableDebug(JDTDebugger m_Debugger) {
        throw new UnsupportedOperationException("Not supported yet.");
    }
    @Override public void disableDebug() {
        throw new UnsupportedOperationException("Not supported yet.");
    }
}
