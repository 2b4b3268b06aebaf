/*
 * Controls the debug view of a machine: an editor panel, a list of compile errors, a call-stack
 * list, a debugger toolbar and an embedded FXMLLenta view. Selecting the view compiles the machine
 * through Platform.runLater. done() then either starts debugging and enables the toolbar, or keeps
 * the buttons disabled and opens the error pane. Debugger callbacks push the current machine into
 * the editor through Timer, mirror the machine stack into _stack and toggle the progress
 * indicator. initialize must run before initData, which builds the editor, debugger and timer
 * those callbacks use.
 */
package org.evvitor;

import com.garlanix.jdt.JDTCompiler;
import com.garlanix.jdt.JDTCompilerCallback;
import com.garlanix.jdt.JDTComplexMachine;
import com.garlanix.jdt.JDTDebugEnabler;
import com.garlanix.jdt.JDTDebuger;
import com.garlanix.jdt.JDTDebugerCallback;
import com.garlanix.jdt.JDTEditorPanel;
import com.garlanix.jdt.JDTMachine;
import com.garlanix.jdt.JDTTransition;

import java.io.IOException;
import java.net.URL;
import java.util.ResourceBundle;

import javafx.application.Platform;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.fxml.Initializable;
import javafx.scene.control.Button;
import javafx.scene.control.ListView;
import javafx.scene.control.ProgressIndicator;
import javafx.scene.control.SplitPane;
import javafx.scene.layout.AnchorPane;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.Region;

import org.evvitor.editor.EditorItemDebug;

/**
* FXML Controller class
*/
public class FXMLMachineDebugController extends EditorControllerBase implements Initializable, JDTCompilerCallback, JDTDebugEnabler, JDTDebugerCallback
{

    /**
     * Moves the selection mark from the previous current machine to the new one. When the debugger
     * has entered a different complex machine, the debug item switches to it before the editor is
     * asked to show the machine.
     */
    @Override
    public void debugerMachineChanged(final JDTComplexMachine p_Complex, JDTMachine p_Current)
    {
        if (_last_machine != null)
        {
            _last_machine.setSelected(false);
        }
        _last_machine = p_Current;
        _last_machine.setSelected(true);

        if (_debug.getMachine() != p_Complex)
        {
            _debug.setMachine(p_Complex);
            _timer.Update(_last_machine);
        }
        else
        {
            _timer.Update(_last_machine);
        }
    }
    /**
     * Created in initData, which therefore has to precede any debugger callback.
     */
    private Timer _timer = null;

    // While running, collects editor refresh requests and applies them periodically from a background thread
    class Timer implements Runnable
    {

        private JDTEditorPanel _parent;
        private JDTMachine _machine = null;
        private final Object _mutex = new Object();
        /**
         * Set by Update while the thread runs and consumed each cycle, so a burst of machine
         * changes within 100 ms leads to one navigation and repaint.
         */
        private boolean _update = false;
        private boolean _run = false;

        public Timer(JDTEditorPanel parent)
        {
            _parent = parent;
        }

        public void Start()
        {
            synchronized (_mutex)
            {
                if (_run == false)
                {
                    _run = true;
                    new Thread(this).start();
                }

            }
        }

        public void Stop()
        {
            synchronized (_mutex)
            {
                if (_run == true)
                {
                    _run = false;
                }

            }
        }

        /**
         * Always records the newest machine. While the thread runs, only the flag is set;
         * otherwise the editor navigates and repaints at once in the calling thread while _mutex
         * is held.
         */
        public void Update(JDTMachine p_Machine)
        {
            synchronized (_mutex)
            {
                _machine = p_Machine;
                if (_run == true)
                {
                    _update = true;
                }
                else
                {
                    if (_machine != null)
                    {
                        _editor.navigateToFit(_machine);
                    }
                    _editor.repaintAction(null);
                }

            }
        }

        @Override
        public void run()
        {
            boolean need_run = true;
            try
            {
                while (need_run == true)
                {

                    boolean update = false;
                    synchronized (_mutex)
                    {
                        // _run and the flag are read together, so after Stop one more cycle still
                        // applies a pending update before the thread exits.
                        need_run = _run;

                        update = _update;
                        _update = false;
                    }
                    Thread.sleep(100);
                    if (update == true)
                    {
                        // The machine is taken after the sleep, so it is the last one passed to
                        // Update during that cycle.
                        if (_machine != null)
                        {
                            _editor.navigateToFit(_machine);
                        }

                        _editor.repaintAction(null);
                    }

                }
            }
            catch (InterruptedException ex)
            {
            }
        }
    }

    @Override
    public void debugerFinish()
    {
    }
    private JDTMachine _last_machine = null;

    @FXML
    private ListView<String> _stack;
    @FXML
    private ListView _list;
    @FXML
    private AnchorPane _pane;
    @FXML
    private AnchorPane _anchor_pane_lenta;
    @FXML
    private SplitPane _split_pane;
    @FXML
    private Button _button_run;
    @FXML
    private Button _button_pause;
    @FXML
    private Button _button_stop;
    @FXML
    private Button _button_step;
    @FXML
    private Button _button_step_over;
    @FXML
    private Button _button_undo;

    /**
     * One row of the error list. The callers here fill either the machine or the transition and
     * leave the other null, and toString supplies the text the ListView shows.
     */
    class ErrorItem
    {

        private final JDTComplexMachine _parent;
        private final JDTMachine _machine;
        private final String _message;
        private final JDTTransition _transition;

        public ErrorItem(JDTComplexMachine m_Parent, JDTMachine p_Machine, JDTTransition p_Transition, String szMessage)
        {
            _parent = m_Parent;
            _machine = p_Machine;
            _transition = p_Transition;
            _message = szMessage;
        }

        public JDTComplexMachine getParent()
        {
            return _parent;
        }

        public JDTMachine getMachine()
        {
            return _machine;
        }

        public JDTTransition getTransition()
        {
            return _transition;
        }

        public String getMessage()
        {
            return _message;
        }

        @Override
        public String toString()
        {
            return _message;
        }
    }
    private FXMLLentaController _lenta_controller = null;
    private EditorItemDebug _debug = null;
    private JDTCompiler _compiled = null;
    private JDTDebuger _debuger = null;

    /**
     * List changes are queued on the FX thread in call order, so names appear and disappear in the
     * order of the callbacks.
     */
    @Override
    public void addStack(final JDTComplexMachine m_Machine)
    {
        Platform.runLater(new Runnable()
        {
            @Override
            public void run()
            {
                _stack.getItems().add(m_Machine.getName());
            }
        });
    }

    /**
     * Removes the most recently added name whatever machine is passed, so removals must pair with
     * addStack calls in last-in, first-out order.
     */
    @Override
    public void removeStack(final JDTComplexMachine m_Machine)
    {
        Platform.runLater(new Runnable()
        {
            @Override
            public void run()
            {
                _stack.getItems().remove(_stack.getItems().size() - 1);
            }
        });
    }
    private ErrorItem _last_error = null;
    private FXMLMachineEditorController _editor_controler = null;
    @FXML
    private BorderPane _border_pane;
    @FXML
    private ProgressIndicator _progress;

    /**
     * Initializes the controller class.
     */
    @Override
    public void initialize(URL url, ResourceBundle rb)
    {
        initializeEditor(_pane);
        _progress.setVisible(false);

        try
        {
            // Loads the lenta view and keeps its controller, which initData later hands the debug
            // line to.
            FXMLLoader loader = new FXMLLoader(getClass().getResource("FXMLLenta.fxml"));
            AnchorPane node = loader.load();
            _anchor_pane_lenta.getChildren().add(node);
            _lenta_controller = loader.getController();

            // Anchoring all four sides at zero makes the lenta view fill _anchor_pane_lenta.
            AnchorPane.setBottomAnchor(node, 0.0);
            AnchorPane.setRightAnchor(node, 0.0);
            AnchorPane.setTopAnchor(node, 0.0);
            AnchorPane.setLeftAnchor(node, 0.0);


        }
        catch (IOException ex)
        {
            // If loading fails, only the stack trace is printed and _lenta_controller stays null.
            ex.printStackTrace();
        }



        // recreate_line is queued, so it runs after initialize has returned.
        Platform.runLater(new Runnable()
        {
            @Override
            public void run()
            {
                _lenta_controller.recreate_line();
            }
        });

        // Selecting a row highlights its error. A cleared selection reports null and is ignored,
        // so the previous highlight stays until clear or another selection.
        _list.getSelectionModel().selectedItemProperty().addListener(new ChangeListener()
        {

            @Override
            public void changed(ObservableValue observable, Object oldValue, Object newValue)
            {

                if (newValue != null)
                {
                    SelectError((ErrorItem) newValue);
                }

            }
        });
    }

    @FXML
    private void handleToolbar(ActionEvent event)
    {
        // Before initData there is no debugger, so toolbar clicks do nothing.
        if (_debuger == null)
        {
            return;
        }

        // Each button maps to one debugger command by comparing the event source.
        if (event.getSource() == _button_run)
        {
            _debuger.doRun();
        }
        if (event.getSource() == _button_pause)
        {
            _debuger.doPause();
        }
        if (event.getSource() == _button_stop)
        {
            _debuger.stopDebug();
        }
        if (event.getSource() == _button_step)
        {
            _debuger.doStep();
        }
        if (event.getSource() == _button_step_over)
        {
            _debuger.doStepOver();
        }
        if (event.getSource() == _button_undo)
        {
            _debuger.doStepUndo();
        }
    }

    public void OnClose()
    {
        if (_debuger != null)
        {
            _debuger.stopDebug();
        }
    }

    /**
     * Clears the marks of the previously selected error, marks the new one and brings it into
     * view. A transition is navigated after a machine, so when both are set the view ends on the
     * transition.
     */
    private void SelectError(ErrorItem item)
    {
        if (_last_error != null)
        {
            if (_last_error.getMachine() != null)
            {
                _last_error.getMachine().setError(false);
            }
            if (_last_error.getTransition() != null)
            {
                _last_error.getTransition().setError(false);
            }
        }

        _last_error = item;
        if (item != null)
        {
            if (item.getMachine() != null)
            {
                item.getMachine().setError(true);
                _editor.navigateToFit(item.getMachine());
            }
            if (item.getTransition() != null)
            {
                item.getTransition().setError(true);
                _editor.navigateToFit(item.getTransition());
            }
            // An error in another complex machine switches the debug item to that machine;
            // otherwise the current one is only repainted.
            if (_debug.getMachine() != item.getParent())
            {
                _debug.setMachine(item.getParent());
            }
            else
            {
                _editor.repaintAction(null);
            }
        }
    }

    /**
     * The editor must exist before the timer that drives it, and the lenta controller loaded in
     * initialize must already be there to take the line.
     */
    public void initData(EditorItemDebug debug, FXMLMachineEditorController editor_controler) throws IOException
    {
        _debug = debug;
        _content = debug;
        _editor_controler = editor_controler;

        _editor = new JDTEditorPanel(this, debug, false);
        _lenta_controller.setLine(debug.getLine());
        _debuger = new JDTDebuger(debug.getLine(), debug.getMachine(), this, this);
        _editor_controler.SetDebuger(_debuger);
        _timer = new Timer(_editor);
        repaintContext();
    }

    /**
     * _compiled serves as a guard: while a compile is pending, selecting again starts no second
     * one. The clear-and-repaint runnable is queued before the compiler, so old rows and marks are
     * removed before the compiler's run begins.
     */
    public synchronized void OnSelected(boolean bSelect)
    {
        if (bSelect)
        {
            if (_compiled == null)
            {
                _compiled = new JDTCompiler(_debug.getMachine(), this, false);
                Platform.runLater(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        clear();
                        repaintContext();
                    }
                });
                Platform.runLater(_compiled);
            }
        }
        else
        {
            // Deselecting only removes error marks and rows; it does not stop the debugger.
            clear();
        }
    }

    private void clear()
    {
        if (_list.getItems().size() > 0)
        {
            for (Object o : _list.getItems())
            {
                ErrorItem e = (ErrorItem) o;
                if (e.getMachine() != null)
                {
                    e.getMachine().setError(false);
                }
                if (e.getTransition() != null)
                {
                    e.getTransition().setError(false);
                }
            }
            _list.getItems().clear();
        }
    }

    @Override
    public void addErrorMachine(JDTComplexMachine m_Parent, JDTMachine p_Target, String szMessage)
    {
        _list.getItems().add(new ErrorItem(m_Parent, p_Target, null, szMessage));
    }

    @Override
    public void addErrorTransition(JDTComplexMachine m_Parent, JDTTransition p_Target, String szMessage)
    {
        _list.getItems().add(new ErrorItem(m_Parent, null, p_Target, szMessage));
    }

    /**
     * Releases the compile guard so the next selection compiles again. A clean compile enables
     * debugging, and any error disables it.
     */
    @Override
    public synchronized void done(boolean bErrors)
    {
        _compiled = null;
        SetEnable(!bErrors);
    }

    private void SetEnable(boolean enable)
    {
        if (enable == true)
        {
            if (_debuger != null)
            {
                _debuger.doDebug();
            }

            // A divider at 1.0 hides the error list while debugging.
            _split_pane.setDividerPositions(1.0);
        }
        else
        {
            // On errors, the error pane is opened only when it is nearly hidden: a divider at 1.0
            // moves to 0.7, while one left at 0.6 stays.
            double[] pos = _split_pane.getDividerPositions();
            if (pos != null)
            {
                if ((pos.length > 0) && (pos[0] > 0.95f))
                {
                    _split_pane.setDividerPositions(0.7f);
                }
            }

        }
        // All six toolbar buttons share one enabled state.
        _button_run.disableProperty().setValue(!enable);
        _button_pause.disableProperty().setValue(!enable);
        _button_stop.disableProperty().setValue(!enable);
        _button_step.disableProperty().setValue(!enable);
        _button_step_over.disableProperty().setValue(!enable);
        _button_undo.disableProperty().setValue(!enable);

    }

    @Override
    public void enableDebug(JDTDebuger m_Debuger)
    {
        // While the debugger runs, the editor controller is disabled and the progress indicator is
        // shown; disableDebug reverses both.
        _editor_controler.SetEnable(false);

        Platform.runLater(new Runnable()
        {
            @Override
            public void run()
            {
                _progress.setVisible(true);
                _progress.setMaxHeight(Region.USE_COMPUTED_SIZE);
                _border_pane.layout();
            }
        });
    }

    @Override
    public void disableDebug()
    {
        _editor_controler.SetEnable(true);

        Platform.runLater(new Runnable()
        {
            @Override
            public void run()
            {
                _progress.setVisible(false);
                _border_pane.layout();
            }
        });
    }
}
