/*
 * Runs the main window. It holds a project tree, a tab pane of item views and a toolbar, and keeps
 * one project as the tree root. The new, open and exit paths first offer to save through a modal
 * alarm dialog and go on only on the branch chosen there. A save path whose dialog is cancelled
 * stops the action. Tab selection changes are sent to the EditorItem stored in each tab's user
 * data. Dragging a machine in the tree puts its name on the dragboard for the editor canvases. The
 * controller also serves as the undo manager's machine source, answering from the item in the
 * selected tab.
 */
package org.evvitor;

import com.garlanix.jdt.IComplexMachineSource;
import com.garlanix.jdt.JDTComplexMachine;
import com.garlanix.jdt.JDTDrawContext;
import com.garlanix.jdt.JDTEnvironment;
import com.garlanix.jdt.JDTSerializer;
import com.garlanix.jdt.JDTUndoEditorManager;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URL;
import java.util.ResourceBundle;
import java.util.logging.Level;
import java.util.logging.Logger;

import javafx.application.Platform;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.fxml.Initializable;
import javafx.scene.Scene;
import javafx.scene.control.Button;
import javafx.scene.control.SplitPane;
import javafx.scene.control.Tab;
import javafx.scene.control.TabPane;
import javafx.scene.control.TreeItem;
import javafx.scene.control.TreeView;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.input.ClipboardContent;
import javafx.scene.input.Dragboard;
import javafx.scene.input.MouseEvent;
import javafx.scene.input.TransferMode;
import javafx.scene.layout.AnchorPane;
import javafx.stage.FileChooser;
import javafx.stage.Modality;
import javafx.stage.Stage;
import javafx.stage.Window;

import org.evvitor.editor.EditorItem;
import org.evvitor.editor.EditorItemMachine;
import org.evvitor.editor.EditorItemProject;
import org.evvitor.editor.ICallbackEditorItemMachine;
import org.evvitor.editor.ICallbackEditorItemProject;
import org.evvitor.editor.ProjectItem;

/**
 * FXML Controller class
 *
 */
public class FXMLDocumentController implements Initializable, ICallbackEditorItemMachine, IViewContainer, ICallbackEditorItemProject,  IComplexMachineSource  {
    @FXML
    private Button button_new_project;
    @FXML
    private Button button_new_machine;
    @FXML
    private Button button_open;
    @FXML
    private Button button_open_machine;
    @FXML
    private Button button_save;
    @FXML
    private TreeView<EditorItem> tree_view;
    @FXML
    private TabPane tab_pane;    
    @FXML
    private SplitPane split_pane;    
    
    /**
     * Width of the left pane in pixels, not as a fraction, so that resizing the window keeps the
     * tree the same width.
     */
    private double divider_width = 250 ;
    
    @Override
    public void initialize(URL url, ResourceBundle rb) {
        // The tree has no root yet, so this leaves only the new project and open buttons enabled.
        updateToolButtons();
        
        tab_pane.getTabs().clear();

        JDTUndoEditorManager.getInstance().SetComplexMachineSource(this);

        
        split_pane.getDividers().get(0).positionProperty().addListener(new ChangeListener() {
            @Override
            public void changed(ObservableValue observable, Object oldValue, final Object newValue) {
                if (newValue!=null) {
                    // Converts the divider fraction to pixels. For example, position 0.25 in a
                    // 1000-pixel pane stores 250.
                    divider_width = (Double)newValue*split_pane.getWidth();
                }
            }
        });

        split_pane.widthProperty().addListener(new ChangeListener() {
            @Override
            public void changed(ObservableValue observable, Object oldValue, final Object newValue) {
                if (divider_width>=0) {
                    // Converts the stored pixels back to a fraction for the new width. For
                    // example, 250 pixels in a 1250-pixel pane gives 0.2. Setting that position
                    // fires the listener above, which computes 0.2 × 1250 = 250, so the value
                    // stays the same. The update is deferred with runLater so that it runs after
                    // the current width change.
                    final double divider = FXMLDocumentController.this.divider_width/split_pane.getWidth();
                    Platform.runLater(new Runnable(){
                        @Override
                        public void run(){
                            split_pane.setDividerPosition(0, divider);
                        }
                    });
                    
                }
            }
        });

        
        
        tree_view.setOnMouseClicked(new EventHandler<MouseEvent>() {
            @Override
            public void handle(MouseEvent mouseEvent) {
                // Exactly two clicks are required, so a third click in the same sequence does not
                // open the item again.
                if(mouseEvent.getClickCount() == 2){
                    TreeItem<EditorItem> item = tree_view.getSelectionModel().getSelectedItem();
                    if (item!=null) {
                        item.getValue().OnSelect(item);
                    }
                } 
            }
        });
        
        tab_pane.getSelectionModel().selectedItemProperty().addListener(new ChangeListener() {
            @Override
            public void changed(ObservableValue observable, Object oldValue, Object newValue) {
                if (oldValue==newValue) {
                    return;
                }
                if (oldValue!=null) {
                    Tab selectedItem = (Tab) oldValue;
                    // Every tab must carry its EditorItem as user data. The casts here fail for
                    // any tab added without it.
                    EditorItem editor_item = (EditorItem) selectedItem.getUserData();
                    editor_item.OnDeSelect(selectedItem);
                } 
                if (newValue!=null) {
                    Tab selectedItem = (Tab) newValue;
                    EditorItem editor_item = (EditorItem) selectedItem.getUserData();
                    editor_item.OnSelect(selectedItem);
                } 
            }
        });
        
        tree_view.setOnDragDetected(new EventHandler<MouseEvent>() {
            @Override
            public void handle(MouseEvent event) {
                // Dragboard content is set only when a machine item is selected. Dropping other
                // items therefore carries no string, and the editor canvases reject them.
                Dragboard db = tree_view.startDragAndDrop(TransferMode.ANY); 
                TreeItem<EditorItem> selected_item = tree_view.getSelectionModel().selectedItemProperty().getValue();                
                
                if (selected_item!=null) {
                    EditorItem editor_item = selected_item.getValue();
                    if (editor_item instanceof EditorItemMachine) {
                        JDTComplexMachine machine = ((EditorItemMachine)editor_item).getMachine();
                        ClipboardContent content = new ClipboardContent();
                        content.putString(machine.getName());
                        db.setContent(content);
                        event.consume();
                    }
                }
            }
        });
    }    
    
    public void SaveAndClose() {
        if (tree_view.getRoot()!=null) {
            try {
                // The first runnable exits only if the save succeeds, so cancelling the save
                // dialog leaves the application open. The second runnable exits without saving.
                FXMLProjectAlarmController.doModal(
                        new Runnable() {
                            @Override
                            public void run() {
                                if (handleButtonSaveAction(null)) {
                                    Platform.exit();
                                }
                            }
                        }, 
                        new Runnable() {
                            @Override
                            public void run() {
                                Platform.exit();
                            }
                        }, 
                        tab_pane.getScene().getWindow()
                    );
            } catch (IOException ex) {
                Logger.getLogger(FXMLDocumentController.class.getName()).log(Level.SEVERE, null, ex);
            }
        } else {
            Platform.exit();            
        }        
    }

    /**
     * New project and open are always available. Adding, opening and saving machines and projects
     * need a project root in the tree.
     */
    public void updateToolButtons() {
        TreeItem<EditorItem> project_item = tree_view.getRoot();
        button_new_project.setDisable(false);
        if (project_item==null) {
            button_new_machine.setDisable(true);
        } else {
            button_new_machine.setDisable(false);
        }
        button_open.setDisable(false);
        if (project_item==null) {
            button_open_machine.setDisable(true);
        } else {
            button_open_machine.setDisable(false);
        }
        if (project_item==null) {
            button_save.setDisable(true);
        } else {
            button_save.setDisable(false);
        }
    }

    @FXML
    private void handleButtonNewAction(ActionEvent event) {
        try {
             if (tree_view.getRoot()!=null) {
                 // The same save-or-discard choice as on exit. clear() runs before the wizard, so
                 // the old project's tabs and tree are gone once the wizard opens.
                 FXMLProjectAlarmController.doModal(
                        new Runnable() {
                            @Override
                            public void run() {
                                if (handleButtonSaveAction(null)) {
                                    clear();
                                    doInternalNewProject(tab_pane.getScene().getWindow());                                 
                                }
                            }
                        }, 
                        new Runnable() {
                            @Override
                            public void run() {
                                clear();
                                doInternalNewProject(tab_pane.getScene().getWindow());                                 
                            }
                        }, 
                        tab_pane.getScene().getWindow()
                    );
             } else {
                 doInternalNewProject(tab_pane.getScene().getWindow()); 
             }
        } catch (IOException ex) {
            Logger.getLogger(FXMLDocumentController.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    private void doInternalNewProject(Window owner) {
        try {
            FXMLLoader loader = new FXMLLoader(getClass().getResource("FXMLNewProjectWizard.fxml"));
            
            AnchorPane node = loader.load();
            FXMLNewProjectWizardController controller = loader.getController();
            // This controller is passed three times, once for each callback or view interface the
            // wizard takes.
            controller.initData(this, this, this);
            
            Stage stage = new Stage();
            stage.setTitle("New Project Wizard");
            stage.setScene(new Scene(node, 600, 400));
            stage.initModality(Modality.WINDOW_MODAL);
            stage.initOwner(owner);
            stage.setResizable(false);
            // show() does not block, so this method returns while the wizard is still open.
            stage.show();
        } catch (IOException ex) {
            Logger.getLogger(FXMLDocumentController.class.getName()).log(Level.SEVERE, null, ex);
        }
    }
    
    
    @Override
    public void setEditorItemProject(ProjectItem project) {
        // Hands the tree view to the project's item and then re-enables the buttons that need a
        // project.
        project.getItem().addTreeView(tree_view);
        updateToolButtons();
    }
    
    @FXML
    private void handleButtonNewMachineAction(ActionEvent event) {
        try {
            if (tree_view.getRoot()!=null) {
                TreeItem<EditorItem> project_item = tree_view.getRoot();
                // The tree root must hold an EditorItemProject. This cast relies on it.
                ProjectItem project = ((EditorItemProject)project_item.getValue()).getProject();
                if (project!=null) {
                    FXMLLoader loader = new FXMLLoader(getClass().getResource("FXMLNewMachineWizard.fxml"));            
                    AnchorPane node = loader.load();
                    FXMLNewMachineWizardController controller = loader.getController();
                    controller.initData(this, this, project);

                    Stage stage = new Stage();
                    stage.setTitle("New Machine Wizard");
                    stage.setScene(new Scene(node, 600, 400));
                    stage.initModality(Modality.WINDOW_MODAL);
                    stage.initOwner(button_new_machine.getScene().getWindow());
                    stage.setResizable(false);
                    stage.show();
                }
            }
       } catch (IOException ex) {
           Logger.getLogger(FXMLDocumentController.class.getName()).log(Level.SEVERE, null, ex);
       }
       // Runs even when loading the wizard fails, so the buttons always match the current tree.
       updateToolButtons();
    }

    /**
     * Removes every tab and the tree root. Callers use it before loading another project.
     */
    private void clear() {
        if (tree_view.getRoot()!=null) {
            tab_pane.getTabs().clear();
            tree_view.setRoot(null);
        }
    }    
    @FXML
    private void handleButtonOpenAction(ActionEvent event) {
        try {
             if (tree_view.getRoot()!=null) {
                 FXMLProjectAlarmController.doModal(
                        new Runnable() {
                            @Override
                            public void run() {
                                if (handleButtonSaveAction(null)) {
                                    clear();
                                    doInternalOpenProject(tab_pane.getScene().getWindow());                                 
                                }
                            }
                        }, 
                        new Runnable() {
                            @Override
                            public void run() {
                                clear();
                                doInternalOpenProject(tab_pane.getScene().getWindow());                                 
                            }
                        }, 
                        tab_pane.getScene().getWindow()
                    );
             } else {
                doInternalOpenProject(tab_pane.getScene().getWindow());                                 
             }
       } catch (IOException ex) {
           Logger.getLogger(FXMLDocumentController.class.getName()).log(Level.SEVERE, null, ex);
       }
    }
    
    private void doInternalOpenProject(Window owner) {
        FileChooser fileChooser = new FileChooser();       
        fileChooser.setTitle("Open Project File");
        fileChooser.getExtensionFilters().add(
            new FileChooser.ExtensionFilter("JDT Project", "*.jdtp"));
        fileChooser.getExtensionFilters().add(new FileChooser.ExtensionFilter("All files", "*.*"));        
        File file = fileChooser.showOpenDialog(button_new_project.getScene().getWindow());
        if (file!=null) {
            try (DataInputStream dis = new DataInputStream(new FileInputStream(file))) {
                String name = file.getName();
                // The extension is stripped only when a dot appears after the first character. For
                // example, "demo.v1.jdtp" becomes "demo.v1", while ".jdtp" keeps its full name.
                if (name.lastIndexOf(".")>0) {
                    name = name.substring(0,name.lastIndexOf("."));
                }
                // ProjectItem reads the project from the stream while it is being constructed. The
                // absolute path is kept so that a later save starts from this file.
                new ProjectItem(name, this, dis,this,this).setLast_file_name(file.getAbsolutePath());
            } catch (Exception ex) {
                Logger.getLogger(FXMLDocumentController.class.getName()).log(Level.SEVERE, null, ex);
            }
        }

        updateToolButtons();
    }
    
    
    @FXML
    private void handleButtonOpenMachineAction(ActionEvent event) {
        TreeItem<EditorItem> project_item = tree_view.getRoot();
        if (project_item==null) {
            return;
        }
        ProjectItem project = ((EditorItemProject)project_item.getValue()).getProject();
        if (project!=null) {
            FileChooser fileChooser = new FileChooser();       
            fileChooser.setTitle("Add Machine File");
            fileChooser.getExtensionFilters().add(
                new FileChooser.ExtensionFilter("JDT Machine", "*.jdt"));
            File file = fileChooser.showOpenDialog(button_new_project.getScene().getWindow());
            if (file!=null) {
                // The item starts with an empty name and is passed to the deserializer before it
                // receives its machine.
                EditorItemMachine item =  new EditorItemMachine("",project,this);
                try (DataInputStream dis = new DataInputStream(new FileInputStream(file))) {
                    JDTComplexMachine machine = new JDTSerializer().doDeserialize(item, dis, true);
                    // only add machines that are new to the project and share its alphabet
                    if (!project.isContainMachine(machine.getMachineName())
                            && project.getAlphabit().isEqual(machine.getAlphabit())) {
                        // A machine that fails the check above is dropped, and nothing is added to
                        // the tree or the tabs.
                        item.setMachine(machine);
                        setEditorItemMachine(item);
                    }
                } catch (Exception ex) {
                    Logger.getLogger(FXMLDocumentController.class.getName()).log(Level.SEVERE, null, ex);
                }
            }            
        }

        updateToolButtons();
        
        
    }    
    

    /** Returns true once the project is written to the file the user chose. */
    @FXML
    private boolean handleButtonSaveAction(ActionEvent event) {
        boolean saved = false;
        TreeItem<EditorItem> project_item = tree_view.getRoot();
        if (project_item==null) {
            return false;
        }
        ProjectItem project = ((EditorItemProject)project_item.getValue()).getProject();
        if (project!=null) {
            // The dialog is always shown, even after an earlier save, so every save lets the user
            // pick the target file.
            FileChooser fileChooser = new FileChooser();       
            fileChooser.setTitle("Save Project File");
            File fi = new File(project.getLast_file_name());
            if (fi.exists()) {
                fileChooser.setInitialDirectory(fi.getParentFile());
            }                
            

            fileChooser.getExtensionFilters().addAll(
                new FileChooser.ExtensionFilter("JDT Project", "*.jdtp"),
                new FileChooser.ExtensionFilter("All files", "*.*"));        
            fileChooser.setInitialFileName(project.getLast_file_name());
            File file = fileChooser.showSaveDialog(button_new_project.getScene().getWindow());
            if (file!=null) {
                // The stored path changes before the write is tried, so a failed write still
                // updates it.
                project.setLast_file_name(file.getAbsolutePath());
                try (DataOutputStream dos = new DataOutputStream(new FileOutputStream(file))) {
                    project.doSerialize(dos);
                    // saved becomes true only after serialization finishes without an IOException.
                    // Cancelling the dialog leaves it false, and callers then do not continue.
                    saved = true;
                } catch (IOException ex) {
                    saved = false; // the close may fail too
                    ex.printStackTrace();
                    try { // the project is still unsaved: ask again, Save tries once more
                        FXMLProjectAlarmController.doModal(
                                new Runnable() {
                                    @Override
                                    public void run() {
                                        handleButtonSaveAction(null);
                                    }
                                },
                                new Runnable() {
                                    @Override
                                    public void run() {
                                    }
                                },
                                tab_pane.getScene().getWindow()
                            );
                    } catch (IOException e) {
                        Logger.getLogger(FXMLDocumentController.class.getName()).log(Level.SEVERE, null, e);
                    }
                }
            }            
        }
        
        updateToolButtons();        
        return saved;
    }

    private ImageView LoadImage(String name) {
        // The image must exist under images/ on the system class path.
        return new ImageView(new Image(ClassLoader.getSystemResource("images/" + name).toExternalForm()));
    }    

    @Override
    public void setEditorItemMachine(EditorItemMachine item) {
        // Requires a project root in the tree. The project is dereferenced without a null check on
        // the root.
        TreeItem<EditorItem> project_item = tree_view.getRoot();
        ProjectItem project = ((EditorItemProject)project_item.getValue()).getProject();
        if (project!=null) {
            // The machine is registered in the project and the tree before its tab is created. If
            // the tab fails, only that failure is logged and the first two steps remain.
            project.addMachine(item);
            item.addTreeView();
            try {
                item.addTabView();
            } catch (IOException ex) {
                Logger.getLogger(FXMLDocumentController.class.getName()).log(Level.SEVERE, null, ex);
            }
        }
        updateToolButtons();
    }

    @Override
    public TabPane getTabPane() {
        return tab_pane;
    }

    @Override
    public TreeView<EditorItem> getTreeView() {
        return tree_view;
    }

    /**
     * A tab must be selected. If the selected tab holds something other than a machine item, the
     * result is null. The machine item is itself the environment.
     */
    @Override
    public JDTEnvironment getEnvironment() {
        Tab tab = tab_pane.getSelectionModel().getSelectedItem();
        EditorItem item =  (EditorItem)tab.getUserData();
        if (item instanceof EditorItemMachine) {
            return (EditorItemMachine)item;
        }
        return null;
    }

    @Override
    public JDTDrawContext getDrawContext() {
        // The canvas context of the machine in the selected tab, or null when that tab is not a
        // machine.
        Tab tab = tab_pane.getSelectionModel().getSelectedItem();
        EditorItem item =  (EditorItem)tab.getUserData();
        if (item instanceof EditorItemMachine) {
            return ((EditorItemMachine)item).getDrawContext();
        }
        return null;
    }

    @Override
    public JDTComplexMachine getComplexMachine() {
        // The undo manager uses this to find the machine being edited. It is null when the
        // selected tab is not a machine.
        Tab tab = tab_pane.getSelectionModel().getSelectedItem();
        EditorItem item =  (EditorItem)tab.getUserData();
        if (item instanceof EditorItemMachine) {
            return ((EditorItemMachine)item).getMachine();
        }
        return null; 
    }

   
    
}
