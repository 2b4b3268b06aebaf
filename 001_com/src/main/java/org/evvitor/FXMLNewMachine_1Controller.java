/*
 * Gathers the new machine's name on the first wizard page. Each edit is copied, untrimmed, to the
 * parent wizard. The page counts as enabled only when the trimmed name is non-empty and the
 * parent's project holds no machine by that name.
 */
package org.evvitor;

import java.net.URL;
import java.util.ResourceBundle;

import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.control.TextField;

public class FXMLNewMachine_1Controller implements Initializable, IEnable, INewMachineWizard {

    @FXML
    private TextField _text;

    @Override
    public void initialize(URL url, ResourceBundle rb) {
    }

    private FXMLNewMachineWizardController _parent = null;

    @Override
    public void initData(FXMLNewMachineWizardController parent) {

        _parent = parent;

        _text.textProperty().addListener(new ChangeListener<String>() {
            @Override
            public void changed(ObservableValue<? extends String> observable, String oldValue, String newValue) {
                _parent.setName(newValue);
            }
        });
    }

    @Override
    public boolean isEnable() {
        // This needs initData to have run first, since _parent starts as null.
        if (_text.getText().trim().length() > 0
                && !_parent.getProject().isContainMachine(_text.getText().trim())) {
            return true;
        } else {
            return false;
        }
    }
}
