/*
 * JavaFX controller for the project editor view. After FXML injection, initialize puts the four
 * toolbar toggle buttons into one group and hands the anchor pane to the base class's
 * initializeEditor. The loader's caller must then call initData to attach the project and trigger
 * the first repaintContext. A primary double-click on the hand button fits the editor view and
 * repaints it, and every toolbar action ends by repainting the context.
 */
package org.evvitor;

import java.io.IOException;
import java.net.URL;
import java.util.ResourceBundle;

import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.control.ToggleButton;
import javafx.scene.control.ToggleGroup;
import javafx.scene.input.MouseButton;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.AnchorPane;

import org.evvitor.editor.EditorItemProject;

public class FXMLProjectEditorController extends EditorControllerBase implements Initializable {
    
    @FXML private ToggleButton _button_hand;
    @FXML private ToggleButton _button_pointer;
    @FXML private ToggleButton _button_link;
    @FXML private ToggleButton _button_mail; 
    @FXML private AnchorPane _pane;
    
    /**
     * Shared by the four toolbar buttons, so selecting one clears the others.
     */
    private ToggleGroup _group = new ToggleGroup();
    
    private EditorItemProject _project;
    
    @Override
    public void initialize(URL url, ResourceBundle rb) {
        _button_hand.setToggleGroup(_group);
        _button_link.setToggleGroup(_group);
        _button_mail.setToggleGroup(_group);
        _button_pointer.setToggleGroup(_group);
        
        initializeEditor(_pane);
    }

    /**
     * Call only after FXML loading, because initialize must already have set up the editor on the
     * pane.
     */
    public void initData(EditorItemProject project) throws IOException{
        _project = project;
        repaintContext();
    }
    
    @FXML private void handleHandDblClck(MouseEvent mouseEvent){
        if( mouseEvent.getButton().equals( MouseButton.PRIMARY ) ) {
            // Only an exact count of 2 fits the view; single and triple clicks are ignored.
            if(mouseEvent.getClickCount()==2) {
               _editor.fit();
               _editor.repaintAction(null);
            }        
         }
    }
    
    @FXML private void handleToolbar(ActionEvent event) {
         // The source is matched by reference against the injected buttons.
         if(event.getSource() == _button_hand){
             
         }
         if(event.getSource() == _button_pointer){
             
         }
         if(event.getSource() == _button_link){
            
         } 
         if(event.getSource() == _button_mail){
         
         } 
         // Runs for any source, including one that matches no button.
         repaintContext();
     }
}
