/*
 * Editor item for a machine's debug session, named "Debug - " plus the machine name. It can appear
 * as a node in the project tree and as a tab holding the debug view. Each view is registered with
 * AddView. Closing the tab removes all of these views and hands control back to the machine editor
 * that opened the session.
 */
package org.evvitor.editor;

import com.garlanix.jdt.JDTComplexMachine;

import java.io.IOException;

import javafx.event.Event;
import javafx.event.EventHandler;
import javafx.fxml.FXMLLoader;
import javafx.scene.control.Tab;
import javafx.scene.control.TreeItem;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.layout.AnchorPane;

import org.evvitor.FXMLMachineDebugController;
import org.evvitor.FXMLMachineEditorController;
import org.evvitor.IViewContainer;

public class EditorItemDebug extends EditorItemEditable {
    private final IViewContainer _controller;
    
    public EditorItemDebug(String name, ProjectItem project, JDTComplexMachine machine, IViewContainer controller) {
        super(name, project, machine);
        _controller = controller;
    }
    
    @Override public void setMachine(JDTComplexMachine p_Machine){
        super.setMachine(p_Machine);
        setName("Debug - "+p_Machine.getMachineName());
    }
    
    private static ImageView LoadImage(String name){
        return new ImageView(new Image( ClassLoader.getSystemResource("images/"+name).toExternalForm()));
    }
    
    public synchronized void addTreeView(TreeItem<EditorItem> selected_item){
        // The new node goes under the selected one, which is expanded so the node is visible at
        // once.
        TreeItem<EditorItem> tree_item = new TreeItem<>(this,LoadImage("toolbars/tree/debug.gif"));
        
        selected_item.setExpanded(true);
        selected_item.getChildren().add(tree_item);
        
        AddView(new EditorViewTree(_controller.getTreeView(),tree_item, this));
    }
    
    public synchronized void addTabView(FXMLMachineEditorController editor_controler) throws IOException{
        Tab tab = new Tab(getName());
        tab.setUserData(this);
        
        _controller.getTabPane().getTabs().add(tab);
        // The FXML is resolved relative to the container's class, not this one, so it must sit
        // beside that class.
        FXMLLoader loader = new FXMLLoader(_controller.getClass().getResource("FXMLMachineDebug.fxml"));
        
        AnchorPane node = loader.load();
        tab.setContent(node);
        // Zero anchors on all four sides make the loaded view fill the whole tab.
        AnchorPane.setBottomAnchor(node, 0.0);
        AnchorPane.setRightAnchor(node,  0.0);
        AnchorPane.setTopAnchor(node,    0.0);
        AnchorPane.setLeftAnchor(node,   0.0);
        
        FXMLMachineDebugController controller = loader.getController();
        controller.initData(this,editor_controler);
        
        EditorViewTabDebug tab_view = new EditorViewTabDebug(tab, controller);
        AddView(tab_view);
        
        tab.setOnClosed(new EventHandler<Event>() {
            // The anonymous handler gets its state through init, which returns the handler itself
            // so it can be built and passed in one expression; the debug controller is captured
            // directly instead.
            EditorViewTabDebug _tab_view;
            EditorItemDebug    _item;
            FXMLMachineEditorController _editor_controler;
            
            @Override public void handle(Event t) {
                // Closing drops every view of this item, then re-enables the editor and clears its
                // debugger, before the debug controller's own close logic runs.
                _item.RemoveAllViews();

                _editor_controler.SetEnable(true);
                _editor_controler.SetDebuger(null);
                
                controller.OnClose();
                t.consume();
            }  
            
            public EventHandler<Event> init(EditorItemDebug item, EditorViewTabDebug tab_view, FXMLMachineEditorController editor_controler){
                _item = item;
                _tab_view = tab_view;
                _editor_controler = editor_controler;
                return this;
            }
        }.init(this,tab_view,editor_controler));

        // Done last, once the tab, its content and close handler exist, so the debug view starts
        // out selected and already initialised.
        _controller.getTabPane().getSelectionModel().select(tab);
        controller.OnSelected(true);
        }
}
