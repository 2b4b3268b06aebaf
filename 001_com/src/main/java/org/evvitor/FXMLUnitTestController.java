/*
 * JavaFX controller for the unit test view; initialization does nothing.
 */
package org.evvitor;

import java.net.URL;
import java.util.ResourceBundle;

import javafx.fxml.Initializable;

public class FXMLUnitTestController implements Initializable {
    @Override public void initialize(URL url, ResourceBundle rb) {
    }
}
