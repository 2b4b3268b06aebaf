/*
 * Runs a two-step wizard for a new project. Unlike the machine wizard, initialize gives each step
 * controller this wizard once and shows step 0 itself, so initData only stores the callbacks and
 * view container. setName and setAlphabet store the entered values and re-check Next against the
 * current step's IEnable controller. Stepping past the last step builds a JDTAlphabit from the
 * alphabet text and wraps it with the name in a ProjectItem. It then hands that item to the
 * project callback and closes the window.
 */
package org.evvitor;

import com.garlanix.jdt.JDTAlphabit;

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

import org.evvitor.editor.ICallbackEditorItemMachine;
import org.evvitor.editor.ICallbackEditorItemProject;
import org.evvitor.editor.ProjectItem;

public class FXMLNewProjectWizardController implements Initializable {

    /**
     * Parallel vectors: index i holds step i's node and the check that enables Next on that step.
     */
    private Vector<AnchorPane> _states;
    private Vector<IEnable> _nexts;
    /**
     * Index of the step currently shown.
     */
    private int _state;
    private ICallbackEditorItemMachine _parent;
    private ICallbackEditorItemProject _parent_project;
    private IViewContainer _container;
    private String _name;
    private String _alphabet;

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

        _state = 0;
        _parent = null;

        // setState(0) runs at the end of this block, so a failed load of either step skips it and
        // leaves the pane empty.
        try {

            FXMLLoader loader = new FXMLLoader(getClass().getResource("FXMLNewProject_1.fxml"));
            AnchorPane node = loader.load();
            //я знаю что это тип FXMLNewProject_1Controller, поэтому для именно такого случая можно так сделать
            ((FXMLNewProject_1Controller) loader.getController()).initData(this);
            _states.add(node);
            _nexts.add((IEnable) loader.getController());

            loader = new FXMLLoader(getClass().getResource("FXMLNewProject_2.fxml"));
            node = loader.load();
            //я знаю что это тип FXMLNewProject_2Controller, поэтому для именно такого случая можно так сделать
            ((FXMLNewProject_2Controller) loader.getController()).initData(this);
            _states.add(node);
            _nexts.add((IEnable) loader.getController());

            //задаем первое состояние, где мы задаем собственно имя проекта
            setState(0);

        } catch (IOException ex) {
            Logger.getLogger(FXMLNewProjectWizardController.class.getName()).log(Level.SEVERE, null, ex);
        }

    }

    @FXML
    private void handleCancel(ActionEvent event) {

        // Closes the window of the clicked button, and no project is created.
        Stage stage = (Stage) ((Node) event.getSource()).getScene().getWindow();
        stage.close();
    }

    @FXML
    private void handleNext(ActionEvent event) {
        try {

            // On the last step (index 1 of 2) the increment gives 2, the step count, so setState
            // builds the project.
            setState(++_state);

        } catch (IOException ex) {
            Logger.getLogger(FXMLNewProjectWizardController.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    @FXML
    private void handlePrev(ActionEvent event) {
        try {
            // Prev is disabled at step 0, and a negative index makes setState do nothing.
            setState(--_state);
        } catch (IOException ex) {
            Logger.getLogger(FXMLNewProjectWizardController.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    /**
     * Called after initialize, which has already shown step 0. The project callback receives the
     * result when the wizard finishes.
     */
    public void initData(ICallbackEditorItemMachine parent, ICallbackEditorItemProject parent_project, IViewContainer container) {
        _parent = parent;
        _container = container;

        _parent_project = parent_project;
    }

    /**
     * Stores the alphabet text and re-checks Next for the current step, without changing the
     * default button.
     */
    public void setAlphabet(String value) {
        _alphabet = value;
        next.setDisable(!_nexts.get(_state).isEnable());
    }

    /**
     * Runs the same check as setAlphabet. Once Next is enabled, it becomes the default button so
     * Enter advances.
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

        // An in-range index shows a step, an index equal to the step count finishes the wizard,
        // and a negative index is ignored.
        if (new_state >= 0) {
            if (new_state < _states.size()) {
                AnchorPane node = _states.get(new_state);

                _wizard_pane.getChildren().clear();
                _wizard_pane.getChildren().add(node);
                // Zero anchors on all sides stretch the step to fill the wizard pane.
                AnchorPane.setBottomAnchor(node, 0.0);
                AnchorPane.setRightAnchor(node, 0.0);
                AnchorPane.setTopAnchor(node, 0.0);
                AnchorPane.setLeftAnchor(node, 0.0);

                _state = new_state;
                // Prev is off on the first step, and Next reads Done on the last one.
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
                //создаем проект и возвращаем его в EditorItemProject
                JDTAlphabit alphabit = new JDTAlphabit();
                // Each character becomes one sign, in order; for example, "01" gives addSign('0')
                // then addSign('1'). A null alphabet adds no signs.
                if (_alphabet != null) {
                    for (int i = 0; i < _alphabet.length(); i++) {
                        alphabit.addSign(_alphabet.charAt(i));
                    }
                }

                ProjectItem project = new ProjectItem(_name, alphabit, _container);

                // The project goes to the caller, and then the window closes.
                _parent_project.setEditorItemProject(project);

                Stage stage = (Stage) _wizard_pane.getScene().getWindow();
                stage.close();
            }
        }
    }
}
