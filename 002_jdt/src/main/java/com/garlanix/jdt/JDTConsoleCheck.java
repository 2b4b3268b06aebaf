/*
 * Command-line harness that loads a machine file and a file of input/expected line pairs, runs
 * each input through a JDTDebuger under a time limit, and prints the expected and actual line side
 * by side. For each case, Test builds the tape line, creates the debugger with a console compiler
 * callback, and polls until the compile reports. It then starts the run and polls until the run
 * stops or the time budget is spent. The two static flags are the only state shared between the
 * compiler callback and these polling loops. The class implements JDTEnvironment only to serve as
 * the deserialization context.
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

/**
 * Console runner that checks a turing machine against test cases
 */
public class JDTConsoleCheck implements JDTEnvironment
{
    /**
     * Cleared by Test before each compile and set by the compiler callback's done(); Test
     * busy-waits on it in 100 ms sleeps.
     */
    public static boolean isCompileDone = false;
    /**
     * Result of the last compile. Besides skipping the run in Test, it stays set and ends main's
     * loop, so no further cases run after the first failed compile.
     */
    public static boolean isCompileError = false;

    /**
     * A throwaway JDTConsoleCheck is passed as the environment context; the stream is closed by
     * try-with-resources even if deserialization throws.
     */
    private static JDTComplexMachine LoadMachine(String FileName) throws IOException, FileNotFoundException
    {
        JDTConsoleCheck ConsoleContext = new JDTConsoleCheck();
        try (DataInputStream str = new DataInputStream(new FileInputStream(FileName)))
        {
            JDTSerializer ser = new JDTSerializer();
            return ser.doDeserialize(ConsoleContext, str, true);
        }
    }
    /**
     * Reads the file two lines at a time: the first of each pair is the input, the second the
     * expected output. With an odd line count the last input maps to a null result. A HashMap is
     * used, so cases later run in hash order, not file order.
     */
    private static HashMap<String,String> LoadTestCases(String FileName) throws IOException, Exception
    {
        BufferedReader readerBuffer = null;
        HashMap<String,String> TestCases = new HashMap();;
        try
        {
            //try to open file and create stringreader
            InputStreamReader reader = new InputStreamReader(new FileInputStream(FileName));
            readerBuffer = new BufferedReader(reader);
            String strLine;
            //reading ends at end of file or on the first error, which is passed on
            while ((strLine = readerBuffer.readLine()) != null)
            {
                // Consumes the partner line right away, so the loop condition always lands on the
                // next input line.
                String strResult = readerBuffer.readLine();
                // Each input may appear only once; e.g. two pairs starting with "0011" abort
                // loading with an exception naming that line.
                if (TestCases.containsKey(strLine))
                {
                    throw new Exception("Input line duplicate:" + strLine);
                }
                //add test case to buffer
                TestCases.put(strLine,strResult);
            }
        }
        catch(Exception error)
        {
            throw error;
        }
        finally
        {
            //close buffer
            if (readerBuffer != null) readerBuffer.close();
        }
        return TestCases;
    }
    /**
     * Runs one case and prints its outcome. The compile happens inside the JDTDebuger constructor.
     * Because the compiler reports to the console callback rather than to the debugger, the run is
     * not started automatically and is begun here with doRun.
     */
    private static void Test(JDTComplexMachine machine, String testCase, String testCaseResult, long timeOut)
    {
        JDTLine line = new JDTLine(machine.getAlphabit());
        // The line is built from the machine's own alphabet before being filled from the input
        // text.
        line.fromString(testCase);

        //debug
        isCompileDone = false;
        // No window or editor pane exists on the console, so both are null; the debugger and
        // enabler callbacks are no-ops because nothing is drawn.
        JDTDebuger debuger = new JDTDebuger(null,
                                            null, //compiler string editor panel
                                            true,
                                            line,
                                            new JDTDebugerCallback()
                                            {
                                                public void debugerFinish()
                                                {
                                                }
                                                public void addStack(JDTComplexMachine mach)
                                                {
                                                }
                                                public void removeStack(JDTComplexMachine mach)
                                                {
                                                }
                                                public void debugerMachineChanged(JDTComplexMachine mach,JDTMachine mch)
                                                {
                                                }
                                            },
                                            machine,
                                            new JDTDebugEnabler()
                                            {
                                                public void enableDebug(JDTDebuger deb)
                                                {
                                                }   
                                                public void disableDebug()
                                                {
                                                }                                    
                                            },
                                            new JDTCompilerCallback()
                                            {
                                                // Runs when the compile ends; flips the flags the
                                                // waiting loop below and main check.
                                                public void done(boolean isError)
                                                {
                                                    System.out.println("Static check: Done");
                                                    isCompileDone = true;
                                                    isCompileError = isError;
                                                }
                                                public void addErrorMachine(JDTComplexMachine machine,JDTMachine mach,String error)
                                                {
                                                    System.out.println("Static check: Error " + error);
                                                }
                                                public void addErrorTransition(JDTComplexMachine machine,JDTTransition trans,String error)
                                                {
                                                    System.out.println("Static check: Error " + error);
                                                }
                                            });
        //wait debug compiler
        try
        {
            // Waits for done(); an interrupt simply ends the wait early.
            while (isCompileDone == false)
            {
                Thread.sleep(100);
            }
        }
        catch (InterruptedException interrupt)
        {
        }

        //check compile error
        if (isCompileError == false)
        {
            // Both stamps start equal: dateStart measures the timeout, dateDebug the 5-second
            // progress prints.
            Date dateStart = Calendar.getInstance().getTime();
            Date dateDebug = Calendar.getInstance().getTime();
            // Starts the debugger thread; isRuning stays true until that thread clears itself on
            // finish or is detached by doPause.
            debuger.doRun();
            try
            {
                long TimeExecute = 0;
                // With timeout 15000, a check at 15020 ms elapsed sets TimeExecute to 15020, takes
                // the else branch to pause, and the loop then exits on the timeout condition.
                while (debuger.isRuning() == true
                       && timeOut > TimeExecute)
                {
                    Date dateTest = Calendar.getInstance().getTime();
                    TimeExecute = dateTest.getTime() - dateStart.getTime();
                    if (timeOut > TimeExecute)
                    {
                        //5 second debug print
                        if (dateTest.getTime() - dateDebug.getTime() > 5000)
                        {
                            // Resetting the stamp yields one progress print per 5 s window instead
                            // of one per poll after the first 5 s.
                            dateDebug = dateTest;
                            System.out.println("Internal Result:" + line.toString());
                        }
                        Thread.sleep(100);
                    }
                    else
                    {
                        //break executing
                        debuger.doPause();
                        // doPause only detaches the thread; the step in progress still finishes,
                        // and the line printed below is the partial result.
                        System.out.println("Execution error: timeout reached");
                    }
                }
                // Reports the last measured elapsed time, which can be up to one 100 ms poll
                // behind the real finish.
                System.out.println("Execution time  : " + TimeExecute + " msec");
            }
            catch (InterruptedException interrupt)
            {
            }
        }

        //print test case
        System.out.println("Expected string : " + testCaseResult);
        // The actual tape is printed next to the expected string; no comparison is made here.
        System.out.println("Result          : " + line.toString());
        System.out.println();
    }
    
    /**
     * Expects machine file, test-case file and per-case timeout in milliseconds, in that order.
     */
    public static void main(String args[])
    {
        // Fewer than three arguments prints usage and exits without running anything.
        if (args.length < 3)
        {
            System.out.println("Usage: JDTConsoleCheck <file_name.jdt> <test_cases> <timeout>");
            System.out.println("");
            System.out.println("Parameters:");
            System.out.println("file_name.jdt\t-\tname of file with turing machune");
            System.out.println("test_cases\t-\tname of file with test cases");
            System.out.println("timeout\t-\tmilliseconds for each test run, i.e. 15000 is 15 second timeout");
            System.out.println("");
            System.out.println("File format for test cases:");
            System.out.println("- file must contain couples of turing machine lines");
            System.out.println("- one line for input");
            System.out.println("- second line for correct output");
            System.out.println("- note that machin will start from the right char");
            System.out.println("");
            System.out.println("Example of test_cases file:");
            System.out.println("00001110000111");
            System.out.println("00001111110000");
            System.out.println("");
            return;
        }

        String FileNameJDT = args[0];
        String FileNameCases = args[1];
        long timeOut = Long.parseLong(args[2]);
        try
        {
            // Test cases are loaded before the machine, so a malformed case file fails before the
            // machine file is read.
            HashMap<String,String> TestCases = LoadTestCases(FileNameCases);
            JDTComplexMachine machine = LoadMachine(FileNameJDT);
            //execute all test cases
            Iterator<Map.Entry<String,String>> i = TestCases.entrySet().iterator();
            // Stops at the first compile error; since every case uses the same machine, later
            // compiles would report the same.
            while (isCompileError == false
                   && i.hasNext() == true)
            {
                Map.Entry<String,String> pair = i.next();
                // Blank input lines are skipped rather than run as an empty tape.
                if (pair.getKey() != null
                    && pair.getKey().length() > 0)
                {
                    Test(machine, pair.getKey(), pair.getValue(), timeOut);
                }
            }
        }
        catch (Exception error)
        {
            error.printStackTrace(System.out);
        }
    }

    /**
     * These environment members are unused on the console and throw UnsupportedOperationException
     * if called.
     */
    public JDTLine getLine()
    {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    public void setMachine(JDTComplexMachine machine)
    {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    public JDTComplexMachine getMachine()
    {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    public void repaintCanvas(Rectangle rect)
    {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    public void enableAlphabit(JDTAlphabitSource src, boolean single)
    {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    public void disableAlphabit()
    {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    public void enableComplex(JDTComplexMachineSource src)
    {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    public void disableComplex()
    {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    public void enableCalculator(JDTCalculatorCallback callback)
    {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    public void disableCalculator()
    {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    public void enableDebug(JDTDebuger debug)
    {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    public void disableDebug()
    {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    /**
     * Unlike the other environment members, this returns null instead of throwing.
     */
    public Graphics getGraphics()
    {
        return null;
    }
}
