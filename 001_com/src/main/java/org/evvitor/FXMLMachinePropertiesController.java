/*
 * Keeps a text field and a calculator callback's counter in step, for values of at least 1. Edits,
 * the add and remove buttons and initData all pass through the text listener. Nothing happens
 * until initData supplies a callback.
 */
package org.evvitor;

import com.garlanix.jdt.JDTCalculatorCallback;
import com.garlanix.jdt.JDTMachine;

import java.net.URL;
import java.util.ResourceBundle;

import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.control.TextField;

public class FXMLMachinePropertiesController implements Initializable {
    
    @FXML
    private TextField _calculator_text;
    
    private JDTCalculatorCallback _callback;
    
    @Override
    public void initialize(URL url, ResourceBundle rb) {
        
        // Setting the text inside this listener fires it again. The second pass finds the text
        // already matching and stops.
        _calculator_text.textProperty().addListener(new ChangeListener<String>() {
            @Override
            public void changed(ObservableValue<? extends String> observable, String oldValue, String newValue) {
                if (_callback != null) {
                    try {
                        // "-5" or "0" becomes 1. "007" is stored as 7 and the field is rewritten
                        // to "7".
                        long value = Integer.parseInt(newValue);
                        if (value <= 0){
                            value = 1;
                        }
                        _callback.setCalculatorValue(value);
                        if (newValue.compareTo(""+value) != 0){
                            _calculator_text.setText(""+value);
                        }
                    } catch (NumberFormatException ex){
                        // Empty or non-numeric text, or a number past int range, restores the
                        // previous text.
                        _calculator_text.setText(oldValue);
                    }
                }
            }
        });
    }

    @FXML
    private void handleAdd(ActionEvent event) {
        if (_callback != null){
            // The listener fires again on the new text, so the value shown is the one it stores.
            _callback.setCalculatorValue(_callback.getCalculatorValue()+1);
            _calculator_text.setText(""+_callback.getCalculatorValue());
        }
    }

    @FXML
    private void handleRemove(ActionEvent event) {
        if (_callback != null){
            // A value that drops to 0 here is shown as "0". The listener then resets both the
            // field and the callback to 1.
            _callback.setCalculatorValue(_callback.getCalculatorValue()-1);
            _calculator_text.setText(""+_callback.getCalculatorValue());
        }
    }
    
    /**
     * Writing the text here runs the listener, which passes the same value back to the callback.
     */
    public void initData(JDTCalculatorCallback callback, JDTMachine machine) {
        _callback = callback;
        if (_callback != null) {
            _calculator_text.setText("" + _callback.getCalculatorValue());
        }
    }
    
}
