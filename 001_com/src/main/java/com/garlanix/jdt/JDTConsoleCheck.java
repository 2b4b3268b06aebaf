/*
 * Runs a saved Turing machine against pairs of input and expected tape lines, and prints each
 * result next to the expected string so a person can compare them. main loads the test pairs and
 * the machine, then calls Test for each pair. Test builds a tape and creates a JDTDebuger that
 * compiles the machine and reports through a callback. It waits on the static flags that callback
 * sets, then runs the machine on its own thread and polls it until it stops or the timeout passes.
 * The class is also the JDTEnvironment handed to deserialization, where it offers no window.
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

public class JDTConsoleCheck implements JDTEnvironment {

    /**
     * Set by the compiler callback in Test and polled by the wait loop there. It is shared across
     * all tests, so Test clears it before each compile.
     */
    public static boolean isCompileDone = false;
    /**
     * Once any compile reports errors this stays true, so main stops after that test and runs none
     * of the remaining ones.
     */
    public static boolean isCompileError = false;

    public static void main(String[] argv) {

        // Fewer than three arguments prints the usage text and does nothing else; any extra
        // arguments are ignored.
        if (argv.length < 3) {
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
        } else {

            String file_machine = argv[0];
            String file_test_cases = argv[1];
            // The timeout is in milliseconds. A non-number throws NumberFormatException here,
            // before the try, so the handler below does not catch it.
            long timeout = Long.parseLong(argv[2]);

            try {
                HashMap<String, String> tests = JDTConsoleCheck.LoadTestCases(file_test_cases);

                JDTComplexMachine machine = JDTConsoleCheck.LoadMachine(file_machine);
                // Entries come out in HashMap order, which need not match the order of the pairs
                // in the file.
                Iterator<Map.Entry<String, String>> it = tests.entrySet().iterator();

                while (it.hasNext() && !isCompileError) {
                    Map.Entry<String, String> entry = it.next();
                    // A blank input line is still loaded as a key, but it produces no run.
                    if (entry.getKey() != null && entry.getKey().length() > 0) {
                        JDTConsoleCheck.Test(machine, entry.getKey(), entry.getValue(), timeout);
                    }
                }

            } catch (Exception ex) {
                // Any failure while loading or testing, including a duplicate input line, prints a
                // stack trace and ends all remaining tests.
                ex.printStackTrace(System.out);
            }
        }
    }

    private static void Test(JDTComplexMachine machine, String input, String output, long timeout) {
        JDTDebuger debuger = null;
        // The tape uses the machine's own alphabet and is filled from the input line. The same
        // JDTLine object is printed after the run as the result.
        JDTLine line = new JDTLine(machine.getAlphabit());
        line.fromString(input);

        // Cleared before the debugger is built, because the compile its constructor starts may
        // call done before the constructor returns.
        isCompileDone = false;

        // A non-null compiler callback makes the constructor compile with JDTCompiler instead of
        // opening a compile window. The debugger and enabler callbacks are empty because there is
        // no window to update.
        debuger = new JDTDebuger(null, null, true, line, new JDTDebugerCallback() {
            @Override
            public void debugerMachineChanged(JDTComplexMachine p_Complex, JDTMachine p_Current) {

            }

            @Override
            public void debugerFinish() {

            }

            @Override
            public void addStack(JDTComplexMachine m_Machine) {

            }

            @Override
            public void removeStack(JDTComplexMachine m_Machine) {

            }
        }, machine, new JDTDebugEnabler() {
            @Override
            public void enableDebug(JDTDebuger m_Debuger) {
            }

            @Override
            public void disableDebug() {
            }
        }, new JDTCompilerCallback() {
            @Override
            public void addErrorMachine(JDTComplexMachine m_Parent, JDTMachine p_Target, String szMessage) {
                System.out.println("Static check: Error " + szMessage);
            }

            @Override
            public void addErrorTransition(JDTComplexMachine m_Parent, JDTTransition p_Target, String szMessage) {
                System.out.println("Static check: Error " + szMessage);
            }

            @Override
            public void done(boolean bErrors) {
                System.out.println("Static check: Done");
                JDTConsoleCheck.isCompileDone = true;
                JDTConsoleCheck.isCompileError = bErrors;
            }
        });

		//----pause until static test will finish
        try {
            // Polls every 100 ms until the callback's done sets the flag; if done is never called,
            // this loop does not end.
            while (!JDTConsoleCheck.isCompileDone) {
                Thread.currentThread().sleep(100);
            }
        } catch (InterruptedException ex) {

        }

        if (!JDTConsoleCheck.isCompileError) {

            // date_start fixes the start for the timeout. internal marks the last progress print,
            // so a tape snapshot appears about every 5000 ms.
            Date date_start = Calendar.getInstance().getTime();
            Date internal = Calendar.getInstance().getTime();
            debuger.doRun();

            try {
                long spanded = 0;
                // Ends when the run thread stops on its own, after no transition matched, or when
                // spanded reaches timeout. With timeout 15000, a machine still going after 15000
                // ms is paused, and its tape is printed as it was left.
                while (debuger.isRuning() && timeout > spanded) {
                    Date current = Calendar.getInstance().getTime();
                    spanded = current.getTime() - date_start.getTime();
                    if (timeout <= spanded) {
                        debuger.doPause();
                        System.out.println("Execution error: timeout reached");
                    } else {
                        if (current.getTime() - internal.getTime() > 5000) {
                            internal = current;
                            System.out.println("Internal Result:" + line.toString());
                        }
                        Thread.currentThread().sleep(100);
                    }
                }
                // spanded is only updated while polling, so it is accurate to about 100 ms and
                // stays 0 if the run ended before the first check.
                System.out.println("Execution time  : " + spanded + " msec");
            } catch (InterruptedException ex) {
            }
        }

        // No comparison is made; both strings are printed for the reader. After a compile error
        // the run is skipped, so Result shows the tape as loaded.
        System.out.println("Expected string : " + output);
        System.out.println("Result          : " + line.toString());
        System.out.println();
    }

    private static JDTComplexMachine LoadMachine(String file_name) throws IOException, FileNotFoundException {
        JDTComplexMachine result = null;

        // A JDTConsoleCheck instance serves as the environment for deserialization; of its
        // JDTEnvironment methods, only getGraphics returns normally.
        JDTEnvironment m_Environment = new JDTConsoleCheck();
        // try-with-resources closes the stream even when deserialization throws.
        try (DataInputStream dis = new DataInputStream(new FileInputStream(file_name))) {
            result = new JDTSerializer().doDeserialize(m_Environment, dis, true);
        }

        return result;
    }

    private static HashMap<String, String> LoadTestCases(String file_name) throws IOException, Exception {
        HashMap<String, String> result = new HashMap<String, String>();

        BufferedReader is = null;
        InputStreamReader ir = null;

        try {
            is = new BufferedReader(ir = new InputStreamReader(new FileInputStream(file_name)));

            while (true) {
                String input = is.readLine();
                String output = is.readLine();
                if (input == null) { // end of file
                    break;
                } else if (result.containsKey(input)) {
                    // Inputs are map keys, so a repeated input line is rejected instead of
                    // silently replacing its expected output.
                    throw new Exception("Input line duplicate:" + input);
                } else {
                    result.put(input, output);
                }

                if (ir == null) {
                    break;
                }
            }
        } finally {
            // Closing the BufferedReader also closes the reader and file stream beneath it.
            if (is != null) {
                is.close();
            }
        }

        return result;
    }


    // ------- rarely need functions ----------
    @Override
    public void setMachine(JDTComplexMachine p_Machine) {
        // Like every environment method here except getGraphics, this throws
        // UnsupportedOperationException, because the console run has no window, editor or
        // calculator to offer.
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public JDTComplexMachine getMachine() {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public JDTLine getLine() {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public void enableCalculator(JDTCalculatorCallback p_Callback, JDTMachine machine) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public void disableCalculator() {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public void enableAlphabit(JDTAlphabitSource p_Alphabit, boolean bSingle) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public void disableAlphabit() {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public Graphics getGraphics() {
        // Returns null instead of throwing, so a caller asking for a drawing surface gets none.
        return null;
    }

    @Override
    public void repaintCanvas(Rectangle rect) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public void enableComplex(JDTComplexMachineSource p_Complex) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public void disableComplex() {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public void enableDebug(JDTDebuger m_Debuger) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public void disableDebug() {
        throw new UnsupportedOperationException("Not supported yet.");
    }


    @Override
    public void enableMachine(JDTMachine machine, JDTCalculatorCallback p_Callback,
                              JDTAlphabitSource p_Alphabit, JDTComplexMachineSource p_Complex) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public void disableMachine() {
        throw new UnsupportedOperationException("Not supported yet.");
    }
}
