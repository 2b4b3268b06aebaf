/*
 * Modal warning dialog offering Cancel, Continue and Save. doModal loads the FXML, hands the two
 * callbacks to the new controller and shows the window over its owner. Continue and Save each
 * queue their callback and close the dialog, while Cancel only closes it.
 */
package org.evvitor;

import java.io.IOException;
import java.net.URL;
import java.util.ResourceBundle;

import javafx.application.Platform;
import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.fxml.Initializable;
import javafx.scene.Node;
import javafx.scene.Scene;
import javafx.scene.layout.AnchorPane;
import javafx.stage.Modality;
import javafx.stage.Stage;
import javafx.stage.StageStyle;
import javafx.stage.Window;

public class FXMLProjectAlarmController implements Initializable {
    private Runnable _save;
    private Runnable _continue;
    
    @Override
    public void initialize(URL url, ResourceBundle rb) {
    }

    /**
     * Private, so callbacks can only be supplied through doModal.
     */
    private void initData(Runnable save, Runnable cnt){
        _save = save;
        _continue = cnt;
    }
    
    /**
     * Returns right after show() without waiting for a choice, so any follow-up work has to live
     * in the callbacks.
     */
    public static void doModal(Runnable save, Runnable cnt, Window owner) throws IOException{
        FXMLLoader loader = new FXMLLoader(FXMLProjectAlarmController.class.getResource("FXMLProjectAlarm.fxml"));
        AnchorPane node = loader.load();
        
        FXMLProjectAlarmController controller = loader.getController();
        controller.initData(save, cnt);
         
        Stage stage = new Stage();
        stage.setTitle("Warning");
        stage.setScene(new Scene(node, 400.0, 200.0));
        stage.initModality(Modality.WINDOW_MODAL);
        stage.initOwner(owner);
        stage.initStyle(StageStyle.UTILITY);
        stage.setResizable(false);
        stage.show();
    }
    
    @FXML
    private void handleCancel(ActionEvent event) {
        Stage stage = (Stage) ((Node)event.getSource()).getScene().getWindow();
        stage.close();
    }

    @FXML
    private void handleContinue(ActionEvent event) {
        // runLater defers the callback until after this handler returns, so it runs once the
        // dialog has closed; the window is found through the clicked button's scene.
        Platform.runLater(_continue);
        Stage stage = (Stage) ((Node)event.getSource()).getScene().getWindow();
        stage.close();
    }

    @FXML
    private void handleSave(ActionEvent event) {
        Platform.runLater(_save);
        Stage stage = (Stage) ((Node)event.getSource()).getScene().getWindow();
        stage.close();
    }
}
