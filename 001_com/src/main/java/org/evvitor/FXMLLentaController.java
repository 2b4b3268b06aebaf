/*
 * Shows a horizontal window of editable cells over a JDTLine, starting at line index
 * lenta_position; each cell is a TextField wrapped in a toggle button. The number of cells follows
 * the pane width, one cell per 60 pixels. Typing a character writes it into the line, pressing a
 * cell moves the machine position there, and the left and right buttons slide the window by one.
 * Line notifications reach refreshLine either directly or through the Timer thread, and
 * refreshLine merges them into a single pending FX-thread redraw guarded by _counter.
 */
package org.evvitor;

import com.garlanix.jdt.IJDTLineObserver;
import com.garlanix.jdt.JDTLine;

import java.net.URL;
import java.util.ResourceBundle;
import java.util.Vector;

import javafx.application.Platform;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.control.Button;
import javafx.scene.control.TextField;
import javafx.scene.control.ToggleButton;
import javafx.scene.control.ToggleGroup;
import javafx.scene.image.ImageView;
import javafx.scene.layout.HBox;

/**
 * FXML Controller class
 */
public class FXMLLentaController implements Initializable, IJDTLineObserver
{

    /**
     * Line index shown in the leftmost cell, so cell i maps to index lenta_position + i. Only
     * shiftTable changes it, and it has no bound, so it may become negative.
     */
    private int lenta_position;
    private JDTLine _line = null;
    /**
     * _fields and _buttons run in parallel: element i of each belongs to the same cell, which is
     * also the i-th child of _pane.
     */
    private Vector<TextField> _fields;
    private Vector<javafx.scene.control.ToggleButton> _buttons;
    @FXML
    private HBox _pane;
    /**
     * Cell width in pixels used to turn the pane width into a cell count, e.g. 400 / 60 gives 6
     * cells.
     */
    private final static int _SIZE = 60;
    /**
     * One shared group, so at most one cell appears selected, matching the single machine
     * position.
     */
    private ToggleGroup _group = new ToggleGroup();
    @FXML
    private Button _button_left;
    @FXML
    private Button _button_right;
    @FXML
    private ImageView _image;

    /**
     * Counts queued redraws. refreshLine also locks the instance itself, so its test and its
     * increment happen as one step.
     */
    public class SynchronizedCounter
    {
        private int value = 0;

        public synchronized int getValue()
        {
            return value;
        }

        public synchronized int increment()
        {
            return ++value;
        }

        public synchronized int decrement()
        {
            return --value;
        }
    }

    // While observing, collects refresh requests and applies them periodically from a background thread
    class Timer implements Runnable
    {

        private FXMLLentaController _parent;
        private final Object _mutex = new Object();
        /**
         * Set by UpdateLine while the thread runs and cleared by the thread each cycle, so many
         * notifications within one 100 ms cycle give a single refresh.
         */
        private boolean _update_line = false;
        private boolean _run = false;

        public Timer(FXMLLentaController parent)
        {
            _parent = parent;
        }

        public void Start()
        {
            synchronized (_mutex)
            {
                if (_run == false)
                {
                    // _run is set before the thread starts, so its first loop iteration already
                    // sees true. A second Start while it runs creates no extra thread.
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
                    // The thread notices this on its next cycle and is not interrupted.
                    _run = false;
                }

            }
        }

        /**
         * While the thread runs, only the flag is set. Otherwise refreshLine is called at once in
         * the notifying thread while _mutex is held.
         */
        public void UpdateLine()
        {
            try
            {
                synchronized (_mutex)
                {
                    if (_run == true)
                    {
                        _update_line = true;
                    }
                    else
                    {
                        _parent.refreshLine();
                    }
                }
                // Each notification is followed by a 10 ms pause in the notifying thread. An
                // interrupt ends the pause early and is discarded.
                Thread.sleep(10);
            }
            catch (InterruptedException ex)
            {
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

                    boolean update_line = false;
                    synchronized (_mutex)
                    {
                        // _run and the flag are read together, so after Stop the loop still sleeps
                        // once, applies a pending refresh, then exits.
                        need_run = _run;

                        update_line = _update_line;
                        _update_line = false;
                    }
                    // Sleeping outside the lock lets UpdateLine set the flag during the wait.
                    Thread.sleep(100);
                    if (update_line == true)
                    {
                        _parent.refreshLine();
                    }

                }
            }
            catch (InterruptedException ex)
            {
            }
        }
    }

    /**
     * Initializes the controller class.
     */
    @Override
    public void initialize(URL url, ResourceBundle rb)
    {
        lenta_position = 0;
        // The observer callbacks and StartObserve dereference _timer, so it has to exist before
        // setLine registers this controller.
        _timer = new Timer(this);
        _fields = new Vector<TextField>();
        _buttons = new Vector<ToggleButton>();
        // a listener for keeping track of the width

        Platform.runLater(new Runnable()
        {
            @Override
            public void run()
            {
                _pane.widthProperty().addListener(new ChangeListener<Number>()
                {
                    @Override
                    public void changed(ObservableValue<? extends Number> observable, Number oldValue, Number newValue)
                    {
                        // Each width change resizes the window, e.g. widening from 300 to 420
                        // pixels goes from 5 to 7 cells.
                        int count = newValue.intValue() / _SIZE;
                        scale_line(count);
                    }
                });
            }
        });
    }

    /**
     * Drops every cell and rebuilds them for the current width. scale_line then recreates them one
     * by one, requesting a refresh for each.
     */
    public void recreate_line()
    {

        _fields.clear();
        _buttons.clear();
        _pane.getChildren().clear();
        scale_line((int) _pane.getWidth() / _SIZE);

    }

    /**
     * Adds cells at the right end until there are count of them, or removes them from the right
     * end. A count of 0 or less removes all.
     */
    public void scale_line(int count)
    {

        while (_fields.size() < count)
        {

            final TextField field = new TextField();
            final ToggleButton button = new ToggleButton("", field);

            button.setToggleGroup(_group);
            _buttons.add(button);
            _fields.add(field);
            _pane.getChildren().add(button);

            // The handler captures this cell's own button, so setPosition can find its index.
            button.setOnAction(new EventHandler<ActionEvent>()
            {

                @Override
                public void handle(ActionEvent event)
                {
                    setPosition(button);
                }

            });

            // Reduces user input to one valid character. Setting text inside the listener
            // re-enters it: typing "x" into a cell holding "a" gives "ax", which is cut to "x" and
            // then checked on the second call.
            field.textProperty().addListener(new ChangeListener<String>()
            {
                @Override
                public void changed(ObservableValue<? extends String> observable, String oldValue, String newValue)
                {
                    if (newValue == null)
                    {
                        return;
                    }
                    // Unchanged text needs no write, and an emptied field is left as it is rather
                    // than written to the line.
                    if (newValue.compareTo(oldValue) == 0)
                    {
                        return;
                    }
                    if (newValue.length() == 0)
                    {
                        return;
                    }
                    if (newValue.length() > 1)
                    {
                        field.setText("" + newValue.charAt(newValue.length() - 1));
                        return;
                    }
                    // A character the alphabet accepts goes to the line. Any other character is
                    // replaced by the alphabet's lambda, and that replacement enters this listener
                    // again.
                    if (_line.getAlphabit().isSign(newValue.charAt(0)))
                    {
                        setValue(field, newValue.charAt(0));
                    }
                    else
                    {
                        field.setText("" + _line.getAlphabit().getLambda());
                    }

                }
            });

            // Each new cell requests a refresh, and the counter in refreshLine merges these into
            // one pending redraw.
            refreshLine();
        }
        while (_fields.size() > count)
        {
            // Removes the last child, which is the last added button, keeping the three
            // collections aligned.
            _pane.getChildren().remove(_pane.getChildren().size() - 1);

            _fields.remove(_fields.lastElement());
            _buttons.remove(_buttons.lastElement());

        }
    }

    /**
     * Maps a pressed button to its window index and moves the machine there. With lenta_position
     * 5, the third button (i = 2) sets position 7. Without a line, nothing happens.
     */
    public void setPosition(ToggleButton btn)
    {

        for (int i = 0; i < _buttons.size(); i++)
        {

            if (_line != null)
            {
                ToggleButton button = _buttons.elementAt(i);

                if (button == btn)
                {
                    _line.setMachinePosition(i + lenta_position, null);
                }
            }

        }

    }

    /**
     * Writes the character at the field's line index only when it differs. refreshLine's own
     * setText therefore passes through the listener without writing the same value back.
     */
    public void setValue(TextField fld, char value)
    {

        for (int i = 0; i < _fields.size(); i++)
        {

            if (_line != null)
            {
                TextField field = _fields.elementAt(i);

                if (field == fld)
                {
                    if (_line.getValueAt(lenta_position + i) != value)
                    {
                        _line.setValueAt(lenta_position + i, value, null);
                    }
                }
            }

        }
    }

    @FXML
    private void handleLeftButtonAction(ActionEvent event)
    {
        shiftTable(lenta_position - 1);
    }

    @FXML
    private void handleRightButtonAction(ActionEvent event)
    {
        shiftTable(lenta_position + 1);
    }

    /**
     * Registers this controller as the line's observer and draws the line once. It must follow
     * initialize, which creates the timer.
     */
    public void setLine(JDTLine line)
    {
        _line = line;
        _line.SetObserver(this);

        refreshLine();
    }
    private final SynchronizedCounter _counter = new SynchronizedCounter();
    private Timer _timer = null;

    /**
     * While a redraw is queued (counter at 1), further calls return without scheduling another,
     * since the queued one reads the newest state when it runs.
     */
    public void refreshLine()
    {
        synchronized (_counter)
        {
            if (_line != null)
            {
                if (_counter.getValue() == 0)
                {
                    _counter.increment();

                    Platform.runLater(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            synchronized (_counter)
                            {
                                _counter.decrement(); // from here on a change of the tape asks for a refresh of its own
                            }
                            // Cells and machine position are read under the line's mutex, so they
                            // come from one consistent state.
                            synchronized (_line.getMutex())
                            {
                                for (int i = 0; i < _fields.size(); i++)
                                {
                                    TextField field = _fields.elementAt(i);

                                    field.setText("" + _line.getValueAt(lenta_position + i));
                                    // Keeps each cell at least as tall as the left button.
                                    field.setMinSize(0, _button_left.getHeight());
                                }

                                // Selects the cell under the machine position if it is visible.
                                // Position 12 with lenta_position 10 selects index 2; a position
                                // outside the window leaves the selection as it was.
                                int index = (int) (_line.getMachinePosition() - lenta_position);
                                if ((index >= 0) && (index < _buttons.size()))
                                {
                                    _buttons.get(index).setSelected(true);
                                }
                            }
                        }
                    });
                }
            }
        }
    }

    /**
     * Moves the window and redraws only when the index actually changes.
     */
    private void shiftTable(int new_position)
    {
        if (new_position != lenta_position)
        {
            lenta_position = new_position;
            refreshLine();
        }
    }

    /**
     * Start and Stop switch between batched refreshes on the timer thread and direct refreshes
     * from each notification.
     */
    @Override
    public void StartObserve()
    {
        _timer.Start();
    }

    @Override
    public void StopObserve()
    {
        _timer.Stop();

    }

    /**
     * Both kinds of change redraw the whole visible window, so sign and position are not used.
     */
    @Override
    public void OnValueChanged(char sign, long position)
    {
        _timer.UpdateLine();
    }

    @Override
    public void OnPositionChanged(long position)
    {
        _timer.UpdateLine();

    }
}
