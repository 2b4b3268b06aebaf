/*
 * Drives the editor tab for one machine diagram. initialize runs from the FXML loader: it puts the
 * toolbar toggles into one group and keeps the right side of the split pane at a fixed pixel width
 * when the window resizes. initData must follow before any handler runs, because it sets _machine
 * and builds the JDTEditorPanel that the handlers use. Each toolbar toggle installs a new editing
 * action on that panel, and the other handlers open a debug tab, save a .jdt file, export a GIF or
 * delete the item. A debugger set through SetDebuger is passed to deletes and blocks further runs.
 */
package org.evvitor;

import com.garlanix.jdt.GIFEncoder;
import com.garlanix.jdt.JDTAction;
import com.garlanix.jdt.JDTActionBasicMachine;
import com.garlanix.jdt.JDTActionHand;
import com.garlanix.jdt.JDTActionPointer;
import com.garlanix.jdt.JDTActionTransition;
import com.garlanix.jdt.JDTComplexMachine;
import com.garlanix.jdt.JDTDebuger;
import com.garlanix.jdt.JDTEditorPanel;
import com.garlanix.jdt.JDTMachine;
import com.garlanix.jdt.JDTSerializer;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URL;
import java.util.ResourceBundle;
import java.util.logging.Level;
import java.util.logging.Logger;

import javafx.application.Platform;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.control.SplitPane;
import javafx.scene.control.TextField;
import javafx.scene.control.ToggleButton;
import javafx.scene.control.ToggleGroup;
import javafx.scene.control.TreeItem;
import javafx.scene.input.MouseButton;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.AnchorPane;
import javafx.stage.FileChooser;

import org.evvitor.editor.EditorItem;
import org.evvitor.editor.EditorItemDebug;
import org.evvitor.editor.EditorItemMachine;

public class FXMLMachineEditorController extends EditorControllerBase implements Initializable {

    @FXML
    private SplitPane split_pane;
    @FXML
    private ToggleButton button_hand;
    @FXML
    private ToggleButton button_arrow;
    @FXML
    private ToggleButton button_link;

    @FXML
    private ToggleButton button_start;
    @FXML
    private ToggleButton button_finish;

    @FXML
    private ToggleButton button_l_small;
    @FXML
    private ToggleButton button_l_big;
    @FXML
    private ToggleButton button_r_small;
    @FXML
    private ToggleButton button_r_big;

    @FXML
    private ToggleButton button_lambda;
    @FXML
    private ToggleButton button_k;

    @FXML
    private AnchorPane _property_pane;
    
    /**
     * Null while no debug session is attached. handleRun starts one only in that state, and
     * handleDelete passes whatever is set here to the pointer's delete.
     */
    private JDTDebuger _debuger = null;

    /**
     * Holds all toolbar toggles, so at most one of them is pressed at a time.
     */
    private ToggleGroup _group = new ToggleGroup();

    /**
     * Width in pixels of the part to the right of the divider, kept so that a resize can restore
     * it. It is 100 until the divider first reports a position.
     */
    private double divider_width = 100.0;

    private EditorItemMachine _machine;

    @FXML
    private TextField _machine_name;
    @FXML
    private AnchorPane _pane;

    @Override
    public void initialize(URL url, ResourceBundle rb) {

        button_hand.setToggleGroup(_group);
        button_arrow.setToggleGroup(_group);
        button_link.setToggleGroup(_group);

        button_start.setToggleGroup(_group);
        button_finish.setToggleGroup(_group);

        button_l_small.setToggleGroup(_group);
        button_l_big.setToggleGroup(_group);
        button_r_small.setToggleGroup(_group);
        button_r_big.setToggleGroup(_group);

        button_lambda.setToggleGroup(_group);
        button_k.setToggleGroup(_group);

        initializeEditor(_pane);

        //отслеживаем изменение положения разделителя
        split_pane.getDividers().get(0).positionProperty().addListener(new ChangeListener() {
            @Override
            public void changed(ObservableValue observable, Object oldValue, Object newValue) {
                if (newValue != null) {
                    // The divider position p runs from 0 to 1, so (1 - p) * width is the right
                    // pane's width. For example, p = 0.75 on an 800-pixel pane gives 200.
                    divider_width = (1.0 - (Double) newValue) * split_pane.getWidth();
                }
            }
        });
        //отслеживаем изменение размеров pane
        split_pane.widthProperty().addListener(new ChangeListener() {
            @Override
            public void changed(ObservableValue observable, Object oldValue, Object newValue) {

                // On a resize, the stored width is turned back into a fraction. For example, 200
                // pixels on a 1000-pixel pane gives 1 - 0.2 = 0.8, so the right pane keeps its 200
                // pixels and the left pane takes the growth.
                if (divider_width >= 0) {
                    final double divider = 1.0 - (divider_width / split_pane.getWidth());

                    // The new position is applied on the FX thread after this width notification
                    // returns. Setting it fires the position listener above, which recomputes the
                    // same width.
                    Platform.runLater(new Runnable() {
                        @Override
                        public void run() {
                            split_pane.setDividerPosition(0, divider);
                        }

                    });
                }
            }
        });

    }

    /**
     * Метод для инициализации данных контроллера
     *
     * @param machine
     * @throws IOException
     */
    public void initData(EditorItemMachine machine) throws IOException {

        // This typed field and the inherited _content both refer to the same item.
        _machine = machine;
        _content = machine;

        _machine.setEditor(_property_pane, this);

        //создаем редактор состояния
        _editor = new JDTEditorPanel(this, machine, false);
        
        //repaint
        repaintContext();
    }

    /**
     * Deselects every toggle after the base call, so no toolbar button is shown as pressed once an
     * action arrives this way.
     */
    @Override
    public void setAction(JDTAction action) {
        super.setAction(action);
        _group.selectToggle(null);
    }

    /**
     * Shows the machine's name in the name field, or clears the field when null is passed.
     */
    public void setMachine(JDTMachine machine) {
        if (machine != null) {
            _machine_name.setText(machine.getMachineName());
        } else {
            _machine_name.setText("");
        }
    }

    public JDTComplexMachine getComplexMachine() {
        return _machine.getMachine();
    }

    @FXML
    private void handleHandDblClck(MouseEvent mouseEvent) {

        // Only a primary-button double click fits the diagram and repaints it.
        if (mouseEvent.getButton().equals(MouseButton.PRIMARY)) {
            if (mouseEvent.getClickCount() == 2) {
                _editor.fit();
                _editor.repaintAction(null);
            }
        }
    }

    @FXML
    private void handleDelete(ActionEvent event) {

        JDTAction action = _editor.getAction();

        // Deleting works only while the pointer tool is the current action; any other action
        // ignores the request. The current debugger, possibly null, is passed along.
        if (action instanceof JDTActionPointer) {

            JDTActionPointer pointer = (JDTActionPointer) action;

            pointer.DeleteSelectionSave(_debuger);
        }
    }

    @FXML
    private void handleToolbar(ActionEvent event) {
        // Sources are compared by identity, so at most one branch matches a click and installs a
        // new action built for _editor and _machine. The basic-machine branches differ only in the
        // JDTMachine type constant.
        if (event.getSource() == button_hand) {
            _editor.setAction(new JDTActionHand(_editor, null, _machine));
        }

        if (event.getSource() == button_arrow) {
            _editor.setAction(new JDTActionPointer(_editor, null, _machine));
        }

        if (event.getSource() == button_link) {
            _editor.setAction(new JDTActionTransition(_editor, null, _machine));
        }

        if (event.getSource() == button_start) {
            _editor.setAction(new JDTActionBasicMachine(JDTMachine.MT_START, _editor, null, _machine));
        }

        if (event.getSource() == button_finish) {
            _editor.setAction(new JDTActionBasicMachine(JDTMachine.MT_FINISH, _editor, null, _machine));
        }

        if (event.getSource() == button_l_small) {
            _editor.setAction(new JDTActionBasicMachine(JDTMachine.MT_LEFT, _editor, null, _machine));
        }

        if (event.getSource() == button_l_big) {
            _editor.setAction(new JDTActionBasicMachine(JDTMachine.MT_LEFT_WORD, _editor, null, _machine));
        }

        if (event.getSource() == button_r_small) {
            _editor.setAction(new JDTActionBasicMachine(JDTMachine.MT_RIGHT, _editor, null, _machine));
        }

        if (event.getSource() == button_r_big) {
            _editor.setAction(new JDTActionBasicMachine(JDTMachine.MT_RIGHT_WORD, _editor, null, _machine));
        }

        if (event.getSource() == button_lambda) {
            _editor.setAction(new JDTActionBasicMachine(JDTMachine.MT_WRITE, _editor, null, _machine));
        }

        if (event.getSource() == button_k) {
            _editor.setAction(new JDTActionBasicMachine(JDTMachine.MT_COPY, _editor, null, _machine));
        }

        // Repaints even when the source matched no branch.
        repaintContext();
    }

    @FXML
    private void handleRun(ActionEvent event) {

        try {
            // A second run is ignored while a debugger is attached.
            if (_debuger == null) {
                // OnSelect(null) runs first. Then the tree's currently selected item is read and
                // handed to the new debug item as the place to attach it.
                _machine.OnSelect(null);

                TreeItem<EditorItem> selected_item = _machine.getViewContainer().getTreeView().getSelectionModel().selectedItemProperty().getValue();

                // The debug item is named "Debug - " plus the machine name, e.g. "Debug - add" for
                // a machine called add. It shares the machine's project, machine and view
                // container.
                EditorItemDebug item = new EditorItemDebug("Debug - " + _machine.getMachine().getMachineName(), _machine.getProject(), _machine.getMachine(), _machine.getViewContainer());

                // The item is added both to the tree, under the item read above, and as a tab that
                // refers back to this controller.
                item.addTreeView(selected_item);
                item.addTabView(this);
            }

        } catch (IOException ex) {
            Logger.getLogger(FXMLDocumentController.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    @FXML
    private void handleSave(ActionEvent event) {

        FileChooser fileChooser = new FileChooser();
        fileChooser.setTitle("Save Machine File");
        // Suggests the machine name with a .jdt extension, e.g. "copy.jdt".
        fileChooser.setInitialFileName(_machine.getMachine().getMachineName() + ".jdt");
        fileChooser.getExtensionFilters().add(new FileChooser.ExtensionFilter("JDT Machine", "*.jdt"));

        File file = fileChooser.showSaveDialog(split_pane.getScene().getWindow());

        // showSaveDialog returns null when the dialog is cancelled, and then nothing is written.
        if (file != null) {
            // try-with-resources closes the stream even if serialization throws. Failures are only
            // printed, not shown to the user.
            try (DataOutputStream dos = new DataOutputStream(new FileOutputStream(file))) {

                new JDTSerializer().doSerialize(_machine.getMachine(), dos, true);

            } catch (IOException ex) {
                ex.printStackTrace();
            }
        }
    }

    @FXML
    private void handleExport(ActionEvent event) {

        FileChooser fileChooser = new FileChooser();
        fileChooser.setTitle("Extprt To Image");
        fileChooser.setInitialFileName(_machine.getMachine().getMachineName() + ".gif");
        fileChooser.getExtensionFilters().add(new FileChooser.ExtensionFilter("GIF Image", "*.gif"));

        File file = fileChooser.showSaveDialog(split_pane.getScene().getWindow());

        if (file != null) {
            try {

                // The machine item draws the diagram into an AWT image, which is then encoded as a
                // GIF. Any exception from drawing, encoding or writing is caught and printed.
                java.awt.Image image = _machine.doDrawDiagramToImage();

                GIFEncoder encoder = new GIFEncoder(image);

                // The inner try closes the file stream once writing ends or fails.
                try (FileOutputStream dos = new FileOutputStream(file)) {
                    encoder.Write(dos);
                }

            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    @FXML
    private void handleDeleteComplexMachine(ActionEvent event) {
        _machine.DeleteItem();
    }

    public void SetDebuger(JDTDebuger debuger) {
        _debuger = debuger;
    }

    /**
     * Safe to call from any thread, because the changes are posted to the FX thread. button_hand
     * is left out, so that tool stays usable while the others are disabled.
     */
    public void SetEnable(boolean enable) {

        Platform.runLater(new Runnable() {
            @Override
            public void run() {
                button_arrow.setDisable(!enable);
                button_link.setDisable(!enable);

                button_start.setDisable(!enable);
                button_finish.setDisable(!enable);

                button_l_small.setDisable(!enable);
                button_l_big.setDisable(!enable);
                button_r_small.setDisable(!enable);
                button_r_big.setDisable(!enable);

                button_lambda.setDisable(!enable);
                button_k.setDisable(!enable);
            }

        });

    }
}
