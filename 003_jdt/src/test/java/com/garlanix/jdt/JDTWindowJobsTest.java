/*
 * Drives the AWT editor JDTWindow the way a user would. It calls the window's own mouseMoved,
 * mousePressed, mouseDragged, mouseReleased and keyPressed methods on the event thread, at fixed
 * window coordinates taken from the panels' layout. It then checks the model (machines,
 * transitions, the tape line, repeat counts) and private window fields read by reflection. Each
 * test gets a new window from open and has it disposed in close. Helpers build on each other:
 * press clicks and then waits for the toolkit to go idle, place and link are made of presses, and
 * newDiagram, debug and the dialog tests queue the click that opens a dialog with invokeLater. The
 * test thread then polls the window's owned windows for that dialog and presses its buttons.
 */
package com.garlanix.jdt;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Button;
import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.FileDialog;
import java.awt.Label;
import java.awt.List;
import java.awt.Panel;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Robot;
import java.awt.TextField;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Set;
import javax.imageio.ImageIO;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

/**
 * Jobs 2-12 of the AWT editor, driven through JDTWindow's own mouse and key handlers on the event
 * thread at the places a user clicks (the button art is blank, so positions come from the panels' layout).
 */
@Timeout(120) // room for a busy machine
class JDTWindowJobsTest {

    // Window coordinates of the controls (JDTMenuPanel, JDTToolsPanel, JDTMachinePanel, JDTPropertyPanel, JDTLinePanel).
    static final Point NEW = new Point(32, 57), DEBUG = new Point(167, 57), ALPHABET = new Point(212, 57);
    /**
     * Fixed window coordinates. Any change to the panels' layout moves the controls away from
     * these points, and the presses then miss.
     */
    static final Point POINTER = new Point(353, 57), DELETE = new Point(398, 57), LINK = new Point(443, 57), UP = new Point(488, 57);
    /**
     * POWER_UP and NINE are keys of the property panel that set the selected machine's repeat
     * count. INTO_COMPLEX opens the selected complex machine for editing.
     */
    static final Point POWER_UP = new Point(210, 198), NINE = new Point(165, 198), INTO_COMPLEX = new Point(34, 383);
    /**
     * Buttons of the debugging toolbar, used once debug has switched the window into debug mode.
     */
    static final Point STOP = new Point(34, 110), RUN = new Point(34, 158), UNDO = new Point(124, 158), STEP = new Point(256, 158);
    static final Point PAUSE = new Point(79, 158), STEP_OVER = new Point(169, 158);
    /**
     * Index of a button in the machine panel. place turns index i into x = 32 + 45 * i at y 563,
     * so COMPLEX (8) is pressed at (392, 563).
     */
    static final int START = 0, FINISH = 1, LEFT = 2, RIGHT = 4, COPY = 6, COMPLEX = 8; // machine panel buttons

    /**
     * Assigned on the event thread in open, then read from the test thread by every helper.
     */
    JDTWindow w;

    static { // set up MouseEvent's class before a window opens: the toolkit thread, making the first MouseEvent of a
        // window opened under the pointer, holds the lock that the set-up takes, and the two would wait on each other
        mouse(new Button(), MouseEvent.MOUSE_MOVED, new Point());
    }

    /**
     * Built and disposed on the event thread, so each test starts from a new window with no
     * diagram loaded.
     */
    @BeforeEach
    @Timeout(30)
    void open() throws Exception {
        EventQueue.invokeAndWait(() -> w = new JDTWindow());
    }

    @AfterEach
    @Timeout(30)
    void close() throws Exception {
        EventQueue.invokeAndWait(() -> w.dispose());
    }

    @Test
    void job2NewDiagramTakesItsNameAndAlphabet() throws Exception {
        // A name with a non-ASCII letter checks that the text field passes it through unchanged.
        newDiagram("kopírka", " a");
        assertEquals("kopírka", w.getMachine().getName());
        // The alphabet prints its signs in the order they were chosen: blank, then 'a'.
        assertEquals(" a", w.getMachine().getAlphabet().toString());
    }

    @Test
    void job3PlacesEachBasicMachine() throws Exception {
        newDiagram("m", " a");
        // Lays the eight buttons out in two rows of four, 90 pixels apart across and 120 down. For
        // example, i = 5 lands at (510, 350).
        for (int i = 0; i < 8; i++)
            place(i, 420 + (i % 4) * 90, 230 + (i / 4) * 120);
        Set<Integer> ids = new HashSet<>();
        for (JDTMachine m : machines(w.getMachine()))
            ids.add(m.getID());
        // The IDs of all eight basic machines. A Set ignores the order in which they come back
        // from the collection.
        assertEquals(Set.of(7, 8, 1, 2, 3, 4, 6, 5), ids);
    }

    @Test
    void job4TransitionJoinsMachinesAndTakesItsSigns() throws Exception {
        newDiagram("t", " a");
        JDTMachine start = place(START, 430, 240), r = place(RIGHT, 630, 240);
        JDTTransition t = link(start, r);
        assertSame(start, t.getStart());
        assertSame(r, t.getFinish());
        press(POINTER);
        // onDiagram picks a point on the transition's line that no machine covers, so this press
        // selects the transition and not a machine.
        press(onDiagram(t));
        press(new Point(33, 197)); // lambda off in the "Select Sign(s)" panel
        assertFalse(t.getConditions().isEnabled(' '));
        // Link enables every sign, so turning blank off leaves 'a' still enabled.
        assertTrue(t.getConditions().isEnabled('a'));
    }

    @Test
    void job5MovesAMachineAndDeletesAComplexOneWithItsTransition() throws Exception {
        newDiagram("d", " a");
        JDTMachine start = place(START, 430, 240), complex = place(COMPLEX, 630, 240);
        link(start, complex);
        press(POINTER);
        drag(new Point(430, 240), new Point(430, 400));
        // The machine was dragged to window y 400. Its diagram y is the window y minus 177 (135 +
        // 42, as in onWindow), so 223, within 10 pixels.
        assertEquals(400 - 177, start.getCenter().y, 10);
        press(DELETE);
        // In delete mode, pressing the complex machine removes it together with its only
        // transition, leaving just Start.
        press(new Point(630, 240));
        assertEquals(java.util.List.of(start), machines(w.getMachine()));
        assertFalse(w.getMachine().getTransitionCollection().hasMoreElements());
    }

    @Test
    void job5DraggingABreakpointOfANewTransitionMovesItAndRepaintsWhereItWas() throws Exception {
        JDTTransitionImpl t = selectedTransition(RIGHT); // r's input lies lower than Start's output: a vertical middle segment
        // The breakpoint at index 2 is in diagram coordinates, so onWindow converts it before the
        // drag.
        Point p = t.getPointAt(2);
        // Goes 80 pixels down, then back to 20 down. The rectangle returned is the one asked for
        // after the last move, and it must still cover the spot 80 down that the breakpoint has
        // just left.
        Rectangle redrawn = drag(onWindow(p), onWindow(new Point(p.x, p.y + 80)), onWindow(new Point(p.x, p.y + 20)));
        assertEquals(new Point(p.x, p.y + 20), t.getPointAt(2));
        assertTrue(redrawn.contains(onWindow(new Point(p.x, p.y + 80))), "where the breakpoint was is not redrawn");
    }

    @Test
    void job5DraggingTheConditionsBoxOfALevelTransitionSlidesItAlongTheLine() throws Exception {
        JDTTransitionImpl t = selectedTransition(FINISH); // Start's output and Finish's input at one height
        t.getConditions().setEnable('a', false); // the box shows
        Point p = new Point(t.m_ConditionsPoint);
        drag(onWindow(new Point(p.x, p.y + 8)), onWindow(new Point(p.x + 40, p.y + 8))); // off the breakpoints, on the box
        assertEquals(p.y, t.m_ConditionsPoint.y);
        // On a level line the box keeps its y and follows the mouse 40 pixels to the right, within
        // one pixel.
        assertEquals(p.x + 40, t.m_ConditionsPoint.x, 1);
        Point back = onWindow(new Point(p.x - 40, p.y + 8));
        // The end point is given twice, so the last drag event and the release are both at 40
        // pixels left of the starting point.
        drag(onWindow(new Point(p.x + 40, p.y + 8)), back, back); // back past the middle
        assertEquals(p.y, t.m_ConditionsPoint.y);
        assertEquals(p.x - 40, t.m_ConditionsPoint.x, 1);
    }

    @Test
    void job5SlideButtonBeforeAnyMachineIsLoadedDoesNothing() throws Exception {
        JDTEditorPanel editor = (JDTEditorPanel) field("m_EditorPanel");
        Point top = new Point(329 + 42 + 6 + 10, 135 + 3 + 10); // the Slide Top bar
        // The test passes if pressing and releasing the bar with no diagram loaded raises nothing.
        // invokeAndWait would rethrow any exception from the handlers as an
        // InvocationTargetException.
        EventQueue.invokeAndWait(() -> {
            editor.mousePressed(top.x, top.y, MouseEvent.BUTTON1);
            editor.mouseReleased(top.x, top.y, MouseEvent.BUTTON1);
        });
    }

    @Test
    void job6GoesIntoAComplexMachineAndBack() throws Exception {
        newDiagram("root", " a");
        JDTComplexMachine root = w.getMachine();
        JDTMachine complex = place(COMPLEX, 630, 240);
        press(POINTER);
        press(new Point(630, 240));
        press(INTO_COMPLEX);
        // Going in makes the complex machine the one the window shows, with the root diagram as
        // its parent.
        assertTrue(w.getMachine() != root && w.getMachine().getParent() == root);
        place(START, 430, 240);
        press(UP);
        assertSame(root, w.getMachine());
        // The Start placed while inside belongs to the complex machine's own diagram.
        assertEquals(1, machines((JDTComplexMachine) complex).size());
    }

    @Test
    void job7SetsTheRepeatCount() throws Exception {
        newDiagram("p", " a");
        JDTMachine r = place(RIGHT, 630, 240);
        press(POINTER);
        press(new Point(630, 240));
        press(POWER_UP);
        assertEquals(2, r.getPower());
        press(NINE);
        // Digits are appended to the current count: after power-up gives 2, the key 9 makes it 29.
        assertEquals(29, r.getPower());
    }

    @Test
    void job8ChangesTheAlphabet() throws Exception {
        newDiagram("a", " a");
        JDTTransition t = link(place(START, 430, 240), place(RIGHT, 630, 240));
        // Queued with invokeLater because the press opens the alphabet dialog. dialog() then polls
        // for that dialog from the test thread.
        EventQueue.invokeLater(() -> pressNow(ALPHABET));
        JDTWindowAlphabet dialog = dialog(JDTWindowAlphabet.class);
        click(button(dialog, "b"));
        click(button(dialog, "Done"));
        assertEquals(" ab", w.getMachine().getAlphabet().toString());
        // A sign added to the alphabet becomes enabled on the transition that already exists.
        assertTrue(t.getConditions().isEnabled('b'));
    }

    @Test
    void job9CompileOfADiagramWithoutFinishShowsItsErrorsOnTheDiagram() throws Exception {
        newDiagram("c", " a");
        JDTMachine start = place(START, 430, 240), r = place(RIGHT, 630, 240);
        link(start, r);
        EventQueue.invokeLater(() -> pressNow(DEBUG));
        JDTWindowCompile dialog = dialog(JDTWindowCompile.class);
        Button done = component(dialog, Button.class);
        // Compilation goes on while the dialog shows. The Done label is what shows it has
        // finished.
        while (!"Done".equals(done.getLabel()))
            Thread.sleep(20);
        List list = component(dialog, List.class);
        assertEquals("Final machine is not defined", list.getItem(0));
        // The message about no outgoing transitions belongs to r, the only machine with none.
        // lastIndexOf takes its last occurrence in the list.
        int nOutgoing = java.util.Arrays.asList(list.getItems()).lastIndexOf("No outgoing transitions from this machine.");
        // Delivered as the selection event the list would send when a user picks that item, which
        // marks the machine with an error on the diagram.
        EventQueue.invokeAndWait(() -> list.dispatchEvent(new ItemEvent(list, ItemEvent.ITEM_STATE_CHANGED, nOutgoing, ItemEvent.SELECTED)));
        assertTrue(r.isError());
        click(done);
        // Done clears the error mark. Because compilation found errors, the window does not enter
        // debug mode.
        assertFalse(r.isError());
        assertFalse(debugMode());
    }

    @Test
    void job10StepsACopyAndUndoesIt() throws Exception {
        stepACopy("aa", 2); // head on the blank after "aa"
        assertEquals("aa aa", w.getLine().toString());
        press(UNDO);
        assertEquals("aa", w.getLine().toString());
        // Undo restores both the tape and the head position it had before the copy.
        assertEquals(2, w.getLine().getMachinePosition());
    }

    @Test
    void job10UndoOfACopyKeepsTheSignsRightOfTheHead() throws Exception {
        stepACopy("a a", 1); // the copy goes behind the second "a"
        assertEquals("a a a", w.getLine().toString());
        press(UNDO);
        assertEquals("a a", w.getLine().toString());
        assertEquals(1, w.getLine().getMachinePosition());
    }

    @Test
    void job10StopWhileRunningDoesNotFreezeTheWindow() throws Exception {
        debugAComplexMachine(NINE, NINE, NINE); // repeat 999 times
        JDTComplexMachine root = w.getMachine();
        EventQueue.invokeAndWait(() -> pressNow(RUN)); // no wait for idle: the window repaints on every step of the run
        assertTimeoutPreemptively(Duration.ofSeconds(10), () -> {
            // Waits until the head has moved 20 cells, so the run is truly under way. The
            // 10-second limit fails the test if the window stops answering.
            while (w.getLine().getMachinePosition() < 20)
                Thread.sleep(10);
            press(STOP);
        });
        assertFalse(debugMode());
        // Stop ends debug mode and shows the root machine again, even if the run was inside the
        // complex machine.
        assertSame(root, w.getRootMachine());
    }

    @Test
    void job10StopWhileRunningThroughAComplexMachineLeavesNoStepBehind() throws Exception {
        newDiagram("loop", " a");
        JDTComplexMachine root = w.getMachine();
        JDTMachine complex = place(COMPLEX, 530, 240), l = place(LEFT, 530, 360);
        link(place(START, 430, 240), complex);
        link(complex, l);
        link(l, complex);
        // With both signs off on l -> Finish, the run loops complex -> l -> complex without end.
        neverTaken(link(l, place(FINISH, 680, 240)));
        press(POINTER);
        press(new Point(530, 240));
        drawStartRightFinishInside();
        java.util.List<Throwable> thrown = new java.util.concurrent.CopyOnWriteArrayList<>();
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> { // the project's own faults, not the toolkit's paint of the stack list
            if (java.util.Arrays.stream(e.getStackTrace()).anyMatch(f -> f.getClassName().startsWith("com.garlanix.jdt")))
                thrown.add(e);
        });
        try {
            for (int i = 0; i < 20; i++) {
                // Each round resets the shown machine to the root before compiling and debugging
                // again.
                EventQueue.invokeAndWait(() -> w.setMachine(root));
                debug();
                EventQueue.invokeAndWait(() -> pressNow(RUN));
                // Waits 0, 10, 20, 30 or 40 ms in turn, so Stop lands at different points of the
                // run.
                Thread.sleep(i % 5 * 10);
                press(STOP);
                Thread.sleep(20); // a step after Stop would come now
                assertTrue(thrown.isEmpty(), thrown.toString());
                java.util.List<JDTMachine> all = machines(root);
                all.addAll(machines((JDTComplexMachine) complex));
                // Machines at both levels are checked, since the run may have been stopped inside
                // the complex machine.
                for (JDTMachine m : all)
                    assertFalse(m.isSelected(), "outlined after Stop");
            }
        } finally {
            // The previous handler comes back even when an assertion fails inside the loop.
            Thread.setDefaultUncaughtExceptionHandler(before);
        }
    }

    @Test
    void job10UndoOfAStepOutOfAComplexMachineStepsOutAgain() throws Exception {
        JDTMachine complex = debugAComplexMachine();
        JDTComplexMachine root = w.getMachine();
        for (int i = 0; i < 5; i++)
            press(STEP); // into the diagram, Start, into the complex machine, its Start, r
        press(STEP); // out of the complex machine
        assertSame(root, w.getMachine());
        press(UNDO); // back into it
        assertSame(complex, w.getMachine());
        press(STEP); // out again
        assertSame(root, w.getMachine());
        press(STEP); // the diagram's Finish
        // If stepping out again had run r a second time, the head would be at 2.
        assertEquals(1, w.getLine().getMachinePosition()); // r ran once
    }

    @Test
    void job10UndoOfARepeatOfAComplexMachineKeepsTheRepeatLeft() throws Exception {
        debugAComplexMachine(POWER_UP); // repeat twice
        for (int i = 0; i < 6; i++)
            press(STEP); // into the diagram, Start, into the complex machine, its Start, r, its Finish: in again
        press(UNDO);
        press(UNDO); // back on its Finish, one repeat left
        for (int i = 0; i < 4; i++)
            press(STEP); // in again, its Start, r, its Finish: out
        // The undone step is replayed, not skipped: the repeat still runs, so r moves the head
        // twice in all.
        assertEquals(2, w.getLine().getMachinePosition()); // r ran twice
    }

    @Test
    void job10RunPressedWhileStepOverGoesLeavesOneThreadStepping() throws Exception {
        debugAComplexMachine(true); // it never ends
        press(STEP);
        press(STEP); // into the diagram, Start
        EventQueue.invokeAndWait(() -> pressNow(STEP_OVER)); // over the complex machine, which goes on
        EventQueue.invokeAndWait(() -> pressNow(RUN));
        // Run and Step over each start a thread in JDTDebugger.run. Exactly one should remain
        // after Run, and none after Stop.
        waitForSteppingThreads(1);
        press(STOP);
        waitForSteppingThreads(0);
    }

    @Test
    void job10UndoesAfterARunLongerThanTheUndoLog() throws Exception {
        debugAComplexMachine(NINE, NINE, NINE); // repeat 999 times, four steps each
        EventQueue.invokeAndWait(() -> pressNow(RUN));
        assertTimeoutPreemptively(Duration.ofSeconds(60), () -> {
            // Each repeat takes four steps and moves the head one cell, so 140 cells means at
            // least 560 steps.
            while (w.getLine().getMachinePosition() < 140) // over 512 steps
                Thread.sleep(10);
        });
        EventQueue.invokeAndWait(() -> pressNow(PAUSE));
        press(UNDO); // after the step that was going on
        long nPosition = w.getLine().getMachinePosition();
        for (int i = 0; i < 4; i++)
            press(UNDO); // one repeat back
        // Four undos take back one repeat of four steps, which moves the head back by one cell.
        assertEquals(nPosition - 1, w.getLine().getMachinePosition());
    }

    @Test
    void job11SavesAndOpensADiagramWithANonAsciiName() throws Exception {
        newDiagram("kopírka", " a");
        place(START, 430, 240);
        saveAndOpen();
        assertEquals("kopírka", w.getMachine().getName());
        // The machine read back still has ID 7, the one a Start gets in job3.
        assertEquals(7, machines(w.getMachine()).get(0).getID());
    }

    @Test
    void job11SavesAndOpensAnAlphabetWithANonAsciiSign() throws Exception {
        newDiagram("k", " a");
        w.getMachine().getAlphabet().addSign('ä'); // two bytes in UTF-8
        place(START, 430, 240);
        saveAndOpen();
        assertEquals(" aä", w.getMachine().getAlphabet().toString());
        assertEquals(7, machines(w.getMachine()).get(0).getID());
    }

    @Test
    void job11ExitWarningStaysWhenTheMachineIsNotSaved() throws Exception {
        newDiagram("k", " a");
        EventQueue.invokeLater(() -> new JDTWindowWarning(w, true)); // as closing the window
        JDTWindowWarning warning = dialog(JDTWindowWarning.class);
        Panel buttons = component(warning, Panel.class);
        EventQueue.invokeLater(() -> pressButton(button(buttons, "Save")));
        FileDialog save = dialog(FileDialog.class);
        // A folder that does not exist makes saving fail. Hiding the dialog hands the chosen name
        // back to the code that opened it.
        save.setDirectory("/no-such-folder");
        save.setFile("k.jdt");
        save.setVisible(false);
        Label label = component(warning, Label.class);
        // Polls for up to 1500 × 20 ms = 30 seconds, stopping early if the warning closes or its
        // label no longer starts with "Exiting".
        for (int i = 0; i < 1500 && warning.isShowing() && label.getText().startsWith("Exiting"); i++)
            Thread.sleep(20);
        assertTrue(warning.isShowing(), "closed as if saved");
        // Cancel closes the warning, which stays open after the failed save.
        click(button(buttons, "Cancel"));
    }

    @Test
    void job12ExportsTheDiagramAsAGif() throws Exception {
        newDiagram("g", " a");
        link(place(START, 430, 240), place(RIGHT, 630, 240));
        ByteArrayOutputStream gif = new ByteArrayOutputStream();
        new GIFEncoder(w.doDrawDiagramToImage()).Write(gif); // as JDTMenuPanel's Save image
        BufferedImage image = ImageIO.read(new ByteArrayInputStream(gif.toByteArray()));
        assertNotNull(image);
        // The image is as wide as the diagram's bounds, so the export is not clipped to the
        // visible area.
        assertEquals(w.getMachine().getDiagramBounds().width, image.getWidth());
    }

    // ---- the user's hands ----

    static MouseEvent mouse(Component c, int id, Point p) {
        // A left-button event at p with no modifiers, a click count of 1 and a zero timestamp.
        return new MouseEvent(c, id, 0L, 0, p.x, p.y, 1, false, MouseEvent.BUTTON1);
    }

    void pressNow(Point p) {
        // The move comes first, as a real pointer reaches a control before pressing it.
        w.mouseMoved(mouse(w, MouseEvent.MOUSE_MOVED, p));
        w.mousePressed(mouse(w, MouseEvent.MOUSE_PRESSED, p));
        w.mouseReleased(mouse(w, MouseEvent.MOUSE_RELEASED, p));
    }

    void press(Point p) throws Exception {
        EventQueue.invokeAndWait(() -> pressNow(p));
        new Robot().waitForIdle(); // the window paints before the next click, as it does for a user
    }

    /** Drags from a point through the others, the window painting after each move; returns the area the window was
     *  asked to redraw after the last move. */
    Rectangle drag(Point from, Point... to) throws Exception {
        // A one-element array, so the lambda run on the event thread can hand the rectangle back
        // to this thread.
        Rectangle[] redraw = new Rectangle[1];
        EventQueue.invokeAndWait(() -> {
            w.mouseMoved(mouse(w, MouseEvent.MOUSE_MOVED, from));
            w.mousePressed(mouse(w, MouseEvent.MOUSE_PRESSED, from));
        });
        for (Point p : to) {
            EventQueue.invokeAndWait(() -> {
                w.mouseDragged(mouse(w, MouseEvent.MOUSE_DRAGGED, p));
                // Read right after the drag handler, before any later event can replace it.
                redraw[0] = (Rectangle) field("m_RedrawRect");
            });
            new Robot().waitForIdle();
        }
        EventQueue.invokeAndWait(() -> w.mouseReleased(mouse(w, MouseEvent.MOUSE_RELEASED, to[to.length - 1])));
        return redraw[0];
    }

    void type(int nCell, char c) throws Exception {
        // Tape cells start at x 436 on y 108 and are 31 pixels wide: cell 2 is pressed at x 498.
        // The press picks the cell and the key writes c into it.
        press(new Point(436 + nCell * 31, 108));
        EventQueue.invokeAndWait(() -> w.keyPressed(new KeyEvent(w, KeyEvent.KEY_PRESSED, 0L, 0, KeyEvent.getExtendedKeyCodeForChar(c), c)));
    }

    void click(Button b) throws Exception {
        EventQueue.invokeAndWait(() -> pressButton(b));
    }

    static void pressButton(Button b) {
        b.dispatchEvent(new ActionEvent(b, ActionEvent.ACTION_PERFORMED, b.getLabel()));
    }

    void newDiagram(String szName, String szSigns) throws Exception {
        EventQueue.invokeLater(() -> pressNow(NEW));
        JDTWindowNew dialog = dialog(JDTWindowNew.class);
        EventQueue.invokeAndWait(() -> component(dialog, TextField.class).setText(szName));
        for (char c : szSigns.toCharArray())
            click(button(dialog, "" + c));
        click(button(dialog, "Done"));
    }

    JDTMachine place(int nButton, int x, int y) throws Exception {
        java.util.List<JDTMachine> before = machines(w.getMachine());
        // Pressing a machine-panel button and then the diagram places one machine of that kind at
        // (x, y).
        press(new Point(32 + 45 * nButton, 563));
        press(new Point(x, y));
        java.util.List<JDTMachine> after = machines(w.getMachine());
        // What is left after removing the earlier machines is the new one, and exactly one is
        // expected.
        after.removeAll(before);
        assertEquals(1, after.size());
        return after.get(0);
    }

    /** Draws Start -> K -> Finish, writes the signs of szTape from cell 0, puts the head on cell nHead and steps K. */
    void stepACopy(String szTape, int nHead) throws Exception {
        newDiagram("k", " a");
        JDTMachine copy = place(COPY, 530, 240);
        link(place(START, 430, 240), copy);
        link(copy, place(FINISH, 630, 240));
        for (int i = 0; i < szTape.length(); i++)
            if (szTape.charAt(i) != ' ')
                type(i, szTape.charAt(i));
        // Pressing a cell puts the head on it before debugging starts.
        press(new Point(436 + nHead * 31, 108));
        debug();
        press(STEP); // into the diagram
        press(STEP); // Start -> K
        press(STEP); // K copies the word
    }

    /** Draws Start -> complex machine -> Finish, its power from the calculator keys, Start -> r -> Finish in it, and starts debugging. */
    JDTMachine debugAComplexMachine(Point... powerKeys) throws Exception {
        return debugAComplexMachine(false, powerKeys);
    }

    /** As above; bEndless: in the complex machine r -> l -> r ... and r -> Finish never taken, so it never ends. */
    JDTMachine debugAComplexMachine(boolean bEndless, Point... powerKeys) throws Exception {
        newDiagram("run", " a");
        JDTMachine complex = place(COMPLEX, 530, 240);
        link(place(START, 430, 240), complex);
        link(complex, place(FINISH, 680, 240));
        press(POINTER);
        press(new Point(530, 240));
        // Pressed while the complex machine is selected, the keys set its repeat count.
        for (Point key : powerKeys)
            press(key);
        JDTTransition toFinish = drawStartRightFinishInside();
        if (bEndless) {
            JDTMachine l = place(LEFT, 530, 360);
            // r -> l and l -> r make a loop, and turning off r -> Finish leaves no way out.
            link(toFinish.getStart(), l);
            link(l, toFinish.getStart());
            neverTaken(toFinish);
        }
        // Back at the root before debugging, so stepping starts from the top diagram.
        press(UP);
        debug();
        return complex;
    }

    /** Saves the diagram as JDTMenuPanel's Save does and opens it again as its Open does. */
    void saveAndOpen() throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream(bytes);
        // Saves the root machine, not just the level the window happens to show.
        new JDTSerializer().doSerialize(w.getRootMachine(), dos, true);
        dos.close();
        DataInputStream dis = new DataInputStream(new ByteArrayInputStream(bytes.toByteArray()));
        JDTComplexMachine opened = new JDTSerializer().doDeserialize(w, dis, true);
        // The window shows the machine read back, as opening a file would.
        EventQueue.invokeAndWait(() -> w.setMachine(opened));
    }

    /** Goes into the selected complex machine and draws Start -> r -> Finish there; returns r -> Finish. */
    JDTTransition drawStartRightFinishInside() throws Exception {
        press(INTO_COMPLEX);
        JDTMachine r = place(RIGHT, 530, 240);
        link(place(START, 430, 240), r);
        return link(r, place(FINISH, 630, 240));
    }

    /** Takes both signs off the transition, so that it is never taken. */
    static void neverTaken(JDTTransition t) {
        t.getConditions().setEnable(' ', false);
        t.getConditions().setEnable('a', false);
    }

    /** A new diagram with a transition from Start at (430, 240) to the machine of the given button at (630, 240), selected. */
    JDTTransitionImpl selectedTransition(int nFinish) throws Exception {
        newDiagram("t", " a");
        JDTTransitionImpl t = (JDTTransitionImpl) link(place(START, 430, 240), place(nFinish, 630, 240));
        press(POINTER);
        // The point at index 1 lies on the transition's line, so the press selects the transition.
        press(onWindow(t.getPointAt(1)));
        return t;
    }

    JDTTransition link(JDTMachine from, JDTMachine to) throws Exception {
        press(LINK);
        press(onWindow(from.getCenter()));
        press(onWindow(to.getCenter()));
        JDTTransition found = null;
        // If several transitions join the same two machines, the last one in the collection is
        // kept.
        for (Enumeration e = w.getMachine().getTransitionCollection(); e.hasMoreElements(); ) {
            JDTTransition t = (JDTTransition) e.nextElement();
            if (t.getStart() == from && t.getFinish() == to)
                found = t;
        }
        assertNotNull(found);
        return found;
    }

    void debug() throws Exception {
        EventQueue.invokeLater(() -> pressNow(DEBUG));
        JDTWindowCompile dialog = dialog(JDTWindowCompile.class);
        Button done = component(dialog, Button.class);
        // Polls until compilation ends and the button reads Done.
        while (!"Done".equals(done.getLabel()))
            Thread.sleep(20);
        click(done);
        // A diagram without errors leaves the window in debug mode after Done.
        assertTrue(debugMode());
    }

    // ---- looking at the window ----

    static Point onWindow(Point pDiagram) {
        return new Point(pDiagram.x + 329 + 42, pDiagram.y + 135 + 42); // JDTEditorPanel's left top, no scrolling
    }

    Point onDiagram(JDTTransition t) {
        java.awt.Rectangle r = t.getBounds();
        // Scans every pixel of the transition's bounds, far edges included. It takes the first
        // point where the lookup finds this transition and no machine, so a press there selects
        // the line.
        for (int x = r.x; x <= r.x + r.width; x++)
            for (int y = r.y; y <= r.y + r.height; y++)
                if (w.getMachine().findTransition(new Point(x, y)) == t && w.getMachine().findMachine(new Point(x, y)) == null)
                    return onWindow(new Point(x, y));
        throw new AssertionError("transition not found on the diagram");
    }

    static java.util.List<JDTMachine> machines(JDTComplexMachine m) {
        java.util.List<JDTMachine> result = new ArrayList<>();
        for (Enumeration e = m.getMachineCollection(); e.hasMoreElements(); )
            result.add((JDTMachine) e.nextElement());
        return result;
    }

    /** Waits until n threads step the machine (Run's and Step over's). */
    static void waitForSteppingThreads(long n) {
        assertTimeoutPreemptively(Duration.ofSeconds(10), () -> {
            // Counts live threads whose stack holds a run method of a class whose name starts with
            // JDTDebugger. It rechecks every 10 ms until the count equals n or 10 seconds pass.
            while (Thread.getAllStackTraces().values().stream().filter(trace -> java.util.Arrays.stream(trace).anyMatch(
                    f -> f.getClassName().startsWith("com.garlanix.jdt.JDTDebugger") && f.getMethodName().equals("run"))).count() != n)
                Thread.sleep(10);
        }, "threads stepping the machine, not " + n);
    }

    boolean debugMode() {
        return (Boolean) field("m_bDebugMode");
    }

    Object field(String szName) {
        try {
            Field f = JDTWindow.class.getDeclaredField(szName);
            f.setAccessible(true);
            // Reads the private JDTWindow field by reflection. Failures become an AssertionError.
            return f.get(w);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    <T extends Window> T dialog(Class<T> type) throws InterruptedException {
        // Polls up to 1500 times, 20 ms apart (30 seconds), among the showing windows that w owns.
        for (int i = 0; i < 1500; i++) {
            for (Window o : w.getOwnedWindows())
                if (type.isInstance(o) && o.isShowing())
                    return type.cast(o);
            Thread.sleep(20);
        }
        throw new AssertionError(type.getSimpleName() + " did not open");
    }

    static <T extends Component> T component(Container c, Class<T> type) {
        // Only direct children are searched, and the first one of the type is returned.
        for (Component o : c.getComponents())
            if (type.isInstance(o))
                return type.cast(o);
        throw new AssertionError("no " + type.getSimpleName());
    }

    static Button button(Container c, String szLabel) {
        // Matches the label exactly, among direct children only.
        for (Component o : c.getComponents())
            if (o instanceof Button && szLabel.equals(((Button) o).getLabel()))
                return (Button) o;
        throw new AssertionError("no button " + szLabel);
    }
}
