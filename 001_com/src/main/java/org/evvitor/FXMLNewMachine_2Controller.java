/*
 * Shows, on the second wizard page, the name and alphabit held by the parent wizard, read once
 * when initData runs.
 */
package org.evvitor;

import java.net.URL;
import java.util.ResourceBundle;

import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.control.TextArea;
import javafx.scene.control.TextField;

public class FXMLNewMachine_2Controller implements Initializable, IEnable, INewMachineWizard {

    @Override
    public void initialize(URL url, ResourceBundle rb) {
    }    
        
    private FXMLNewMachineWizardController _parent = null;
    
    @FXML
    private TextField _name;
    @FXML
    private TextArea _alphabit;
    
    @Override
    public void initData(FXMLNewMachineWizardController parent) {
        
        _parent = parent;
        
        // No listeners are attached, so edits in these fields are not written back to the parent.
        _name.setText(_parent.getName());
        _alphabit.setText(_parent.getAlphabit());
    }
    
    //в любом случае возвращает тру
    @Override
    public boolean isEnable(){
        return true;
    }
}
