/*
 * Runs JDTConsoleCheck as a separate java process with three arguments (a saved machine file, a
 * file of test cases and a timeout) and checks the text it prints. `check` starts the process with
 * the running JVM and class path, waits for it to end and returns its merged output. The tests
 * cover four cases: a saved machine that passes each case, a machine that fails the static check
 * before any case runs, a cases file with repeated lines, and a machine that never finishes. The
 * last machine is built in code and written with JDTSerializer to a temporary file.
 */
package com.garlanix.jdt;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class JDTConsoleCheckTest {

    // runs the checker as the command line does, in its own java process
    private static String check(String machine, String cases, String timeout) throws Exception {
        // Using the test JVM's own java binary and class path lets the child process load
        // JDTConsoleCheck and everything it needs. Merging stderr into stdout keeps error lines in
        // the returned text, in the order they were printed.
        Process process = new ProcessBuilder(System.getProperty("java.home") + "/bin/java",
                "-cp", System.getProperty("java.class.path"),
                "com.garlanix.jdt.JDTConsoleCheck", machine, cases, timeout)
                .redirectErrorStream(true).start();
        try {
            // waitFor returns false once 30 seconds pass, which fails the test with that message.
            // The output is read only after the process has ended.
            assertTrue(process.waitFor(30, TimeUnit.SECONDS), "checker did not end");
            return new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        } finally {
            // In finally, so a checker that is still running after a failed wait or assertion is
            // killed rather than left behind the test.
            process.destroyForcibly();
        }
    }

    @Test
    void checksTheSavedFlipMachineAgainstEachCase() throws Exception {
        String out = check("../examples/flip.jdt", "../examples/flip.txt", "1000");

        // The two labels are padded to the same width, and each case prints its expected string
        // directly above its result. One contains check per case of flip.txt.
        assertTrue(out.contains("Expected string : 0111\nResult          : 0111\n"), out);
        assertTrue(out.contains("Expected string : 1010\nResult          : 1010\n"), out);
        assertTrue(out.contains("Expected string : 0\nResult          : 0\n"), out);
        // No "Error" anywhere means neither the static check nor any case reported one.
        assertFalse(out.contains("Error"), out);
    }

    @Test
    void machineWithoutFinishStopsAtTheStaticCheck() throws Exception {
        String out = check("../examples/nofinish.jdt", "../examples/flip.txt", "1000");

        // startsWith pins the static check lines to the very start of the output. The missing
        // "Execution time" shows that no case was run after the check failed.
        assertTrue(out.startsWith("Static check: Error Final machine is not defined\nStatic check: Done\n"), out);
        assertFalse(out.contains("Execution time"), out);
    }

    @Test
    void repeatedInputLineIsReported(@TempDir File dir) throws Exception {
        File cases = new File(dir, "cases.txt");
        // 0110 and 0111 each appear twice. The report is expected to name the repeated line after
        // the colon.
        Files.writeString(cases.toPath(), "0110\n0111\n0110\n0111\n");

        String out = check("../examples/flip.jdt", cases.getPath(), "1000");

        assertTrue(out.contains("Input line duplicate:0110"), out);
    }

    @Test
    void endlessRunIsPausedAtTheTimeout(@TempDir File dir) throws Exception {
        // Start -> r; r -> r on blank; r -> Finish on 0 and 1: r runs right over blanks forever
        JDTAlphabet alphabet = new JDTAlphabet();
        alphabet.addSign(' ');
        alphabet.addSign('0');
        alphabet.addSign('1');
        JDTComplexMachine machine = new JDTComplexMachine("loop", alphabet, new JDTConsoleCheck());
        JDTMachine start = JDTMachineStub.createMachineByID(JDTMachine.MT_START, machine);
        JDTMachine right = JDTMachineStub.createMachineByID(JDTMachine.MT_RIGHT, machine);
        JDTMachine finish = JDTMachineStub.createMachineByID(JDTMachine.MT_FINISH, machine);
        machine.addMachine(start);
        machine.addMachine(right);
        machine.addMachine(finish);
        // Start goes to r on every sign. r loops on blank and goes to Finish only on 0 or 1.
        join(machine, start, right, " 01");
        join(machine, right, right, " ");
        join(machine, right, finish, "01");
        File file = new File(dir, "loop.jdt");
        DataOutputStream stream = new DataOutputStream(new FileOutputStream(file));
        new JDTSerializer().doSerialize(machine, stream, true);
        stream.close();

        // A smaller timeout than the other tests, so the endless run is cut short quickly.
        String out = check(file.getPath(), "../examples/flip.txt", "300");

        assertTrue(out.contains("Execution error: timeout reached\nExecution time  : "), out);
        // After the timeout the case still prints a result: the tape as it was left, which differs
        // here from the expected string.
        assertTrue(out.contains("Expected string : 0111\nResult          : 0110\n"), out);
    }

    /**
     * Builds one transition whose conditions are enabled exactly for the signs listed in `signs`.
     */
    private static void join(JDTComplexMachine machine, JDTMachine from, JDTMachine to, String signs) {
        JDTTransition transition = new JDTTransitionImpl(machine);
        transition.setStart(from);
        transition.setFinish(to);
        // Loops over all three alphabet signs, so each condition is set explicitly to on or off
        // rather than left at its default.
        for (char sign : " 01".toCharArray())
            transition.getConditions().setEnable(sign, signs.indexOf(sign) >= 0);
        machine.addTransition(transition);
    }
}
