/*
 * Drives the AWT editor JDTWindow the way a user does. Mouse events are posted to the system event
 * queue at fixed window coordinates of the menu, machine, property and debug panels, and dialog
 * buttons are pressed through the dialogs' actionPerformed. A new window is built on the event
 * thread before each test and disposed with its owned dialogs after it. Builders such as
 * startRWriteFinish, endlessRightLeft and subMachineOfPower2 draw diagrams by placing tools and
 * linking points; assertions then find machines by ID and transitions by position. The three tests
 * marked @Order(Integer.MAX_VALUE) run after all the others.
 */
package com.garlanix.jdt;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Button;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.EventQueue;
import java.awt.List;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.TextField;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.TreeSet;
import java.util.concurrent.TimeUnit;
import javax.imageio.ImageIO;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;
import org.junit.jupiter.api.Timeout;

/**
 * Jobs 2 to 12 of the AWT editor, driven through JDTWindow the way a user does:
 * mouse events at the panels' button positions, the dialogs' own buttons.
 */
@Timeout(value = 120, unit = TimeUnit.SECONDS, threadMode = Timeout.ThreadMode.SEPARATE_THREAD) // room for a busy machine
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class JDTWindowJobsTest {

    // Button centres in window coordinates, from the panels' layout (window 800x600).
    static final int MENU_Y = 57, NEW_X = 32, OPEN_X = 77, SAVE_X = 122, DEBUG_X = 167, ALPHABIT_X = 212, IMAGE_X = 257;
    /**
     * The menu row's editing tools, on the same y as the file buttons.
     */
    static final int POINTER_X = 353, DELETE_X = 398, LINK_X = 443, UP_X = 488;
    /**
     * The machine tool row along the bottom of the window, one button for each kind of machine.
     */
    static final int MACHINES_Y = 563, START_X = 32, FINISH_X = 77, L_X = 122, LW_X = 167, R_X = 212, RW_X = 257,
            K_X = 302, WRITE_X = 347, COMPLEX_X = 392;
    /**
     * The debug panel: Run, Pause, Undo, Step over and Step sit in the DEBUG_Y row, and Stop is at
     * RUN_X in the STOP_Y row.
     */
    static final int STOP_Y = 110, DEBUG_Y = 158, RUN_X = 34, PAUSE_X = 79, UNDO_X = 124, STEP_OVER_X = 169, STEP_X = 256;
    // The editor draws diagram point (0,0) at window point (371,177).
    static final int EDITOR_X = 371, EDITOR_Y = 177;

    /**
     * Replaced before each test, and read by every helper, on the test thread as well as the event
     * thread.
     */
    JDTWindow w;

    static { // set up MouseEvent's class before a window opens: the toolkit thread, making the first MouseEvent of a
        // window opened under the pointer, holds the lock that the set-up takes, and the two would wait on each other
        new MouseEvent(new Button(), MouseEvent.MOUSE_MOVED, 0, 0, 0, 0, 0, false);
    }

    @BeforeEach
    @Timeout(value = 30, unit = TimeUnit.SECONDS, threadMode = Timeout.ThreadMode.SEPARATE_THREAD)
    void open() throws Exception {
        // Built on the event thread so its components are created where AWT dispatches their
        // events.
        EventQueue.invokeAndWait(() -> w = new JDTWindow());
    }

    @AfterEach
    @Timeout(value = 30, unit = TimeUnit.SECONDS, threadMode = Timeout.ThreadMode.SEPARATE_THREAD)
    void close() throws Exception {
        EventQueue.invokeAndWait(() -> {
            // Dialogs are disposed first, so no dialog owned by this window stays up into the next
            // test.
            for (Window o : w.getOwnedWindows())
                o.dispose();
            w.dispose();
        });
    }

    // --- driving the window ---

    void post(int id, int x, int y) {
        // The window is the source and coordinates are window coordinates. The modifiers are 0,
        // with button 1 and a click count of 1.
        Toolkit.getDefaultToolkit().getSystemEventQueue().postEvent(
                new MouseEvent(w, id, 0, 0, x, y, 1, false, MouseEvent.BUTTON1));
    }

    static void sync() throws Exception {
        // An empty invokeAndWait returns only after everything queued before it has been
        // dispatched. Callers use it to wait for their posted events.
        EventQueue.invokeAndWait(() -> { });
    }

    void click(int x, int y) throws Exception {
        // MOUSE_MOVED first, so the panels know where the pointer is before the press.
        post(MouseEvent.MOUSE_MOVED, x, y);
        post(MouseEvent.MOUSE_PRESSED, x, y);
        post(MouseEvent.MOUSE_RELEASED, x, y);
        sync();
    }

    void drag(int x0, int y0, int x1, int y1) throws Exception {
        post(MouseEvent.MOUSE_MOVED, x0, y0);
        post(MouseEvent.MOUSE_PRESSED, x0, y0);
        // A single DRAGGED event jumps straight to the end point.
        post(MouseEvent.MOUSE_DRAGGED, x1, y1);
        post(MouseEvent.MOUSE_RELEASED, x1, y1);
        sync();
    }

    void place(int buttonX, int x, int y) throws Exception {
        // Picks the tool in the machine row, then clicks the diagram point to drop the machine
        // there.
        click(buttonX, MACHINES_Y);
        click(x, y);
    }

    void link(int... xy) throws Exception {
        // Arguments come in groups of four, from (x, y) then to (x, y). Ending on the pointer tool
        // means later clicks select instead of linking.
        click(LINK_X, MENU_Y);
        for (int i = 0; i < xy.length; i += 4) {
            click(xy[i], xy[i + 1]);
            click(xy[i + 2], xy[i + 3]);
        }
        click(POINTER_X, MENU_Y);
    }

    void newMachine(String signs) throws Exception {
        // Signs are added in the order given, and the diagram is replaced directly, without the
        // New dialog.
        JDTAlphabit alphabit = new JDTAlphabit();
        for (char c : signs.toCharArray())
            alphabit.addSign(c);
        EventQueue.invokeAndWait(() -> w.setMachine(new JDTComplexMachine("Main", alphabit, w)));
    }

    // Start(420,230) -> r(500,230)
    void startRight(String signs) throws Exception {
        newMachine(signs);
        place(START_X, 420, 230);
        place(R_X, 500, 230);
        link(420, 230, 500, 230);
    }

    // Start(420,230) -> r(500,230) -> write(580,230) -> Finish(660,230)
    void startRWriteFinish() throws Exception {
        newMachine(" ab");
        place(START_X, 420, 230);
        place(R_X, 500, 230);
        place(WRITE_X, 580, 230);
        place(FINISH_X, 660, 230);
        link(420, 230, 500, 230, 500, 230, 580, 230, 580, 230, 660, 230);
    }

    /**
     * The collection is copied into a list so tests can compare it and index into it.
     */
    java.util.List<JDTMachine> machines(JDTComplexMachine m) {
        return list(m.getMachineCollection());
    }

    java.util.List<JDTTransition> transitions(JDTComplexMachine m) {
        return list(m.getTransitionCollection());
    }

    @SuppressWarnings("unchecked")
    static <T> java.util.List<T> list(Enumeration e) {
        // Raw Enumeration, so the element type is unchecked.
        return new ArrayList<>(Collections.list(e));
    }

    JDTMachine machine(int id) {
        // Returns the first machine in the current diagram with that ID, or fails.
        for (JDTMachine m : machines(w.getMachine()))
            if (m.getID() == id)
                return m;
        throw new AssertionError("no machine " + id);
    }

    // A window point on the transition and on no machine.
    Point on(JDTTransition t) {
        // Scans the transition's bounds column by column for a point on the line and off every
        // machine. It then shifts that point by the editor offset into window coordinates.
        Rectangle b = t.getBounds();
        for (int x = b.x; x < b.x + b.width; x++)
            for (int y = b.y; y < b.y + b.height; y++) {
                Point p = new Point(x, y);
                if (t.isInside(p) && w.getMachine().findMachine(p) == null)
                    return new Point(x + EDITOR_X, y + EDITOR_Y);
            }
        throw new AssertionError("transition not found");
    }

    @SuppressWarnings("unchecked")
    static <T extends Dialog> T dialog(Class<T> type) throws Exception {
        // Polls up to 1200 × 25 ms = 30 s for a showing window of that type. Dialogs open on the
        // event thread after the click that asks for them.
        for (int i = 0; i < 1200; i++) {
            for (Window o : Window.getWindows())
                if (type.isInstance(o) && o.isShowing())
                    return (T) o;
            Thread.sleep(25);
        }
        throw new AssertionError(type.getSimpleName() + " not shown");
    }

    static Button button(Container c, String label) throws Exception {
        // Searches only the container's direct children, polling for up to 30 s.
        for (int i = 0; i < 1200; i++) {
            for (Component o : c.getComponents())
                if (o instanceof Button && ((Button) o).getLabel().equals(label))
                    return (Button) o;
            Thread.sleep(25);
        }
        throw new AssertionError("no button " + label);
    }

    static <T extends Component> T child(Container c, Class<T> type) {
        // Returns the first direct child of the type without waiting.
        for (Component o : c.getComponents())
            if (type.isInstance(o))
                return type.cast(o);
        throw new AssertionError("no " + type.getSimpleName());
    }

    static void press(Dialog d, String label) throws Exception {
        // Calls the dialog's own actionPerformed on the event thread with an event from the
        // labelled button. The cast requires the dialog to be its own ActionListener.
        Button b = button(d, label);
        EventQueue.invokeAndWait(() -> ((java.awt.event.ActionListener) d)
                .actionPerformed(new ActionEvent(b, ActionEvent.ACTION_PERFORMED, label)));
    }

    void fileDialog(int menuX, String name, String label) throws Exception {
        click(menuX, MENU_Y);
        // Save, Open and image export all show a JDTWindowSave, with a name field and the action
        // button named by label.
        JDTWindowSave save = dialog(JDTWindowSave.class);
        EventQueue.invokeAndWait(() -> child(save, TextField.class).setText(name));
        press(save, label);
    }

    // Saves the diagram to target/<name> and opens it again; returns the machine opened.
    JDTComplexMachine saveAndOpen(String name) throws Exception {
        // Saved under target so the file lands in the build directory. Any file left from a
        // previous run is deleted first, so the length check proves this save wrote it.
        new File("target").mkdirs();
        File file = new File("target/" + name);
        file.delete();
        JDTComplexMachine saved = w.getMachine();

        fileDialog(SAVE_X, file.getPath(), "Save");
        assertTrue(file.length() > 0);
        fileDialog(OPEN_X, file.getPath(), "Load");
        // Loading puts a new machine object into the window.
        assertNotEquals(saved, w.getMachine());
        return w.getMachine();
    }

    // Start -> r -> l -> r ... in the machine shown; l -> Finish never taken
    void endlessRightLeft() throws Exception {
        // Links Start to r, r to l, l to r, and l to Finish. The Finish (ID 8) transition then
        // loses the blank and 'a', so with the alphabet " a" it carries no sign.
        place(START_X, 420, 230);
        place(R_X, 500, 230);
        place(L_X, 500, 330);
        place(FINISH_X, 620, 330);
        link(420, 230, 500, 230, 500, 230, 500, 330, 500, 330, 500, 230, 500, 330, 620, 330);
        for (JDTTransition t : transitions(w.getMachine()))
            if (t.getFinish().getID() == 8) {
                t.getConditions().setEnable(' ', false);
                t.getConditions().setEnable('a', false);
            }
    }

    // Main: Start -> Sub -> Finish, Sub selected
    void startSubFinish(String signs) throws Exception {
        // The last click lands on Sub with the pointer tool active, because link ends on it, so
        // Sub is selected.
        newMachine(signs);
        place(START_X, 420, 230);
        place(COMPLEX_X, 520, 230);
        place(FINISH_X, 620, 230);
        link(420, 230, 520, 230, 520, 230, 620, 230);
        click(520, 230);
    }

    // Main: Start -> Sub (power 2) -> Finish; Sub: Start -> r -> write 1 -> Finish
    void subMachineOfPower2() throws Exception {
        startSubFinish(" 1");
        // Calculator: Back clears the power to 0, then the digit at (120, 288) sets 2.
        click(142, 333);
        click(120, 288);            // power 2
        // Moves into Sub's own diagram, where the following places go.
        click(34, 383);             // into it: Start -> r -> write 1 -> Finish
        place(START_X, 420, 230);
        place(R_X, 500, 230);
        place(WRITE_X, 580, 230);
        place(FINISH_X, 660, 230);
        link(420, 230, 500, 230, 500, 230, 580, 230, 580, 230, 660, 230);
        click(580, 230);
        // Sign buttons sit 45 px apart from x = 32, so index 1 of " 1" is '1'.
        click(32 + 45 * 1, 198);    // write '1'
        // Back up to Main, so debug() starts from the top diagram.
        click(UP_X, MENU_Y);
    }

    // The threads stepping the machine: Run's and Step over's
    static long steppingThreads() {
        // Counts live threads that have a run frame of a class whose name starts with JDTDebuger
        // on their stack.
        return Thread.getAllStackTraces().values().stream().filter(trace -> java.util.Arrays.stream(trace).anyMatch(
                f -> f.getClassName().startsWith("com.garlanix.jdt.JDTDebuger") && f.getMethodName().equals("run"))).count();
    }

    // Debug button, then Done in the compile dialog.
    void debug() throws Exception {
        // Done closes the compile dialog. When the diagram compiles, this opens the debug panel.
        click(DEBUG_X, MENU_Y);
        press(dialog(JDTWindowCompile.class), "Done");
    }

    void waitFor(java.util.function.BooleanSupplier condition) throws Exception {
        // Polls every 10 ms for up to 30 s, then asserts the condition.
        for (int i = 0; i < 3000 && !condition.getAsBoolean(); i++)
            Thread.sleep(10);
        assertTrue(condition.getAsBoolean());
    }

    // --- one test per job ---

    @Test
    void job2NewDiagramWithNameAndAlphabet() throws Exception {
        // New opens JDTWindowNew; the name is typed, and the sign buttons add the blank, then 'a'.
        click(NEW_X, MENU_Y);
        JDTWindowNew dlg = dialog(JDTWindowNew.class);
        EventQueue.invokeAndWait(() -> child(dlg, TextField.class).setText("Main"));
        press(dlg, " ");
        press(dlg, "a");
        press(dlg, "Done");

        assertEquals("Main", w.getMachine().getName());
        assertEquals(" a", w.getMachine().getAlphabit().toString());
        // The tape line must take the new diagram's alphabet too.
        assertTrue(w.getLine().isEqualAlphabit(w.getMachine().getAlphabit()));
    }

    @Test
    void job3PlacesEveryBasicMachine() throws Exception {
        newMachine(" a");
        // Nine tools, laid out in three columns 60 px apart and rows 70 px apart. Tool i = 4 lands
        // at (460, 290).
        int[] buttons = {START_X, FINISH_X, L_X, LW_X, R_X, RW_X, K_X, WRITE_X, COMPLEX_X};
        for (int i = 0; i < buttons.length; i++)
            place(buttons[i], 400 + 60 * (i % 3), 220 + 70 * (i / 3));

        TreeSet<Integer> ids = new TreeSet<>();
        for (JDTMachine m : machines(w.getMachine()))
            ids.add(m.getID());
        assertEquals(new TreeSet<>(java.util.List.of(1, 2, 3, 4, 5, 6, 7, 8, 9)), ids);
        // Start is the first tool placed, at (400, 220), so its centre in diagram points is (29,
        // 43).
        assertEquals(new Point(400 - EDITOR_X, 220 - EDITOR_Y), machine(7).getCenter());
    }

    @Test
    void job4TransitionAndItsSigns() throws Exception {
        startRight(" ab");
        // startRight draws one transition, from Start to r.
        JDTTransition t = transitions(w.getMachine()).get(0);
        assertSame(machine(7), t.getStart());
        assertSame(machine(3), t.getFinish());

        Point p = on(t);
        click(p.x, p.y);          // select the transition: its signs are offered
        click(32 + 45 * 1, 198);  // sign 'a' off
        assertFalse(t.getConditions().isEnabled('a'));
        // Turning one sign off leaves the others on.
        assertTrue(t.getConditions().isEnabled('b'));
    }

    @Test
    void job5SelectMoveAndDeleteAJoinedComplexMachine() throws Exception {
        newMachine(" a");
        place(R_X, 500, 230);
        place(COMPLEX_X, 600, 230);
        link(500, 230, 600, 230);
        JDTMachine r = machine(3);

        // Dragging r from (500, 230) to (500, 330) moves its centre to (129, 153).
        drag(500, 230, 500, 330);
        assertEquals(new Point(500 - EDITOR_X, 330 - EDITOR_Y), r.getCenter());

        // The delete tool removes the complex machine and the transition that joined it.
        click(DELETE_X, MENU_Y);
        click(600, 230);
        assertEquals(java.util.List.of(r), machines(w.getMachine()));
        assertTrue(transitions(w.getMachine()).isEmpty());
        // r's outgoing list must lose that transition as well.
        assertFalse(r.getOutgoingTransitions().hasMoreElements());
    }

    @Test
    void job6GoesIntoAComplexMachineAndBack() throws Exception {
        newMachine(" a");
        JDTComplexMachine root = w.getMachine();
        place(COMPLEX_X, 500, 230);
        // The pointer tool is chosen, because after place the machine tool would still be active.
        click(POINTER_X, MENU_Y);
        click(500, 230);          // select it: the complex panel shows
        click(34, 383);           // Move To Child Diagramm
        JDTComplexMachine sub = w.getMachine();
        assertNotEquals(root, sub);
        // The window now shows the child diagram, whose parent is the root.
        assertSame(root, sub.getParent());
        place(START_X, 450, 250);

        click(UP_X, MENU_Y);
        assertSame(root, w.getMachine());
        // Sub keeps the Start placed inside it, and the root holds Sub as its only machine.
        assertEquals(1, machines(sub).size());
        assertSame(sub, machines(root).get(0));
    }

    @Test
    void job7SetsAMachinesPower() throws Exception {
        newMachine(" a");
        place(R_X, 500, 230);
        click(POINTER_X, MENU_Y);
        click(500, 230);          // select: the calculator shows the power 1
        click(142, 333);          // Back -> 0
        click(165, 288);          // 3
        assertEquals(3, machine(3).getPower());
    }

    @Test
    void job8ChangesTheAlphabetDownToSubMachines() throws Exception {
        newMachine(" a");
        place(COMPLEX_X, 500, 230);
        // The alphabet dialog adds 'c', and Done applies it.
        click(ALPHABIT_X, MENU_Y);
        JDTWindowAlphabit dlg = dialog(JDTWindowAlphabit.class);
        press(dlg, "c");
        press(dlg, "Done");

        assertEquals(" ac", w.getMachine().getAlphabit().toString());
        // The complex machine (ID 9) is given the new alphabet too.
        assertEquals(" ac", ((JDTComplexMachine) machine(9)).getAlphabit().toString());
        assertTrue(w.getLine().isEqualAlphabit(w.getMachine().getAlphabit()));
    }

    @Test
    void job9CompileShowsTheErrorsOnTheDiagram() throws Exception {
        newMachine(" a");
        place(START_X, 420, 230);
        place(R_X, 500, 230);
        link(420, 230, 500, 230);   // no Finish, r goes nowhere
        JDTMachine r = machine(3);

        click(DEBUG_X, MENU_Y);
        JDTWindowCompile dlg = dialog(JDTWindowCompile.class);
        // Waits for Done to exist, so the dialog has been built before its list is read.
        button(dlg, "Done");
        List errors = child(dlg, List.class);
        java.util.List<String> items = java.util.List.of(errors.getItems());
        assertTrue(items.contains("End machine is not defined"), items.toString());
        int outgoing = items.indexOf("No outgoing transitions from this machine.");
        // Selecting the "No outgoing transitions" item marks the machine it belongs to, here r.
        EventQueue.invokeAndWait(() -> dlg.itemStateChanged(
                new ItemEvent(errors, ItemEvent.ITEM_STATE_CHANGED, outgoing, ItemEvent.SELECTED)));
        assertTrue(r.isError());

        // Done clears the marks. With errors listed, no debug panel is added.
        press(dlg, "Done");
        assertFalse(r.isError());
        assertEquals(0, w.getComponentCount(), "no debug panel after errors");
    }

    @Test
    void job10StepsUndoesAndRunsOnTheTape() throws Exception {
        startRWriteFinish();
        // r is selected and given power 2. The write is selected and given 'a', sign index 1 of "
        // ab".
        click(500, 230);
        click(142, 333);
        click(120, 288);            // r power 2
        click(580, 230);
        click(32 + 45 * 1, 198);    // write 'a'
        debug();
        JDTLine line = w.getLine();

        // Three steps: into Main, Start, and r, which at power 2 moves the head from 0 to 2.
        for (int i = 0; i < 3; i++)
            click(STEP_X, DEBUG_Y);  // into Main, Start, r r
        assertEquals(2, line.getMachinePosition());
        click(STEP_X, DEBUG_Y);      // write
        assertEquals('a', line.getValueAt(2));
        // The first undo takes back the write and leaves a blank in cell 2. The second takes back
        // both moves of r, back to 0.
        click(UNDO_X, DEBUG_Y);
        assertEquals(' ', line.getValueAt(2));
        click(UNDO_X, DEBUG_Y);
        assertEquals(0, line.getMachinePosition());

        click(RUN_X, DEBUG_Y);
        // Run goes on in its own thread, so the test waits for the write instead of checking at
        // once.
        waitFor(() -> line.getValueAt(2) == 'a');
        // Stop is at RUN_X in the STOP_Y row. It closes the debug panel.
        click(RUN_X, STOP_Y);
        assertEquals(0, w.getComponentCount(), "debug panel closed");
    }

    @Test
    void job11SavesAndOpensAJdtFile() throws Exception {
        startRWriteFinish();
        // r is given power 2, to check that powers are saved.
        click(500, 230);
        click(142, 333);
        click(120, 288);            // r power 2

        JDTComplexMachine opened = saveAndOpen("jobs-test.jdt");
        assertEquals("Main", opened.getName());
        assertEquals(" ab", opened.getAlphabit().toString());
        assertEquals(4, machines(opened).size());
        assertEquals(3, transitions(opened).size());
        // machine(3) now reads the opened diagram, because saveAndOpen left it in the window.
        assertEquals(2, machine(3).getPower());
        // Start's first outgoing transition must still point at r after the round trip.
        assertSame(machine(3), ((JDTTransition) machine(7).getOutgoingTransitions().nextElement()).getFinish());
    }

    @Test
    void job11SavesAndOpensAnAlphabetWithANonAsciiSign() throws Exception {
        // A sign outside ASCII, carried both in the alphabet and on the one transition.
        startRight(" aä");

        JDTComplexMachine opened = saveAndOpen("jobs-test-sign.jdt");
        assertEquals(" aä", opened.getAlphabit().toString());
        assertTrue(transitions(opened).get(0).getConditions().isEnabled('ä'));
    }

    @Test
    void job11OpensFromAStreamThatGivesOneByteAtATime() throws Exception {
        startRWriteFinish();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        new JDTSerializer().doSerialize(w.getMachine(), new DataOutputStream(bytes), true);

        // The stream returns at most one byte per array read. The test passes only if the reader
        // keeps reading until it has what it needs.
        JDTComplexMachine opened = new JDTSerializer().doDeserialize(w, new DataInputStream(
                new ByteArrayInputStream(bytes.toByteArray()) {
                    @Override
                    public synchronized int read(byte[] b, int off, int len) { // as a pipe may give
                        return super.read(b, off, Math.min(len, 1));
                    }
                }), true);
        assertEquals("Main", opened.getName());
        assertEquals(" ab", opened.getAlphabit().toString());
        assertEquals(3, transitions(opened).size());
    }

    @Test
    void job12ExportsTheDiagramAsGif() throws Exception {
        startRWriteFinish();
        new File("target").mkdirs();
        File file = new File("target/jobs-test.gif");
        file.delete();

        // The image button shows the same save dialog, which writes a GIF.
        fileDialog(IMAGE_X, "target/jobs-test.gif", "Save");

        BufferedImage image = ImageIO.read(file);
        assertNotNull(image);
        Rectangle bounds = w.getMachine().getDiagramBounds();
        // The image is cut to the diagram's bounds and not to the window.
        assertEquals(bounds.width, image.getWidth());
        assertEquals(bounds.height, image.getHeight());
    }

    // --- faults the jobs rest on ---

    @Test
    @Order(Integer.MAX_VALUE) // a frozen window would stall the tests after it
    void debugButtonsWhileTheDebuggerRunsDoNotFreezeTheWindow() throws Exception {
        // A machine that never ends keeps the debugger moving until a button stops it.
        newMachine(" a");
        endlessRightLeft();
        debug();
        JDTLine line = w.getLine();
        // Samples the head up to 100 times, 2 ms apart, about 200 ms in all. It reports true on
        // the first change of position.
        java.util.function.BooleanSupplier moving = () -> {
            long p = line.getMachinePosition();
            for (int i = 0; i < 100; i++) {
                if (line.getMachinePosition() != p)
                    return true;
                try { Thread.sleep(2); } catch (InterruptedException e) { return false; }
            }
            return false;
        };

        // Each press comes while the debugger thread runs or has just stopped, and the window has
        // to keep taking the next click.
        click(RUN_X, DEBUG_Y);
        waitFor(moving);
        click(PAUSE_X, DEBUG_Y);
        waitFor(() -> !moving.getAsBoolean());
        click(RUN_X, DEBUG_Y);
        click(STEP_X, DEBUG_Y);
        click(RUN_X, DEBUG_Y);
        waitFor(moving);
        click(STEP_OVER_X, DEBUG_Y);
        waitFor(() -> !moving.getAsBoolean());
        click(RUN_X, DEBUG_Y);
        waitFor(moving);
        // Stop closes the panel even while Run goes on.
        click(RUN_X, STOP_Y);
        waitFor(() -> !moving.getAsBoolean());
        assertEquals(0, w.getComponentCount(), "debug panel closed");
    }

    @Test
    @Order(Integer.MAX_VALUE)
    void stopWhileRunningThroughASubMachineLeavesNoStepBehind() throws Exception {
        // Start -> Sub -> l -> Sub ... ; l -> Finish never taken; Sub: Start -> r -> Finish
        newMachine(" a");
        // In Sub, Start leads to r and then Finish. In Main, Start leads to Sub, Sub to l, l back
        // to Sub, and l to Finish.
        JDTComplexMachine root = w.getMachine();
        place(START_X, 420, 230);
        place(COMPLEX_X, 520, 230);
        place(L_X, 520, 350);
        place(FINISH_X, 680, 230);
        link(420, 230, 520, 230, 520, 230, 520, 350, 520, 350, 520, 230, 520, 350, 680, 230);
        // Disabling the blank and 'a' on l to Finish (ID 8) means that transition is never taken.
        for (JDTTransition t : transitions(root))
            if (t.getFinish().getID() == 8) {
                t.getConditions().setEnable(' ', false);
                t.getConditions().setEnable('a', false);
            }
        JDTComplexMachine sub = (JDTComplexMachine) machine(9);
        // Selects Sub and moves into it to draw its body.
        click(520, 230);
        click(34, 383);
        place(START_X, 420, 230);
        place(R_X, 500, 230);
        place(FINISH_X, 580, 230);
        link(420, 230, 500, 230, 500, 230, 580, 230);

        java.util.List<Throwable> thrown = new java.util.concurrent.CopyOnWriteArrayList<>();
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> { // the project's own faults, not the toolkit's paint of the stack list
            if (java.util.Arrays.stream(e.getStackTrace()).anyMatch(f -> f.getClassName().startsWith("com.garlanix.jdt")))
                thrown.add(e);
        });
        try {
            // 20 rounds that stop after 0, 10, 20, 30 or 40 ms, in turn.
            for (int i = 0; i < 20; i++) {
                // Debugging can leave the window on Sub, so each round starts again from the root.
                EventQueue.invokeAndWait(() -> w.setMachine(root));
                debug();
                click(RUN_X, DEBUG_Y);
                Thread.sleep(i % 5 * 10);
                click(RUN_X, STOP_Y);
                Thread.sleep(20);          // a step after Stop would come now
                assertTrue(thrown.isEmpty(), thrown.toString());
                // After Stop, no machine in either diagram may still be outlined as the current
                // step.
                for (JDTMachine m : machines(root))
                    assertFalse(m.isSelected(), "outlined after Stop");
                for (JDTMachine m : machines(sub))
                    assertFalse(m.isSelected(), "outlined after Stop");
            }
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(before);
        }
    }

    @Test
    void undoAfterLeavingASubMachineReturnsIntoItAndOutAgain() throws Exception {
        newMachine(" a");
        JDTComplexMachine root = w.getMachine();
        place(START_X, 420, 230);
        place(COMPLEX_X, 500, 230);
        place(FINISH_X, 580, 230);
        link(420, 230, 500, 230, 500, 230, 580, 230);
        // Selects the complex machine and moves into it. Sub is Start joined to Finish.
        click(500, 230);
        click(34, 383);
        JDTComplexMachine sub = w.getMachine();
        place(START_X, 420, 230);
        place(FINISH_X, 500, 230);
        link(420, 230, 500, 230);
        click(UP_X, MENU_Y);
        debug();

        for (int i = 0; i < 4; i++)
            click(STEP_X, DEBUG_Y);  // into Main, Start, into Sub, Start
        // Stepping into Sub switches the window to Sub's diagram.
        assertSame(sub, w.getMachine());
        click(STEP_X, DEBUG_Y);      // out of Sub
        assertSame(root, w.getMachine());
        // Undo after leaving Sub shows Sub again.
        click(UNDO_X, DEBUG_Y);
        assertSame(sub, w.getMachine());
        click(STEP_X, DEBUG_Y);
        assertSame(root, w.getMachine());
        // Main's Finish ends the run and the window stays on Main.
        click(STEP_X, DEBUG_Y);      // Finish of Main: done
        assertSame(root, w.getMachine());
    }

    @Test
    void subMachineRunsAsManyTimesAsItsPower() throws Exception {
        subMachineOfPower2();
        debug();

        click(RUN_X, DEBUG_Y);
        // Each pass of Sub moves right once and writes '1'. After two passes the head is at 2 and
        // cell 2 holds '1'.
        waitFor(() -> w.getLine().getValueAt(2) == '1'); // one pass writes only cell 1
        assertEquals(2, w.getLine().getMachinePosition());
    }

    @Test
    void undoAfterLeavingASubMachineKeepsTheRunsLeftOfItsPower() throws Exception {
        subMachineOfPower2();
        debug();

        for (int i = 0; i < 7; i++)
            click(STEP_X, DEBUG_Y);  // into Main, Start, into Sub, Start, r, write, out of Sub and into it again
        // Two undos return to Sub's Finish inside its first pass. Run must still do the second
        // pass, so the end is the same as without undo.
        click(UNDO_X, DEBUG_Y);
        click(UNDO_X, DEBUG_Y);      // back on Sub's Finish
        click(RUN_X, DEBUG_Y);
        waitFor(() -> w.getLine().getValueAt(2) == '1');
        assertEquals(2, w.getLine().getMachinePosition());
    }

    @Test
    @Order(Integer.MAX_VALUE)
    void runPressedWhileStepOverGoesLeavesOneThreadStepping() throws Exception {
        startSubFinish(" a");
        click(34, 383);
        endlessRightLeft();         // in Sub, which never ends
        click(UP_X, MENU_Y);
        debug();

        click(STEP_X, DEBUG_Y);
        click(STEP_X, DEBUG_Y);      // into Main, Start
        // Step over enters a Sub that never ends, so its thread keeps stepping when Run is
        // pressed.
        click(STEP_OVER_X, DEBUG_Y); // over Sub, which never ends
        click(RUN_X, DEBUG_Y);
        // Exactly one stepping thread may remain after Run.
        waitFor(() -> steppingThreads() == 1);
        click(RUN_X, STOP_Y);
        waitFor(() -> steppingThreads() == 0);
    }

    @Test
    void undoAfterMoreStepsThanTheLogHoldsTakesBackTheLastSteps() {
        // Pushes 600 elements, then pops from i = 599 down to i = 89, 511 pops in all. Each pop
        // must return the element pushed at that index, in reverse order.
        JDTUndoLog log = new JDTUndoLog();
        JDTUndoLogElement[] steps = new JDTUndoLogElement[600];
        for (int i = 0; i < steps.length; i++)
            log.Push(steps[i] = new JDTUndoLogElement());
        for (int i = steps.length - 1; i > steps.length - 512; i--)
            assertSame(steps[i], log.Pop());
    }

    @Test
    void draggingTheSignsOfALevelTransitionKeepsThemOnIt() throws Exception {
        newMachine(" a");
        place(START_X, 420, 230);
        // r is placed 10 px higher, which puts its input level with Start's output.
        place(R_X, 500, 220);       // r's input level with Start's output
        link(420, 230, 500, 220);
        JDTTransitionImpl t = (JDTTransitionImpl) transitions(w.getMachine()).get(0);
        // m_ConditionsPoint is read only after getBounds, here and after the drag.
        t.getBounds();
        Point label = new Point(t.m_ConditionsPoint);
        int x = label.x + EDITOR_X + 12, y = label.y + EDITOR_Y; // on the label, off the turn points under it

        // The first click selects the transition. The drag then starts on its sign label and moves
        // 20 px to the right.
        click(x, y);                // select the transition
        drag(x, y, x + 20, y);
        t.getBounds();
        // The sign label of a level transition must still be where it was before the drag.
        assertEquals(label, t.m_ConditionsPoint);
    }

    @Test
    void calculatorShowsAgainBesideTheComplexPanel() throws Exception {
        newMachine(" a");
        place(COMPLEX_X, 500, 230);
        click(POINTER_X, MENU_Y);
        click(500, 230);            // calculator and complex panel show
        // Hides the calculator directly, as another panel's showing would.
        EventQueue.invokeAndWait(() -> w.disableCalculator());
        // Selecting the machine again must show the calculator, so power can still be set.
        click(500, 230);            // selected again: the calculator shows again
        click(142, 333);            // Back -> 0
        click(165, 288);            // 3
        assertEquals(3, machine(9).getPower());
    }

    @Test
    void undoRestoresTapeAndHeadForEveryBasicMachine() throws Exception {
        newMachine(" ab");
        JDTComplexMachine parent = w.getMachine();
        // A write machine with only 'b' enabled.
        JDTMachineAlpha write = new JDTMachineAlpha(parent);
        write.setEnable('b', true);
        JDTMachine[] machines = {new JDTMachineLeft(parent), new JDTMachineRight(parent), new JDTMachineLeftWord(parent),
                new JDTMachineRightWord(parent), write, new JDTMachineK(parent)};
        // Each basic machine acts on a fresh line and then its action is undone.
        for (JDTMachine m : machines) {
            JDTLine line = new JDTLine(parent.getAlphabit());
            line.fromString(" ab a");            // head on the blank after the last word
            line.setMachinePosition(3, null);
            JDTUndoLogElementAction action = new JDTUndoLogElementAction(m, parent);
            m.doAction(line, action);
            line.undo(action);
            // After undo, the tape must read back unchanged, with the head at 3. The machine's
            // name in the message shows which one failed.
            assertEquals("ab a", line.toString(), m.getName());
            assertEquals(3, line.getMachinePosition(), m.getName());
        }
    }
}
