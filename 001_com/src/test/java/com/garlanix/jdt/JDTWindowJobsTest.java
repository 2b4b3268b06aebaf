/*
 * Drives a JDTWindow through the same listener methods and dialog buttons a user reaches, then
 * checks the edited diagram, the tape and the debugger. Each test gets a fresh window built on the
 * AWT event thread and disposed afterwards. Diagram points become window clicks through cell and
 * cellY, and place, link and drag are built on click. Dialogs are opened with a queued click and
 * found by polling the window's owned windows. Debugger state without a getter is read from
 * private fields by reflection, and work on other threads is awaited by polling in waitFor.
 */
package com.garlanix.jdt;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assertions.fail;

import java.awt.Button;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.EventQueue;
import java.awt.List;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.TextField;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;
import javax.imageio.ImageIO;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

/**
 * The AWT editor's jobs, driven as a user drives JDTWindow: clicks on the panels at the places
 * the panels lay their buttons out, and the dialog windows' buttons.
 */
@Timeout(value = 120, unit = TimeUnit.SECONDS) // room for a busy machine
class JDTWindowJobsTest {

    // menu, tools and machine panel buttons (centres, window coordinates)
    private static final int NEW = 32, OPEN = 77, SAVE = 122, DEBUG = 167, ALPHABIT = 212, IMAGE = 257, MENU_Y = 57;
    /**
     * These tool buttons share the menu row, so every click on them uses MENU_Y.
     */
    private static final int POINTER = 353, DELETE = 398, LINK = 443, UP = 488;
    private static final int START = 32, FINISH = 77, LEFT = 122, LEFT_WORD = 167, RIGHT = 212, RIGHT_WORD = 257,
            COPY = 302, WRITE = 347, COMPLEX = 392;
    // debug panel buttons
    private static final int D_ROW = 158, D_RUN = 34, D_UNDO = 124, D_STEP_OVER = 169, D_STEP = 256;

    /**
     * Rebuilt for each test by open; the helpers reach it through its listener methods, its
     * accessors and reflection.
     */
    private JDTWindow window;

    static { // set up MouseEvent's class before a window opens: the toolkit thread, making the first MouseEvent of a
        // window opened under the pointer, holds the lock that the set-up takes, and the two would wait on each other
        new MouseEvent(new Button(), MouseEvent.MOUSE_MOVED, 0L, 0, 0, 0, 0, false);
    }

    @BeforeEach
    @Timeout(value = 30, unit = TimeUnit.SECONDS)
    void open() throws Exception {
        // invokeAndWait makes sure the window exists and is stored before the test body runs, and
        // the 30-second limit fails a set-up that stalls.
        EventQueue.invokeAndWait(() -> window = new JDTWindow());
    }

    @AfterEach
    void close() {
        // Disposal is queued rather than awaited, so close returns even while the event thread is
        // still busy with a test's last job.
        EventQueue.invokeLater(() -> window.dispose());
    }

    // ---------------------------------------------------------------- jobs

    @Test
    void newDiagramTakesNameAndAlphabetFromTheDialog() throws Exception {
        newDiagram("Main", " 1a");

        assertEquals("Main", window.getMachine().getName());
        // The three signs come back in the order they were entered, blank first.
        assertEquals(" 1a", window.getMachine().getAlphabit().toString());
        assertTrue(window.getLine().isEqualAlphabit(window.getMachine().getAlphabit()));
    }

    @Test
    void basicMachinesArePlacedOnTheGridAndWriteTakesItsSign() throws Exception {
        newDiagram("Main", " 1a");
        int[] buttons = {LEFT, LEFT_WORD, RIGHT, RIGHT_WORD, WRITE, COPY, START, FINISH};
        // The column is i % 4 and the row is i / 4, 80 apart: WRITE at i = 4 lands at 60, 140, and
        // COPY at i = 5 lands at 140, 140.
        for (int i = 0; i < buttons.length; i++)
            place(buttons[i], 60 + 80 * (i % 4), 60 + 80 * (i / 4));

        for (int i = 0; i < buttons.length; i++) {
            JDTMachine machine = at(60 + 80 * (i % 4), 60 + 80 * (i / 4));
            // In this placing order the IDs run 1 to 8, yet a Start placed first in
            // complexMachineIsEnteredAndLeft still gets 7, so an ID goes with the kind of machine.
            assertEquals(i + 1, machine.getID());
            assertEquals(new Point(60 + 80 * (i % 4), 60 + 80 * (i / 4)), machine.getCenter());
        }
        click(POINTER, MENU_Y);
        click(cell(60), cellY(140)); // the write machine
        // sign(1) is 77, the button for the second sign '1'; with the write machine selected, the
        // click enables that sign.
        click(sign(1), 198);
        assertTrue(((JDTMachineAlpha) at(60, 140)).isEnabled('1'));
        assertFalse(((JDTMachineAlpha) at(60, 140)).isEnabled(' '));
    }

    @Test
    void transitionJoinsTwoMachinesAndTakesTheChosenSigns() throws Exception {
        newDiagram("Main", " 1a");
        place(START, 60, 60);
        place(RIGHT, 140, 60);
        link(60, 60, 140, 60);

        JDTTransition transition = only(window.getMachine().getTransitionCollection());
        assertSame(at(60, 60), transition.getStart());
        assertSame(at(140, 60), transition.getFinish());
        // A new transition starts with every sign enabled.
        assertTrue(transition.getConditions().isAllEnabled());

        click(POINTER, MENU_Y);
        // The point must be on the line but off both machines, so that the click selects the
        // transition and not a machine.
        Point p = pointOn(transition);
        click(cell(p.x), cellY(p.y));
        click(sign(2), 198); // 'a' off
        assertFalse(transition.getConditions().isEnabled('a'));
        assertTrue(transition.getConditions().isEnabled('1'));
    }

    @Test
    void draggedBendAndConditionLabelStayWhereTheyAreDragged() throws Exception {
        newDiagram("Main", " 1");
        place(START, 60, 60);
        place(FINISH, 220, 60);
        place(RIGHT, 60, 140);
        place(LEFT, 220, 220);
        link(60, 60, 220, 60); // level: its middle segment has no length
        link(60, 140, 220, 220);
        JDTTransitionImpl level = only(at(60, 60).getOutgoingTransitions());
        JDTTransitionImpl bent = only(at(60, 140).getOutgoingTransitions());
        click(POINTER, MENU_Y);

        // Point 2 of the bent link is a bend; it is copied so the expected value stays fixed.
        Point bend = new Point(bent.getPointAt(2));
        click(cell(bend.x), cellY(bend.y));
        // A straight drag 20 down must leave the bend exactly 20 below where it was.
        drag(bend.x, bend.y, bend.x, bend.y + 20);
        assertEquals(new Point(bend.x, bend.y + 20), bent.getPointAt(2));

        Point middle = new Point(level.getPointAt(2));
        click(cell(middle.x), cellY(middle.y + 8)); // on the label, off the bends
        drag(middle.x, middle.y + 8, middle.x + 30, middle.y + 8);
        assertEquals(middle, level.m_ConditionsPoint);
    }

    @Test
    void pointerMovesAndDeleteRemovesMachinesWithTheirTransitions() throws Exception {
        newDiagram("Main", " 1a");
        place(START, 60, 60);
        place(COMPLEX, 140, 60);
        place(RIGHT, 60, 140);
        link(60, 60, 140, 60);
        JDTMachine right = at(60, 140);

        click(POINTER, MENU_Y);
        // With the pointer tool, a drag that starts on a machine moves its centre to the drop
        // point.
        drag(60, 140, 220, 140);
        assertEquals(new Point(220, 140), right.getCenter());

        click(DELETE, MENU_Y);
        click(cell(140), cellY(60)); // the complex machine and its incoming transition
        click(DELETE, MENU_Y);
        click(cell(220), cellY(140));
        // Deleting the complex machine also removed its incoming link, so only Start remains, with
        // no transitions in the diagram or leaving Start.
        assertEquals(1, count(window.getMachine().getMachineCollection()));
        assertEquals(0, count(window.getMachine().getTransitionCollection()));
        assertEquals(0, count(at(60, 60).getOutgoingTransitions()));
    }

    @Test
    void complexMachineIsEnteredAndLeft() throws Exception {
        newDiagram("Main", " 1a");
        place(COMPLEX, 140, 60);
        JDTComplexMachine main = window.getMachine();

        click(POINTER, MENU_Y);
        click(cell(140), cellY(60));
        click(34, 383); // "Move To Child Diagramm" in the complex machine panel
        // Entering shows a new diagram whose parent is the one just left.
        assertNotSame(main, window.getMachine());
        assertSame(main, window.getMachine().getParent());
        place(START, 60, 60);
        assertEquals(7, at(60, 60).getID());

        // Up shows the same main diagram object again, and the complex machine keeps its ID 9.
        click(UP, MENU_Y);
        assertSame(main, window.getMachine());
        assertEquals(9, at(140, 60).getID());
    }

    @Test
    void calculatorSetsTheSelectedMachinesPower() throws Exception {
        newDiagram("Main", " 1a");
        place(RIGHT, 60, 60);
        click(POINTER, MENU_Y);
        click(cell(60), cellY(60));
        // Each Up adds one to the selected machine's power: from 1 to 2, then to 3.
        click(210, 198); // "Up"
        click(210, 198);
        assertEquals(3, at(60, 60).getPower());
    }

    @Test
    void calculatorEnabledBesideTheComplexPanelSetsThePower() throws Exception {
        newDiagram("Main", " 1a");
        place(COMPLEX, 140, 60);
        click(POINTER, MENU_Y);
        click(cell(140), cellY(60)); // complex and calculator panels up
        // The pointer tool chosen above is the editor panel's action, and it serves as the
        // calculator callback below.
        JDTCalculatorCallback pointer = (JDTCalculatorCallback) ((JDTEditorPanel) field(window, "m_EditorPanel")).getAction();
        EventQueue.invokeAndWait(() -> {
            window.disableCalculator();
            // The calculator is switched off and back on by hand beside the complex panel,
            // targeting the complex machine; one Up then takes its power from 1 to 2.
            window.enableCalculator(pointer, at(140, 60));
        });
        click(210, 198); // "Up"
        assertEquals(2, at(140, 60).getPower());
    }

    @Test
    void alphabitDialogChangesDiagramAndTape() throws Exception {
        newDiagram("Main", " 1a");
        place(START, 60, 60);
        place(RIGHT, 140, 60);
        link(60, 60, 140, 60);
        // The tape cell under the machine holds 'a' before the alphabet changes.
        EventQueue.invokeAndWait(() -> window.getLine().setSignAtMachine('a', null));

        Dialog dialog = openDialog(ALPHABIT, MENU_Y);
        // Pushing a sign's button here takes 'a' out and puts '0' in.
        push(dialog, "a");
        push(dialog, "0");
        push(dialog, "Done");

        JDTAlphabit alphabit = window.getMachine().getAlphabit();
        assertTrue(alphabit.isSign('0'));
        assertFalse(alphabit.isSign('a'));
        // The cell that held the removed 'a' is now blank, and the existing transition gains the
        // new sign '0'.
        assertEquals(' ', window.getLine().getValueAtMachine());
        assertTrue(JDTWindowJobsTest.<JDTTransition>only(window.getMachine().getTransitionCollection()).getConditions().isEnabled('0'));
    }

    @Test
    void compileShowsTheDiagramsErrorsOnIt() throws Exception {
        newDiagram("Main", " 1a");
        place(START, 60, 60);
        place(RIGHT, 140, 60);
        link(60, 60, 140, 60); // no Finish, and r leads nowhere

        Dialog dialog = openDialog(DEBUG, MENU_Y);
        // The Done button appears only once compiling has finished, so the test polls for it.
        waitForButton(dialog, "Done");
        List errors = component(dialog, List.class);
        java.util.List<String> items = java.util.Arrays.asList(errors.getItems());
        assertTrue(items.contains("End machine is not defined"), items.toString());
        int index = items.indexOf("No outgoing transitions from this machine.");
        EventQueue.invokeAndWait(() -> {
            // List.select does not notify item listeners, so the ItemEvent is dispatched by hand
            // to make the window mark the machine this error names.
            errors.select(index);
            errors.dispatchEvent(new ItemEvent(errors, ItemEvent.ITEM_STATE_CHANGED, index, ItemEvent.SELECTED));
        });
        assertTrue(at(140, 60).isError());
        push(dialog, "Done");
        assertFalse(debugMode());
    }

    @Test
    void debugStepsUndoesRunsAndStopsOnTheTape() throws Exception {
        drawSelectedBetweenStartAndFinish("Copy", COPY, 140, 220);
        click(210, 198); // power 2: K twice
        JDTLine line = window.getLine();
        EventQueue.invokeAndWait(() -> {
            line.fromString("11 1");
            line.setMachinePosition(2, null); // on the blank after the word "11"
        });

        debug();
        assertTrue(debugMode(), "the debug panel is up after a clean compile");

        click(D_STEP, D_ROW); // into the diagram
        click(D_STEP, D_ROW); // Start
        click(D_STEP, D_ROW); // K twice
        // The two passes append " 11" twice, and the head ends at 10, one past the last of the ten
        // characters.
        assertEquals("11 1 11 11", line.toString());
        assertEquals(10, line.getMachinePosition());

        // One Undo takes back the whole step, both passes: tape and head return to "11 1" and 2.
        click(D_UNDO, D_ROW);
        assertEquals("11 1", line.toString());
        assertEquals(2, line.getMachinePosition());

        click(D_RUN, D_ROW);
        // The run goes on in another thread, so the test polls until the tape is final and the
        // debugger has stopped.
        waitFor(() -> "11 1 11 11".equals(line.toString()) && !debuger().isRuning());
        assertTrue(at(220, 60).isSelected(), "the run ends on Finish");

        click(34, 110); // Stop
        assertFalse(debugMode());
    }

    @Test
    void complexMachineRunsAsManyTimesAsItsPower() throws Exception {
        drawPowerTwo();

        debug();
        runToTheEnd();
        assertEquals("11", window.getLine().toString()); // " 11": one pass gives " 1"
    }

    @Test
    void undoBackOverARepeatOfAComplexMachineKeepsTheRepeatsLeft() throws Exception {
        drawPowerTwo();
        debug();
        for (int i = 0; i < 7; i++)
            click(D_STEP, D_ROW); // into the diagram, Start, into the complex machine, its first pass, into it again
        click(D_UNDO, D_ROW);
        click(D_UNDO, D_ROW); // back on its Finish after the first pass: one pass left

        // The run from that point must still give "11", as a run without the undos does.
        runToTheEnd();
        assertEquals("11", window.getLine().toString());
    }

    @Test
    void stopInTheMiddleLetsTheNextRunLeaveTheDiagramAtItsFinish() throws Exception {
        drawPowerTwo();
        JDTComplexMachine main = window.getMachine();
        debug();
        for (int i = 0; i < 4; i++)
            click(D_STEP, D_ROW); // inside the complex machine
        EventQueue.invokeAndWait(debuger()::doStop); // as the JavaFX editor stops it before a delete

        // The next Run must end at the main diagram's Finish at 320, 60, not inside the complex
        // machine where the Stop came.
        runToTheEnd();
        assertSame(main, window.getMachine(), "the run ends in the diagram, not in the complex machine");
        assertTrue(at(320, 60).isSelected(), "on its Finish");
    }

    @Test
    void undoLogThatComesRoundAgainGivesBackNoStepUndoneBefore() {
        JDTUndoLog log = new JDTUndoLog();
        for (int i = 0; i < 600; i++) // more than it holds: the oldest go
            log.Push(new JDTUndoLogElement());
        for (int i = 0; i < 500; i++)
            log.Pop();
        for (int i = 0; i < 412; i++) // round to where it came round before
            log.Push(new JDTUndoLogElement());
        // The 412 pushed since and the 11 left over from the first 600 must come back, and after
        // them nothing more.
        for (int i = 0; i < 412 + 11; i++)
            assertNotNull(log.Pop());
        assertNull(log.Pop(), "the 500 steps undone are gone");
    }

    @Test
    void tapeCopiedForTheDebuggerIsWrittenApartFromTheTape() throws Exception {
        newDiagram("Main", " 1a");
        JDTLine line = window.getLine();
        line.fromString("1a");
        JDTLine copy = new JDTLine(line);
        // The copy and the tape are written at different cells, and each shows only its own
        // change: "1a" becomes "aa" in the copy and "11" on the tape.
        copy.setValueAt(0, 'a', null);
        line.setValueAt(1, '1', null);
        assertEquals("11", line.toString());
        assertEquals("aa", copy.toString());
    }

    @Test
    void stopWhileRunningThroughAComplexMachineLeavesNoStepBehind() throws Exception {
        newDiagram("Loop", " 1");
        JDTComplexMachine main = window.getMachine();
        place(START, 60, 60);
        place(COMPLEX, 180, 60);
        place(LEFT, 180, 180);
        place(FINISH, 320, 60);
        link(60, 60, 180, 60);
        link(180, 60, 180, 180);
        link(180, 180, 180, 60);
        link(180, 180, 320, 60); // never taken
        // This cuts every link into the main diagram's Finish, so the loop between the complex
        // machine and l never ends.
        neverToFinish();
        JDTComplexMachine complex = (JDTComplexMachine) at(180, 60);
        drawInside(180, 60, RIGHT);

        java.util.List<Throwable> thrown = new java.util.concurrent.CopyOnWriteArrayList<>();
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> { // the project's own faults, not the toolkit's paint of the stack list
            if (java.util.Arrays.stream(e.getStackTrace()).anyMatch(f -> f.getClassName().startsWith("com.garlanix.jdt")))
                thrown.add(e);
        });
        try {
            // Stop comes after 0, 10, 20, 30 or 40 ms of running, as i % 5 * 10 gives, so it falls
            // at different points of the loop.
            for (int i = 0; i < 20; i++) {
                // Each round starts from the main diagram, whichever diagram the last Stop left
                // shown.
                EventQueue.invokeAndWait(() -> window.setMachine(main));
                debug();
                click(D_RUN, D_ROW);
                Thread.sleep(i % 5 * 10);
                click(34, 110); // Stop
                Thread.sleep(20); // a step after Stop would come now
                assertTrue(thrown.isEmpty(), thrown.toString());
                // No machine in either diagram may stay selected after Stop.
                for (JDTComplexMachine m : new JDTComplexMachine[] {main, complex})
                    for (Enumeration e = m.getMachineCollection(); e.hasMoreElements(); )
                        assertFalse(((JDTMachine) e.nextElement()).isSelected(), "outlined after Stop");
            }
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(before);
        }
    }

    @Test
    void runPressedWhileStepOverGoesLeavesOneThreadStepping() throws Exception {
        drawSelectedBetweenStartAndFinish("Main", COMPLEX, 140, 220);
        drawInside(140, 60, RIGHT);
        // This machine and the next two links go inside the complex machine, which is still shown
        // after drawInside.
        place(LEFT, 140, 140);
        link(140, 60, 140, 140);
        link(140, 140, 140, 60); // r and l for ever
        // Cutting the links into the inner Finish means the Step over below never returns.
        neverToFinish();
        click(UP, MENU_Y);
        debug();

        click(D_STEP, D_ROW);
        click(D_STEP, D_ROW); // into the diagram, Start
        click(D_STEP_OVER, D_ROW); // over the complex machine, which never ends
        // The thread started by Step over is kept to check that it ends once Run is pressed.
        Thread stepOver = debuger().m_Thread;
        click(D_RUN, D_ROW);
        // Run must end the step-over thread and leave exactly one thread in JDTDebuger's run.
        waitFor(() -> !stepOver.isAlive() && steppingThreads() == 1);
        click(34, 110); // Stop
        waitFor(() -> steppingThreads() == 0);
    }

    @Test
    @Timeout(value = 30, unit = TimeUnit.SECONDS) // its limit as before: a frozen window fails here
    void runningDebuggerAndEventThreadDoNotBlockEachOther() throws Exception {
        newDiagram("Loop", " 1");
        place(START, 60, 60);
        place(RIGHT, 140, 60);
        place(COMPLEX, 140, 140);
        link(60, 60, 140, 60);
        link(140, 60, 140, 140);
        link(140, 140, 140, 60); // r and the complex machine for ever: each way in and out repaints the whole window
        drawInside(140, 140, LEFT);
        click(UP, MENU_Y);

        // The one-element array lets the lambda below store the debugger it builds.
        JDTDebuger[] debuger = new JDTDebuger[1];
        // This enabler and the compiler callback below do nothing, so only the debugger and the
        // window take part.
        JDTDebugEnabler none = new JDTDebugEnabler() {
            public void enableDebug(JDTDebuger p_Debuger) {}
            public void disableDebug() {}
        };
        EventQueue.invokeAndWait(() -> {
            debuger[0] = new JDTDebuger(window, null, true, window.getLine(), window.getDebugerCallback(),
                    window.getMachine(), none, new JDTCompilerCallback() {
                        public void addErrorMachine(JDTComplexMachine m, JDTMachine p, String s) {}
                        public void addErrorTransition(JDTComplexMachine m, JDTTransition p, String s) {}
                        public void done(boolean bErrors) {}
                    });
            debuger[0].doDebug();
        });
        click(D_RUN, D_ROW);
        // what AWT does on a focus change: the tree lock first, then the frame's own monitor
        for (int i = 0; i < 300; i++)
            EventQueue.invokeAndWait(() -> {
                synchronized (window.getTreeLock()) {
                    window.getState();
                }
            });
        click(79, D_ROW); // Pause
        // After Pause, the test waits for the run to halt before it presses Stop.
        waitFor(() -> !debuger[0].isRuning());
        click(34, 110); // Stop
        assertFalse(debugMode());
    }

    @Test
    void saveThenOpenBringsTheDiagramBack() throws Exception {
        newDiagram("Main", " 1a");
        place(START, 60, 60);
        place(COMPLEX, 140, 60);
        place(FINISH, 220, 60);
        link(60, 60, 140, 60);
        link(140, 60, 220, 60);
        click(POINTER, MENU_Y);
        click(cell(140), cellY(60));
        click(34, 383);
        place(LEFT, 60, 60);
        click(UP, MENU_Y);
        new File("target").mkdirs();
        // A file left by an earlier run is removed, so the length check proves that this Save
        // wrote it.
        new File("target/jobs-test.jdt").delete();

        Dialog save = openDialog(SAVE, MENU_Y);
        type(save, "target/jobs-test.jdt");
        push(save, "Save");
        assertTrue(new File("target/jobs-test.jdt").length() > 0);

        // A second new diagram replaces the saved one, so everything checked after Load comes from
        // the file.
        newDiagram("Other", " 1");
        Dialog load = openDialog(OPEN, MENU_Y);
        type(load, "target/jobs-test.jdt");
        push(load, "Load");

        assertEquals("Main", window.getMachine().getName());
        // The loaded diagram has Start, the complex machine and Finish with both links, and the
        // inner diagram holds its single l with ID 1.
        assertEquals(3, count(window.getMachine().getMachineCollection()));
        assertEquals(2, count(window.getMachine().getTransitionCollection()));
        JDTComplexMachine inner = (JDTComplexMachine) at(140, 60);
        assertEquals(1, JDTWindowJobsTest.<JDTMachine>only(inner.getMachineCollection()).getID());
    }

    @Test
    void imageExportWritesTheDiagramAsGif() throws Exception {
        newDiagram("Main", " 1a");
        place(START, 60, 60);
        place(RIGHT, 140, 60);
        link(60, 60, 140, 60);
        new File("target").mkdirs();
        File gif = new File("target/jobs-test.gif");
        gif.delete();

        Dialog dialog = openDialog(IMAGE, MENU_Y);
        type(dialog, "target/jobs-test.gif");
        push(dialog, "Save");

        BufferedImage image = ImageIO.read(gif);
        assertNotNull(image, "a GIF ImageIO can read");
        Rectangle bounds = window.getMachine().getDiagramBounds();
        assertEquals(bounds.width, image.getWidth());
        assertEquals(bounds.height, image.getHeight());
        boolean drawn = false;
        // A pixel whose low 24 bits are zero is pure black, and the scan stops at the first one.
        for (int x = 0; x < image.getWidth() && !drawn; x++)
            for (int y = 0; y < image.getHeight() && !drawn; y++)
                drawn = (image.getRGB(x, y) & 0xffffff) == 0;
        assertTrue(drawn, "the transition line is in the picture");
    }

    // ---------------------------------------------------------------- driving the window

    private static int cell(int x) { return 329 + 42 + x; }

    /**
     * cellY adds 177 to a diagram y, just as cell adds 371 to an x, so the point 60, 60 is clicked
     * at 431, 237.
     */
    private static int cellY(int y) { return 135 + 42 + y; }

    /**
     * The sign buttons are 45 apart starting from 32: sign(0) is 32, sign(1) is 77, and sign(2) is
     * 122.
     */
    private static int sign(int index) { return 8 + 3 + 21 + 45 * index; }

    private MouseEvent event(int id, int x, int y) {
        return new MouseEvent(window, id, System.currentTimeMillis(), 0, x, y, 1, false, MouseEvent.BUTTON1);
    }

    private void press(int x, int y) {
        // These listener methods are called directly, not posted. press is reached only through
        // click and openDialog, which run it on the event thread.
        window.mouseMoved(event(MouseEvent.MOUSE_MOVED, x, y));
        window.mousePressed(event(MouseEvent.MOUSE_PRESSED, x, y));
        window.mouseReleased(event(MouseEvent.MOUSE_RELEASED, x, y));
    }

    private void click(int x, int y) throws Exception {
        // invokeAndWait returns only after the handlers have run, so the caller's next line sees
        // their effect.
        EventQueue.invokeAndWait(() -> press(x, y));
    }

    private void drag(int x0, int y0, int x1, int y1) throws Exception {
        EventQueue.invokeAndWait(() -> {
            window.mouseMoved(event(MouseEvent.MOUSE_MOVED, cell(x0), cellY(y0)));
            window.mousePressed(event(MouseEvent.MOUSE_PRESSED, cell(x0), cellY(y0)));
            // One drag event comes midway and one at the end, both in window coordinates like the
            // press and release.
            window.mouseDragged(event(MouseEvent.MOUSE_DRAGGED, cell((x0 + x1) / 2), cellY((y0 + y1) / 2)));
            window.mouseDragged(event(MouseEvent.MOUSE_DRAGGED, cell(x1), cellY(y1)));
            window.mouseReleased(event(MouseEvent.MOUSE_RELEASED, cell(x1), cellY(y1)));
        });
    }

    private void place(int button, int x, int y) throws Exception {
        // The machine panel's buttons are clicked 37 above the window's bottom edge; that click
        // chooses the machine, and the next click puts it down.
        click(button, (int) window.getSize().getHeight() - 61 + 24);
        click(cell(x), cellY(y));
    }

    /** Goes into the complex machine at x, y and draws Start -> the basic machine -> Finish there. */
    private void drawInside(int x, int y, int machine) throws Exception {
        // The pointer tool must be chosen for the next click to select the complex machine.
        click(POINTER, MENU_Y);
        click(cell(x), cellY(y));
        click(34, 383); // "Move To Child Diagramm" in the complex machine panel
        place(START, 60, 60);
        place(machine, 140, 60);
        place(FINISH, 220, 60);
        link(60, 60, 140, 60);
        link(140, 60, 220, 60);
    }

    /** A new diagram of signs " 1": Start at 60, 60 -> the machine at x, 60 -> Finish at xFinish, 60; the machine selected. */
    private void drawSelectedBetweenStartAndFinish(String name, int machine, int x, int xFinish) throws Exception {
        newDiagram(name, " 1");
        place(START, 60, 60);
        place(machine, x, 60);
        place(FINISH, xFinish, 60);
        link(60, 60, x, 60);
        link(x, 60, xFinish, 60);
        // The pointer tool stays chosen and the middle machine stays selected, so calculator and
        // panel clicks that follow apply to it.
        click(POINTER, MENU_Y);
        click(cell(x), cellY(60));
    }

    /** Start -> a complex machine of power 2 -> Finish, in it Start -> r -> write 1 -> Finish. */
    private void drawPowerTwo() throws Exception {
        drawSelectedBetweenStartAndFinish("Pow", COMPLEX, 180, 320);
        click(210, 198); // power 2
        click(34, 383); // into it
        place(START, 60, 60);
        place(RIGHT, 140, 60);
        place(WRITE, 220, 60);
        place(FINISH, 300, 60);
        link(60, 60, 140, 60);
        link(140, 60, 220, 60);
        link(220, 60, 300, 60);
        click(POINTER, MENU_Y);
        // These clicks select the write machine and enable its sign '1'.
        click(cell(220), cellY(60));
        click(sign(1), 198);
        click(UP, MENU_Y);
    }

    /** Takes the signs " 1" off the transitions into the shown diagram's Finish: it is never reached. */
    private void neverToFinish() {
        for (Enumeration e = window.getMachine().getTransitionCollection(); e.hasMoreElements(); ) {
            JDTTransition t = (JDTTransition) e.nextElement();
            // ID 8 belongs to Finish, as the grid test's ID checks show.
            if (t.getFinish().getID() == 8) {
                t.getConditions().setEnable(' ', false);
                t.getConditions().setEnable('1', false);
            }
        }
    }

    private void runToTheEnd() throws Exception {
        click(D_RUN, D_ROW);
        waitFor(() -> !debuger().isRuning());
    }

    private void link(int x0, int y0, int x1, int y1) throws Exception {
        // The LINK tool is chosen first, then the start machine is clicked, then the end machine.
        click(LINK, MENU_Y);
        click(cell(x0), cellY(y0));
        click(cell(x1), cellY(y1));
    }

    private JDTMachine at(int x, int y) {
        return window.getMachine().findMachine(new Point(x, y));
    }

    private Point pointOn(JDTTransition transition) {
        Rectangle r = transition.getBounds();
        // The scan covers the bounds inclusively, column by column; fail throws, so its return
        // value is never used.
        for (int x = r.x; x <= r.x + r.width; x++)
            for (int y = r.y; y <= r.y + r.height; y++)
                if (transition.isInside(new Point(x, y)) && window.getMachine().findMachine(new Point(x, y)) == null)
                    return new Point(x, y);
        return fail("no point on the transition");
    }

    private void newDiagram(String name, String signs) throws Exception {
        Dialog dialog = openDialog(NEW, MENU_Y);
        type(dialog, name);
        // One button is pushed per sign in order, so " 1a" pushes the blank, 1 and a buttons.
        for (char c : signs.toCharArray())
            push(dialog, "" + c);
        push(dialog, "Done");
    }

    /** Debug, then Done in the compile dialog once it has compiled. */
    private void debug() throws Exception {
        Dialog dialog = openDialog(DEBUG, MENU_Y);
        waitForButton(dialog, "Done");
        push(dialog, "Done");
    }

    /** Clicks a place that opens a modal dialog, and waits for the dialog. */
    private Dialog openDialog(int x, int y) throws Exception {
        ArrayList<Window> before = new ArrayList<>();
        for (Window w : window.getOwnedWindows())
            before.add(w);
        // The click is queued, not awaited: the handler that shows a modal dialog does not return
        // until the dialog closes, so invokeAndWait would hang here.
        EventQueue.invokeLater(() -> press(x, y));
        // Polls every 10 ms, about 30 seconds in all, for a showing dialog that the window did not
        // own before the click.
        for (int i = 0; i < 3000; i++) {
            for (Window w : window.getOwnedWindows())
                if (w instanceof Dialog && w.isShowing() && !before.contains(w))
                    return (Dialog) w;
            Thread.sleep(10);
        }
        return fail("no dialog opened");
    }

    private static <T extends Component> T component(Dialog dialog, Class<T> type) {
        // Only the dialog's direct children are searched, and the first one of the type wins.
        for (Component c : dialog.getComponents())
            if (type.isInstance(c))
                return type.cast(c);
        return fail("no " + type.getSimpleName());
    }

    private static void type(Dialog dialog, String text) throws Exception {
        TextField field = component(dialog, TextField.class);
        EventQueue.invokeAndWait(() -> field.setText(text));
    }

    private static void push(Dialog dialog, String label) throws Exception {
        EventQueue.invokeAndWait(() -> {
            for (Component c : dialog.getComponents())
                if (c instanceof Button && label.equals(((Button) c).getLabel())) {
                    // dispatchEvent runs the button's action listeners at once on the event
                    // thread.
                    c.dispatchEvent(new ActionEvent(c, ActionEvent.ACTION_PERFORMED, label));
                    return;
                }
            // A failure inside invokeAndWait reaches the test wrapped in an
            // InvocationTargetException.
            fail("no button " + label);
        });
    }

    private static void waitForButton(Dialog dialog, String label) throws Exception {
        waitFor(() -> {
            for (Component c : dialog.getComponents())
                if (c instanceof Button && label.equals(((Button) c).getLabel()))
                    return true;
            return false;
        });
    }

    private static void waitFor(Callable<Boolean> condition) throws Exception {
        // There are up to 3000 tries, 10 ms apart, about 30 seconds in all.
        for (int i = 0; i < 3000; i++) {
            if (condition.call())
                return;
            Thread.sleep(10);
        }
        fail("condition not reached");
    }

    /** The threads stepping the machine: Run's and Step over's. */
    private static long steppingThreads() {
        // A thread counts if any frame is a run method of a class whose name starts with
        // JDTDebuger, which takes in nested classes too.
        return Thread.getAllStackTraces().values().stream().filter(trace -> java.util.Arrays.stream(trace).anyMatch(
                f -> f.getClassName().startsWith("com.garlanix.jdt.JDTDebuger") && f.getMethodName().equals("run"))).count();
    }

    private boolean debugMode() throws Exception {
        Field field = JDTWindow.class.getDeclaredField("m_bDebugMode");
        field.setAccessible(true);
        return field.getBoolean(window);
    }

    private JDTDebuger debuger() throws Exception {
        Object panel = field(window, "m_PropertyPanel");
        // The debugger is reached through the property panel's m_Debug field and then its
        // m_Debuger field.
        return (JDTDebuger) field(field(panel, "m_Debug"), "m_Debuger");
    }

    private static Object field(Object owner, String name) throws Exception {
        // getDeclaredField sees only fields declared by the object's own runtime class, not
        // inherited ones.
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    private static int count(Enumeration e) {
        int n = 0;
        // Counting uses up the enumeration.
        for (; e.hasMoreElements(); e.nextElement())
            n++;
        return n;
    }

    private static <T> T only(Enumeration e) {
        // The test fails unless there is exactly one element, and the unchecked cast lets each
        // caller choose the type.
        assertTrue(e.hasMoreElements());
        @SuppressWarnings("unchecked")
        T first = (T) e.nextElement();
        assertFalse(e.hasMoreElements());
        return first;
    }
}
