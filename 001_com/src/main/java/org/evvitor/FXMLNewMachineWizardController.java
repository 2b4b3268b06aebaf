/*
 * Runs a two-step wizard for a new machine inside one pane. initialize loads both steps from FXML
 * and keeps each step's node and controller; the controller serves as an INewMachineWizard and as
 * the IEnable check that allows Next. initData must come next, since it stores the parent
 * callback, view container and project and shows the first step. Next and Prev move _state through
 * setState. Stepping past the last step builds an EditorItemMachine from the entered name, returns
 * it through the parent callback and closes the window.
 */
package org.evvitor;

import java.io.IOException;
import java.net.URL;
import java.util.ResourceBundle;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.fxml.Initializable;
import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.layout.AnchorPane;
import javafx.stage.Stage;

import org.evvitor.editor.EditorItemMachine;
import org.evvitor.editor.ICallbackEditorItemMachine;
import org.evvitor.editor.ProjectItem;

public class FXMLNewMachineWizardController implements Initializable {

    /**
     * The three vectors run in parallel: index i holds step i's node, its enable check and its
     * controller.
     */
    private Vector<AnchorPane> _states;
    private Vector<IEnable> _nexts;
    private Vector<INewMachineWizard> _controllers;
    /**
     * Index of the step currently shown.
     */
    private int _state;
    private ICallbackEditorItemMachine _parent;
    private IViewContainer _container;
    private String _name;
    private ProjectItem _project;

    @FXML
    private AnchorPane _wizard_pane;
    @FXML
    private Button prev;
    @FXML
    private Button next;
    @FXML
    private Button cancel;

    @Override
    public void initialize(URL url, ResourceBundle rb) {
        _states = new Vector<AnchorPane>();
        _nexts = new Vector<IEnable>();
        _controllers = new Vector<INewMachineWizard>();

        _state = 0;
        _parent = null;

        try {

            // Steps are added in order. A failed load is logged and stops the loading, so any
            // later step is not added.
            FXMLLoader loader = new FXMLLoader(getClass().getResource("FXMLNewMachine_1.fxml"));
            AnchorPane node = loader.load();
            _controllers.add((INewMachineWizard) loader.getController());
            _states.add(node);
            _nexts.add((IEnable) loader.getController());

            loader = new FXMLLoader(getClass().getResource("FXMLNewMachine_2.fxml"));
            node = loader.load();
            _controllers.add((INewMachineWizard) loader.getController());
            _states.add(node);
            _nexts.add((IEnable) loader.getController());

        } catch (IOException ex) {
            Logger.getLogger(FXMLNewMachineWizardController.class.getName()).log(Level.SEVERE, null, ex);
        }

    }

    @FXML
    private void handleCancel(ActionEvent event) {

        // Closes the window that holds the clicked button, without calling the parent callback.
        Stage stage = (Stage) ((Node) event.getSource()).getScene().getWindow();
        stage.close();
    }

    @FXML
    private void handleNext(ActionEvent event) {
        try {

            // The index moves before setState is called. On the last step (index 1 of 2) it
            // becomes 2, equal to the step count, which makes setState finish the wizard.
            setState(++_state);

        } catch (IOException ex) {
            Logger.getLogger(FXMLNewMachineWizardController.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    @FXML
    private void handlePrev(ActionEvent event) {
        try {
            // Prev is disabled at step 0, and setState ignores a negative index.
            setState(--_state);
        } catch (IOException ex) {
            Logger.getLogger(FXMLNewMachineWizardController.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    public void initData(ICallbackEditorItemMachine parent, IViewContainer container, ProjectItem project) {
        _parent = parent;
        _container = container;
        _project = project;

        try {
            //задаем первое состояние, где задается имя машины
            setState(0);

        } catch (IOException ex) {
            Logger.getLogger(FXMLNewMachineWizardController.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    public ProjectItem getProject() {
        return _project;
    }

    /**
     * Returns the project's alphabet as text, so initData must have set the project first.
     */
    public String getAlphabit() {
        return _project.getAlphabit().toString();
    }

    public String getName() {
        return _name;
    }

    /**
     * Called when the name changes. It re-checks Next against the current step, and when Next is
     * enabled it becomes the default button so Enter advances.
     */
    public void setName(String value) {
        _name = value;
        next.setDisable(!_nexts.get(_state).isEnable());
        if (!next.isDisable()) {
            next.setDefaultButton(true);
            cancel.setDefaultButton(false);
        }
    }

    private void setState(int new_state) throws IOException {

        // A negative index does nothing, an index within range shows that step, and an index equal
        // to the step count finishes the wizard.
        if (new_state >= 0) {
            if (new_state < _states.size()) {
                //передаем контроллеру шага ссылку на мастер
                _controllers.get(new_state).initData(this);

                // The step's controller is handed this wizard each time the step is shown, before
                // its node replaces the pane's content.
                AnchorPane node = _states.get(new_state);

                _wizard_pane.getChildren().clear();
                _wizard_pane.getChildren().add(node);
                // Zero anchors on all sides stretch the step to fill the wizard pane.
                AnchorPane.setBottomAnchor(node, 0.0);
                AnchorPane.setRightAnchor(node, 0.0);
                AnchorPane.setTopAnchor(node, 0.0);
                AnchorPane.setLeftAnchor(node, 0.0);

                _state = new_state;
                // Prev is off on the first step. Next follows the step's enable check and reads
                // Done on the last step.
                if (_state == 0) {
                    prev.setDisable(true);
                } else {
                    prev.setDisable(false);
                }

                next.setDisable(!_nexts.get(_state).isEnable());
                if (_state == _states.size() - 1) {
                    next.setText("Done");
                } else {
                    next.setText("Next");
                }

            } else {
                //создаем машину и возвращаем ее через _parent
                EditorItemMachine item = new EditorItemMachine(_name, _project, _container);

                // The new item goes to the caller through the callback, and then the window
                // closes.
                _parent.setEditorItemMachine(item);

                Stage stage = (Stage) _wizard_pane.getScene().getWindow();
                stage.close();
            }
        }
    }
}
