/*
 * Drives the JavaFX front end from start to finish. Each test loads FXMLDocument.fxml into a new
 * Stage, then presses buttons, fills in wizards and fires synthetic mouse events on the machine
 * canvas. All of this work goes through fx, which runs it on the FX thread and waits for it. The
 * scene field follows the last main window opened, so tree(), tabs(), content() and fire act on
 * that window. The builder helpers newProject, newMachine, place, link and twoMachines put
 * together a project whose Outer machine holds Inner, and the save/load and debugger tests then
 * work on it. The FX platform is started once and stays up, so closeWindows closes every stage
 * after each test.
 */
package org.evvitor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.garlanix.jdt.JDTActionDragNDrop;
import com.garlanix.jdt.JDTComplexMachine;
import com.garlanix.jdt.JDTMachine;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import javafx.application.Platform;
import javafx.event.EventType;
import javafx.fxml.FXMLLoader;
import javafx.geometry.Point2D;
import javafx.scene.Node;
import javafx.scene.Parent;
import javafx.scene.Scene;
import javafx.scene.canvas.Canvas;
import javafx.scene.control.Button;
import javafx.scene.control.ButtonBase;
import javafx.scene.control.Label;
import javafx.scene.control.ListView;
import javafx.scene.control.Tab;
import javafx.scene.control.TabPane;
import javafx.scene.control.TextArea;
import javafx.scene.control.TextField;
import javafx.scene.control.TreeView;
import javafx.scene.input.MouseButton;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.AnchorPane;
import javafx.scene.layout.HBox;
import javafx.stage.Stage;
import javafx.stage.Window;

import org.evvitor.editor.EditorItem;
import org.evvitor.editor.EditorItemDebug;
import org.evvitor.editor.EditorItemMachine;
import org.evvitor.editor.EditorItemProject;
import org.evvitor.editor.ProjectItem;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

/** The JavaFX front end driven through its views and controllers, as Evvitor joins them (needs an X display). */
@Timeout(value = 120, unit = TimeUnit.SECONDS) // room for a busy machine
class EvvitorTest {

    // canvas points on the editor's 40 px grid (left top 47,72), so a machine placed there is found there again
    private static final double X1 = 107, X2 = 227, X3 = 347, X4 = 467, Y = 132;

    /**
     * Set by openMain to the newest main window's scene. Every lookup helper reads it, so a second
     * openMain moves them all onto the second window.
     */
    private Scene scene;
    private final List<Stage> stages = new ArrayList<>();

    /**
     * Starts the FX toolkit once for the class. The latch is counted down either by the startup
     * callback or by the catch branch.
     */
    @BeforeAll
    static void startFx() throws Exception {
        CountDownLatch started = new CountDownLatch(1);
        try {
            // Platform.startup throws IllegalStateException when the toolkit already runs in this
            // JVM, for example when another test class started it. The catch below counts down by
            // hand in that case.
            Platform.startup(started::countDown);
        } catch (IllegalStateException already) {
            started.countDown();
        }
        assertTrue(started.await(20, TimeUnit.SECONDS));
        // Without this, closing the last stage between tests would shut the platform down, and
        // later runLater calls would never run.
        Platform.setImplicitExit(false);
    }

    @AfterEach
    void closeWindows() throws Exception {
        fx(() -> {
            // The list is copied first, because closing a stage removes it from
            // Window.getWindows() while the loop is still walking it.
            for (Window w : new ArrayList<>(Window.getWindows())) {
                if (w instanceof Stage s) {
                    s.close();
                }
            }
            return null;
        });
    }

    /** Runs on the FX thread and waits, bounded. */
    private static <T> T fx(Callable<T> call) throws Exception {
        // A FutureTask hands back the callable's result, and get rethrows anything thrown on the
        // FX thread as an ExecutionException. The 20 s bound turns a stalled FX thread into a
        // failed test instead of a hang.
        FutureTask<T> task = new FutureTask<>(call);
        Platform.runLater(task);
        return task.get(20, TimeUnit.SECONDS);
    }

    /** Lets the runLater work queued so far happen. */
    private static void settle() throws Exception {
        // runLater keeps order, so any task queued during the first round trip has run before the
        // second one returns. The effect of a runLater made from inside a runLater has therefore
        // taken place.
        fx(() -> null);
        fx(() -> null);
    }

    private FXMLDocumentController openMain() throws Exception {
        return fx(() -> {
            // The controller is returned so a test can hand it to ProjectItem as the loaded
            // project's target.
            FXMLLoader loader = new FXMLLoader(Evvitor.class.getResource("FXMLDocument.fxml"));
            Stage stage = new Stage();
            stage.setScene(new Scene(loader.load()));
            stage.show();
            stages.add(stage);
            scene = stage.getScene();
            return loader.getController();
        });
    }

    private static Stage window(String title) {
        // Returns the first showing Stage whose title matches exactly, or null. The wizard helper
        // relies on the null to know that a wizard has closed.
        for (Window w : Window.getWindows()) {
            if (w instanceof Stage s && title.equals(s.getTitle()) && s.isShowing()) {
                return s;
            }
        }
        return null;
    }

    private static ButtonBase button(Parent root, String text) {
        // Depth-first search in child order for an enabled ButtonBase with the exact text. It
        // returns the first match, or null.
        for (Node n : root.getChildrenUnmodifiable()) {
            if (n instanceof ButtonBase b && text.equals(b.getText()) && !b.isDisable()) {
                return b;
            }
            if (n instanceof Parent p) {
                // A ButtonBase's own children are skin nodes, so the search does not descend into
                // them.
                ButtonBase b = p instanceof ButtonBase ? null : button(p, text);
                if (b != null) {
                    return b;
                }
            }
        }
        return null;
    }

    private void fire(String id) throws Exception {
        // id is a CSS selector such as "#button_new_machine". The cast fails if the node found is
        // not a button.
        fx(() -> {
            ((ButtonBase) scene.lookup(id)).fire();
            return null;
        });
    }

    private void layout() {
        // applyCss comes first so that nodes added since the last pulse get their skins before
        // layout sizes them. Lookups into skinned controls depend on this.
        scene.getRoot().applyCss();
        scene.getRoot().layout();
    }

    @SuppressWarnings("unchecked")
    private TreeView<EditorItem> tree() {
        // The cast is unchecked. It holds because the tree's items carry EditorItem values, as the
        // tests read them with getValue().getName().
        return (TreeView<EditorItem>) scene.lookup("#tree_view");
    }

    private TabPane tabs() {
        return (TabPane) scene.lookup("#tab_pane");
    }

    /** Runs a wizard as a user does: types the name, picks the preset if given, presses Next until it closes. */
    private void wizard(String title, String name, String preset) throws Exception {
        // Everything happens in one FX task. The preset selector is pressed on the page reached by
        // the first Next.
        fx(() -> {
            Parent root = window(title).getScene().getRoot();
            ((TextField) root.lookup("#_text")).setText(name);
            ((Button) root.lookup("#next")).fire();
            if (preset != null) {
                ((Button) root.lookup(preset)).fire();
            }
            ((Button) root.lookup("#next")).fire();
            return null;
        });
        // A wizard that is still showing means a Next was refused, for example because of a
        // duplicate name.
        assertNull(fx(() -> window(title)));
    }

    private void newProject(String name) throws Exception {
        fire("#button_new_project");
        // With this preset, the project alphabet becomes " 01", as
        // newProjectAndMachinesShowInTreeAndTabs asserts.
        wizard("New Project Wizard", name, "#_z2");
    }

    private EditorItemMachine newMachine(String name) throws Exception {
        fire("#button_new_machine");
        wizard("New Machine Wizard", name, null);
        // Relies on the wizard selecting the new machine's tab. The tab's user data is the
        // EditorItemMachine that tests later draw in.
        return fx(() -> {
            layout();
            return (EditorItemMachine) tabs().getSelectionModel().getSelectedItem().getUserData();
        });
    }

    private Node content() {
        layout(); // a SplitPane shows its items to lookup once it has its skin
        // Must run on the FX thread, like every caller here, because it lays out the scene.
        return tabs().getSelectionModel().getSelectedItem().getContent();
    }

    private void click(EventType<MouseEvent> type, double x, double y) {
        // The canvas is taken as the first child of the #_pane AnchorPane in the selected tab's
        // content.
        Canvas canvas = (Canvas) ((AnchorPane) content().lookup("#_pane")).getChildren().get(0);
        // Canvas-local points become scene points, so the handlers see the same spot the test
        // names. For example (X2, Y) lands on the canvas point (227, 132) wherever the canvas
        // sits.
        Point2D p = canvas.localToScene(x, y);
        // Fired straight at the canvas, so no hit testing takes place. Screen coordinates equal
        // scene coordinates, and primaryButtonDown is true even on MOUSE_MOVED.
        canvas.fireEvent(new MouseEvent(type, p.getX(), p.getY(), p.getX(), p.getY(), MouseButton.PRIMARY, 1,
                false, false, false, false, true, false, false, false, false, false, null));
    }

    private void press(double x, double y) {
        // The move comes first so the editor knows the pointer position before the press and the
        // release at the same point.
        click(MouseEvent.MOUSE_MOVED, x, y);
        click(MouseEvent.MOUSE_PRESSED, x, y);
        click(MouseEvent.MOUSE_RELEASED, x, y);
    }

    /** Picks a tool from the editor tool bar and clicks it onto the canvas. */
    private void place(String tool, double x, double y) throws Exception {
        // The tool button and the canvas clicks share one FX task, so no other event gets between
        // picking the tool and using it.
        fx(() -> {
            ((ButtonBase) content().lookup(tool)).fire();
            press(x, y);
            return null;
        });
    }

    /** Link tool: joins the machines at the given canvas x positions, in order. */
    private void link(double... xs) throws Exception {
        fx(() -> {
            ((ButtonBase) content().lookup("#button_link")).fire();
            // Consecutive positions are joined pairwise. For xs = {X1, X2, X3}, the loop clicks X1
            // then X2, and X2 then X3, which makes two transitions. Fewer than two positions make
            // none.
            for (int i = 0; i + 1 < xs.length; i++) {
                press(xs[i], Y);
                press(xs[i + 1], Y);
            }
            return null;
        });
    }

    /** Inner: Start, r with power 2, Finish. Outer: Start, write '1', Inner dropped from the tree, Finish. */
    private EditorItemMachine[] twoMachines() throws Exception {
        // Inner ends up with three machines and two transitions. Outer ends up with four machines
        // and three transitions, which projectWithMachineInsideAnotherSavesAndLoadsBack asserts.
        newProject("P");
        EditorItemMachine inner = newMachine("Inner");
        place("#button_start", X1, Y);
        place("#button_r_small", X2, Y);
        fx(() -> {
            ((ButtonBase) content().lookup("#button_arrow")).fire();
            press(X2, Y); // select the r just placed: its power pane shows
            return null;
        });
        settle(); // the pointer learns the offset when it paints
        fx(() -> {
            // The "+" in the selected r's power pane gives the power 2 that the javadoc names.
            button((Parent) content(), "+").fire();
            return null;
        });
        place("#button_finish", X3, Y);
        link(X1, X2, X3);

        EditorItemMachine outer = newMachine("Outer");
        place("#button_start", X1, Y);
        place("#button_lambda", X2, Y);
        fx(() -> {
            ((ButtonBase) content().lookup("#button_arrow")).fire();
            press(X2, Y); // select the write machine: its alphabet pane shows
            return null;
        });
        settle();
        fx(() -> {
            // The search is limited to #_property_pane, so the "1" found is the alphabet sign
            // button there and not another button with that text.
            button((Parent) content().lookup("#_property_pane"), "1").fire();
            FXMLMachineEditorController editor = (FXMLMachineEditorController) outer.getDrawContext();
            editor.setAction(new JDTActionDragNDrop(editor._editor, outer, inner.getMachine())); // as a drop from the tree
            // With the drag-and-drop action set, this press places Inner at X3 in Outer.
            press(X3, Y);
            return null;
        });
        place("#button_finish", X4, Y);
        // Four points give three transitions: Start to write, write to Inner, and Inner to Finish.
        link(X1, X2, X3, X4);
        return new EditorItemMachine[] {inner, outer};
    }

    private static int count(java.util.Enumeration<?> e) {
        // Collections.list drains the enumeration, so the same enumeration cannot be counted
        // twice.
        return Collections.list(e).size();
    }

    @Test
    void newProjectAndMachinesShowInTreeAndTabs() throws Exception {
        openMain();
        // There is no project yet, so New machine starts disabled.
        assertTrue(fx(() -> scene.lookup("#button_new_machine").isDisable()));
        fx(() -> { // a double click on the empty tree, where nothing is selected, does nothing
            tree().fireEvent(new MouseEvent(MouseEvent.MOUSE_CLICKED, 20, 20, 20, 20, MouseButton.PRIMARY, 2,
                    false, false, false, false, false, false, false, false, false, false, null));
            return null;
        });
        newProject("P");
        assertEquals("P", fx(() -> tree().getRoot().getValue().getName()));
        // The alphabet prints with its blank first, as " 01".
        assertEquals(" 01", fx(() -> ((EditorItemProject) tree().getRoot().getValue()).getProject().getAlphabit().toString()));

        newMachine("A");
        EditorItemMachine b = newMachine("B");
        // Tree children and tabs both follow creation order.
        assertEquals(List.of("A", "B"), fx(() -> tree().getRoot().getChildren().stream().map(t -> t.getValue().getName()).toList()));
        assertEquals(List.of("A", "B"), fx(() -> tabs().getTabs().stream().map(Tab::getText).toList()));

        // a name the project already has is refused
        fire("#button_new_machine");
        assertTrue(fx(() -> {
            Parent root = window("New Machine Wizard").getScene().getRoot();
            ((TextField) root.lookup("#_text")).setText("A");
            // Typing a name that already exists disables Next, so the wizard cannot finish.
            return root.lookup("#next").isDisable();
        }));
        fx(() -> { window("New Machine Wizard").close(); return null; });

        // newMachine left B's tab selected, so this Delete machine removes B from the tree, the
        // tabs and the project.
        fx(() -> { button((Parent) content(), "Delete machine").fire(); return null; });
        assertEquals(List.of("A"), fx(() -> tree().getRoot().getChildren().stream().map(t -> t.getValue().getName()).toList()));
        assertEquals(1, fx(() -> tabs().getTabs().size()));
        // b still refers to the same project, which no longer holds B.
        assertFalse(b.getProject().isContainMachine("B"));

        // New project on an open one asks first; "Don't save" clears it and starts the wizard
        fire("#button_new_project");
        // The Warning dialog appears because a project is open. "Don't save" both clears the
        // project and opens the wizard, as the next asserts check.
        fx(() -> { button(window("Warning").getScene().getRoot(), "Don't save").fire(); return null; });
        settle();
        assertNull(fx(() -> tree().getRoot()));
        assertTrue(fx(() -> window("New Project Wizard") != null));
    }

    @Test
    void tapeRowBuiltAgainHasOneButtonPerCell() throws Exception {
        // Only the loader is created off the FX thread. load itself runs inside fx.
        FXMLLoader loader = new FXMLLoader(Evvitor.class.getResource("FXMLLenta.fxml"));
        HBox row = fx(() -> {
            Stage stage = new Stage();
            stage.setScene(new Scene(loader.load(), 400, 40));
            stage.show();
            return (HBox) stage.getScene().lookup("#_pane");
        });
        settle(); // the row follows its width from now on
        // The row is widened after the first settle, so it has to follow a width change and not
        // only its starting size.
        fx(() -> { row.getScene().getWindow().setWidth(700); return null; });
        settle();
        fx(() -> { ((FXMLLentaController) loader.getController()).recreate_line(); return null; }); // as the debug tab does
        // The cast binds to getWidth before the division, so this is integer division. A row 700
        // px wide would need 700 / 60 = 11 buttons.
        assertEquals(fx(() -> (int) row.getWidth() / 60), fx(() -> row.getChildren().size()));
    }

    @Test
    void newProjectWizardSortsTheTypedAlphabetAndDoesNotCallItsFirstSignTheBlank() throws Exception {
        openMain();
        fire("#button_new_project");
        String labels = fx(() -> {
            Parent root = window("New Project Wizard").getScene().getRoot();
            ((TextField) root.lookup("#_text")).setText("P");
            ((Button) root.lookup("#next")).fire();
            ((TextArea) root.lookup("#_text")).setText("x01");
            // The label texts are captured before Next closes the page, so the assertion can look
            // at what the page offered.
            String texts = root.lookupAll(".label").stream().map(n -> ((Label) n).getText()).toList().toString();
            ((Button) root.lookup("#next")).fire();
            return texts;
        });
        // The signs are expected sorted by character code: '0' (48), then '1' (49), then 'x'
        // (120), which gives "01x".
        assertEquals("01x", fx(() -> ((EditorItemProject) tree().getRoot().getValue()).getProject().getAlphabit().toString()));
        assertFalse(labels.contains("blank"), labels);
    }

    @Test
    void projectWithMachineInsideAnotherSavesAndLoadsBack() throws Exception {
        openMain();
        EditorItemMachine[] m = twoMachines();
        JDTComplexMachine outer = m[1].getMachine();
        // Outer holds Start, the write machine, Inner and Finish, joined by three transitions.
        assertEquals(4, count(outer.getMachineCollection()));
        assertEquals(3, count(outer.getTransitionCollection()));

        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        fx(() -> {
            // m[0] and m[1] share one project, so this serializes both machines.
            m[0].getProject().doSerialize(new DataOutputStream(bytes));
            return null;
        });

        // A second main window. From here on, scene and every lookup refer to it.
        FXMLDocumentController doc2 = openMain();
        // Builds the project from the saved bytes into the second window's tree, which the next
        // line reads.
        fx(() -> new ProjectItem("P", doc2, new DataInputStream(new ByteArrayInputStream(bytes.toByteArray())), doc2, doc2));
        assertEquals(List.of("Inner", "Outer"), fx(() -> tree().getRoot().getChildren().stream().map(t -> t.getValue().getName()).toList()));
        ProjectItem loaded = ((EditorItemProject) fx(() -> tree().getRoot().getValue())).getProject();
        JDTComplexMachine outer2 = loaded.getMachine("Outer").getMachine();
        JDTComplexMachine inside = null;
        // Looks for the one complex machine among the loaded Outer's machines. If none were
        // complex, inside would stay null and getName would throw.
        for (Object o : Collections.list(outer2.getMachineCollection())) {
            if (((JDTMachine) o).isComplex()) {
                inside = (JDTComplexMachine) o;
            }
        }
        assertEquals("Inner", inside.getName());
        // The loaded Inner keeps its own three machines, so nesting survives the round trip.
        assertEquals(3, count(inside.getMachineCollection()));
        assertEquals(3, count(outer2.getTransitionCollection()));
    }

    /** Waits, up to 30 s, until the condition holds; the caller asserts what it waited for. */
    private static void waitUntil(Callable<Boolean> done) throws Exception {
        // Polls every 20 ms for up to 30 s. It returns quietly on timeout, and the condition is
        // checked at least once.
        long end = System.currentTimeMillis() + 30000;
        while (!done.call() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
    }

    /** Waits until the debugger's thread has ended: the tab's progress indicator hides. */
    private void waitStopped() throws Exception {
        // busy touches the scene, so every call to it goes through fx.
        Callable<Boolean> busy = () -> content().lookup("#_progress").isVisible();
        waitUntil(() -> !fx(busy));
        assertFalse(fx(busy), "the debugger still runs");
    }

    /** Presses Debug on the open machine and returns its debug tab, laid out, so the scene finds the tab's buttons. */
    private EditorItemDebug openDebugTab() throws Exception {
        // Debug opens a new tab through runLater, so settle lets it appear before the selected tab
        // is read.
        fx(() -> { button((Parent) content(), "Debug").fire(); return null; });
        settle();
        return fx(() -> {
            // content() is called for its layout, so later scene lookups find the debug tab's
            // buttons.
            content();
            return (EditorItemDebug) tabs().getSelectionModel().getSelectedItem().getUserData();
        });
    }

    /** The debug tab's call stack, as it shows. */
    @SuppressWarnings("unchecked")
    private List<String> stack() {
        // A copy, so that the caller gets a list that no longer changes with the view.
        return List.copyOf(((ListView<String>) content().lookup("#_stack")).getItems());
    }

    @Test
    void debugTabStepsRunsAndUndoesOnTheTape() throws Exception {
        openMain();
        EditorItemMachine[] m = twoMachines();
        EditorItemDebug debug = openDebugTab();
        assertEquals("Debug - Outer", debug.getName());
        // #_list holds compile errors. It is empty because both machines are complete.
        assertEquals(0, fx(() -> ((ListView<?>) content().lookup("#_list")).getItems().size()));

        fire("#_button_step"); // into Outer
        fire("#_button_step"); // Start
        fire("#_button_step"); // write '1'
        // The tape is read directly from the debug item's line. Cell 0 holds the sign just
        // written.
        assertEquals('1', debug.getLine().getValueAt(0));
        fire("#_button_step"); // into Inner
        settle();
        assertEquals(List.of("Outer", "Inner"), fx(this::stack));
        // Two undos take back entering Inner and the write, leaving a blank in cell 0.
        fire("#_button_undo");
        fire("#_button_undo");
        assertEquals(' ', debug.getLine().getValueAt(0));

        fire("#_button_run");
        // The head reaches 2 once Inner's r has run twice.
        waitUntil(() -> debug.getLine().getMachinePosition() == 2);
        assertEquals(2, debug.getLine().getMachinePosition()); // r twice inside Inner
        waitStopped(); // the run began before the head moved, and goes on to the Finish
        assertEquals('1', debug.getLine().getValueAt(0));
        // The first text field in the tape view shows cell 0.
        Callable<String> cell = () -> ((TextField) content().lookup("#_anchor_pane_lenta").lookup(".text-field")).getText();
        waitUntil(() -> "1".equals(fx(cell))); // the tape view catches up every 100 ms
        assertEquals("1", fx(cell));

        for (int i = 0; i < 5; i++) {
            fire("#_button_undo"); // back before Inner, after a finished run
        }
        fire("#_button_step_over"); // its progress indicator is asked for before this returns
        waitStopped(); // the head is at 2 before Step over leaves Inner
        assertEquals(2, debug.getLine().getMachinePosition()); // over the whole of Inner

        fire("#_button_undo"); // back into Inner, before it is left
        assertEquals(List.of("Outer", "Inner"), fx(this::stack));
        fire("#_button_step"); // leaves Inner for Outer again
        fire("#_button_step"); // leaves Outer
        assertEquals(List.of(), fx(this::stack));
        fire("#_button_step"); // goes on from the top without error
    }

    /**
     * Repeats Step over followed at once by Undo, with the Undo 0 to 12 ms late in successive
     * rounds. Each round must end in a finished run with no exception on any thread.
     */
    @Test
    void undoWhileStepOverStillStepsLetsTheStepFinishFirst() throws Exception {
        openMain();
        twoMachines();
        EditorItemDebug debug = openDebugTab();
        // Copy-on-write because the handler adds from other threads while the test thread reads.
        List<Throwable> thrown = new java.util.concurrent.CopyOnWriteArrayList<>();
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        // Exceptions thrown on the debugger's own threads reach only the default handler, so it is
        // swapped in to collect them.
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> thrown.add(e));
        try {
            fire("#_button_run");
            waitUntil(() -> debug.getLine().getMachinePosition() == 2);
            waitStopped();
            // 13 rounds give waits of 0 to 12 ms.
            for (int i = 0; i < 13; i++) {
                for (int u = 0; u < 5; u++) {
                    fire("#_button_undo"); // back before Inner
                }
                int wait = i;
                fx(() -> { // Undo 0 to 12 ms after Step over, while it still steps
                    ((ButtonBase) scene.lookup("#_button_step_over")).fire();
                    // Sleeping on the FX thread holds the Undo back while the Step-over thread
                    // goes on.
                    Thread.sleep(wait);
                    ((ButtonBase) scene.lookup("#_button_undo")).fire();
                    return null;
                });
                fire("#_button_run");
                waitUntil(() -> fx(this::stack).isEmpty()); // the run has left Outer
                waitStopped();
                assertEquals(2, debug.getLine().getMachinePosition(), "round " + i);
                assertEquals(List.of(), fx(this::stack), "round " + i);
                assertTrue(thrown.isEmpty(), thrown.toString());
            }
        } finally {
            // The previous handler is restored even when a round fails.
            Thread.setDefaultUncaughtExceptionHandler(before);
        }
    }

    @Test
    void debugTabListsCompileErrors() throws Exception {
        openMain();
        newProject("P");
        newMachine("A");
        // Start followed by an r with no Finish gives at least one compile error.
        place("#button_start", X1, Y);
        place("#button_r_small", X2, Y);
        link(X1, X2);
        openDebugTab();
        assertTrue(fx(() -> ((ListView<?>) content().lookup("#_list")).getItems().size() > 0));
        // With compile errors listed, Run stays disabled.
        assertTrue(fx(() -> content().lookup("#_button_run").isDisable()));
    }
}
