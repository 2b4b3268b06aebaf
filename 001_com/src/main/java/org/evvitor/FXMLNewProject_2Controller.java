/*
 * Wizard page where the user picks or types a symbol set. Six buttons fill the text area with
 * preset sets. Once initData has run, every edit is checked for repeated characters before the
 * sorted set is passed to the wizard's setAlphabet. isEnable reports whether anything but
 * whitespace was entered.
 */
package org.evvitor;

import java.net.URL;
import java.util.Arrays;
import java.util.ResourceBundle;

import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.control.Button;
import javafx.scene.control.TextArea;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;

public class FXMLNewProject_2Controller implements Initializable, IEnable {
    @FXML
    private Button _z2;
    @FXML
    private Button _z3;
    @FXML
    private Button _z8;
    @FXML
    private Button _z10;
    @FXML
    private Button _z16;
    @FXML
    private Button _z80;
    @FXML
    private TextArea _text;

    @Override
    public void initialize(URL url, ResourceBundle rb) {
        // Icons come from images/alphabet on the system class path, and each button shows the
        // picture that matches its preset.
        _z2.setGraphic(LoadImage("alphabet/z2.png"));
        _z3.setGraphic(LoadImage("alphabet/z3.png"));
        _z8.setGraphic(LoadImage("alphabet/z8.png"));
        _z10.setGraphic(LoadImage("alphabet/z10.png"));
        _z16.setGraphic(LoadImage("alphabet/z16.png"));
        _z80.setGraphic(LoadImage("alphabet/z80.png"));
    }

    @FXML
    private void handleZ2(ActionEvent event) {
        // Each preset starts with a space, which thus counts as a symbol; setting the text fires
        // the listener added in initData.
        _text.setText(" 01");
    }

    @FXML
    private void handleZ3(ActionEvent event) {
        _text.setText(" 012");
    }

    @FXML
    private void handleZ8(ActionEvent event) {
        _text.setText(" 01234567");
    }

    @FXML
    private void handleZ10(ActionEvent event) {
        _text.setText(" 0123456789");
    }

    @FXML
    private void handleZ16(ActionEvent event) {
        _text.setText(" 0123456789ABCDEF");
    }

    @FXML
    private void handleZ80(ActionEvent event) {
        _text.setText(" 0123456789-+=_~abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ!@#$%^&*()/\\");
    }
    
    private FXMLNewProjectWizardController _parent = null;
    
    public void initData(FXMLNewProjectWizardController parent){
        _parent = parent;
        _text.textProperty().addListener(new ChangeListener<String>() {
            @Override
            public void changed(ObservableValue<? extends String> observable, String oldValue, String newValue) {                
                // Sorting puts equal characters next to each other, so one pass over neighbours
                // finds any duplicate: " 010" sorts to " 001" and is rejected, while " 10" sorts
                // to " 01" and is accepted. The wizard therefore gets the set in sorted order, not
                // in typed order.
                char[] array = newValue.toCharArray();
                Arrays.sort(array);
                boolean bOk = true;
                for (int i = 1 ; i < array.length ; i++){
                    if( array[i] == array[i-1] ){
                        bOk = false;
                    }
                }
                
                if(bOk)
                    _parent.setAlphabet(new String(array));
                else _text.setText(oldValue);
            }    
        });
    }
    
    private ImageView LoadImage(String name){
        return new ImageView(new Image( ClassLoader.getSystemResource("images/"+name).toExternalForm()));
    }

    @Override
    public boolean isEnable() {
        // Presets still pass, because trimming only strips their leading space.
        return (_text.getText().trim().length()>0);
    }
}
