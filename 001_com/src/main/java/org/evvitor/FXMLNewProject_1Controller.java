/*
 * Wizard page that collects a name: once initData links it to the wizard, each edit of the field
 * is pushed to the wizard's setName, and isEnable tells whether input is present.
 */
package org.evvitor;

import java.net.URL;
import java.util.ResourceBundle;

import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.control.TextField;

public class FXMLNewProject_1Controller implements Initializable, IEnable {
 
    @FXML
    private TextField _text;
    
    @Override
    public void initialize(URL url, ResourceBundle rb) {        
    }
    
    private FXMLNewProjectWizardController _parent = null;
    
    /**
     * Call after FXML injection; the full untrimmed text is forwarded to the wizard on every
     * change.
     */
    public void initData(FXMLNewProjectWizardController parent){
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
        // Trimming makes whitespace-only input, such as "   ", count as empty.
        if(_text.getText().trim().length()>0) return true;
        return false;
    }
}
