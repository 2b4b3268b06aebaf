/*
 * Ties a machine entry of a project to its JavaFX views: a child item in the project tree, an
 * editor tab built on first selection, and a side property pane that switches between a calculator
 * panel and an alphabit panel. OnSelect builds the tab once, and closing the tab clears the flag
 * so the next selection can build it again. setEditor records the host pane and loads both panels
 * later on the FX thread. The enable and disable calls then fill or clear that host pane, and they
 * do nothing while the panels are still unloaded. doDrawDiagramToImage renders the current
 * machine's diagram into an image.
 */
package org.evvitor.editor;

import com.garlanix.jdt.JDTAlphabitSource;
import com.garlanix.jdt.JDTCalculatorCallback;
import com.garlanix.jdt.JDTColorsInterface;
import com.garlanix.jdt.JDTComplexMachine;
import com.garlanix.jdt.JDTComplexMachineSource;
import com.garlanix.jdt.JDTDrawContext;
import com.garlanix.jdt.JDTMachine;

import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javafx.application.Platform;
import javafx.event.Event;
import javafx.event.EventHandler;
import javafx.fxml.FXMLLoader;
import javafx.scene.control.Tab;
import javafx.scene.control.TreeItem;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.layout.AnchorPane;

import org.evvitor.FXMLMachineAlphabitController;
import org.evvitor.FXMLMachineEditorController;
import org.evvitor.FXMLMachinePropertiesController;
import org.evvitor.FXMLMachineTestsController;
import org.evvitor.IViewContainer;

public class EditorItemMachine extends EditorItemEditable
{
    /**
     * Returns the editor tab's controller, which stays null until setEditor has run.
     */
    public JDTDrawContext getDrawContext() {
        return _parent_controller;
    }    

    public IViewContainer getViewContainer() {
        return _controller;
    }

    /**
     * Calculator and alphabit panels with their controllers, loaded by setEditor on the FX thread;
     * all four are null until that task runs, and they stay null if loading fails.
     */
    private AnchorPane _calculator_node = null;
    private FXMLMachinePropertiesController _calculator_controller = null;
    private AnchorPane _alphabit_node = null;    
    private FXMLMachineAlphabitController _alphabit_controller = null;
    /**
     * Host pane given by setEditor; enableCalculator or enableAlphabit puts one panel at a time
     * into it.
     */
    private AnchorPane _property_node = null;
    private FXMLMachineEditorController _parent_controller = null;
    private IViewContainer _controller;
    /**
     * True while an editor tab exists; OnSelect checks it so only one tab is opened, and the tab's
     * close handler clears it.
     */
    private boolean _have_tab = false;
    
    public EditorItemMachine( String _name
                            , ProjectItem project
                            , IViewContainer controller)
    {
        
        super(_name, project);
        this._controller = controller;
        this._have_tab = false;
    }

    /**
     * Resolves the name under images/ on the system class path; a missing file gives a null URL,
     * so the call fails with a NullPointerException.
     */
    private static ImageView LoadImage(String name)
        {
            return new ImageView(new Image(ClassLoader.getSystemResource("images/" + name).toExternalForm()));
        }
        
    private final static ImageView icon = LoadImage("toolbars/tree/machine.gif");

    public synchronized void addTreeView()
    {
        // Adds under the tree's current root, so the project item must already be set as the root.
        TreeItem<EditorItem> project_item = _controller.getTreeView().getRoot();
        // A new ImageView is made for each tree item because a JavaFX node can have only one
        // parent in the scene graph.
        TreeItem<EditorItem> tree_item = new TreeItem<>(this, LoadImage("toolbars/tree/machine.gif"));       
        project_item.setExpanded(true);
        project_item.getChildren().add(tree_item);
        AddView(new EditorViewTree(_controller.getTreeView(), tree_item, this));
    }

    @Override
    public synchronized void OnSelect(Object src)
    {
        // The try is the body of this if, so the tab is built only when none exists; an
        // IOException from loading is logged and selection still goes on to the base class.
        if (!_have_tab)
            try {
                addTabView();
        } catch (IOException ex) {
            Logger.getLogger(EditorItemMachine.class.getName()).log(Level.SEVERE, null, ex);
        }
        super.OnSelect(src);
    }

    public synchronized void addTabView() throws IOException
    {        
        _have_tab = true;
        Tab tab = new Tab(this.getName());
        tab.setUserData(this);
        
        _controller.getTabPane().getTabs().add(tab);
        // The FXML file is resolved relative to the container's class, so it must sit beside that
        // class.
        FXMLLoader loader = new FXMLLoader(_controller.getClass().getResource("FXMLMachineEditor.fxml"));
        AnchorPane node = loader.load();
        tab.setContent(node);
        // Zero anchors on all four sides stretch the loaded pane to fill the tab.
        AnchorPane.setBottomAnchor(node, 0.0);
        AnchorPane.setRightAnchor(node, 0.0);
        AnchorPane.setTopAnchor(node, 0.0);
        AnchorPane.setLeftAnchor(node, 0.0);
                        
        FXMLMachineEditorController controller = loader.getController();
        controller.initData(this);
        EditorViewTabMachine tab_view = new EditorViewTabMachine(tab, controller);
        
        AddView(tab_view);

        // On close the tab view is unregistered and the flag is cleared, so the next OnSelect
        // builds a fresh tab; init hands the item and view to the anonymous handler and returns it
        // for chaining.
        tab.setOnClosed(new EventHandler<Event>() {
            EditorViewTabMachine _tab_view;
            EditorItemMachine _item;

            @Override
            public void handle(Event t)
            {
                _item.RemoveView(_tab_view);
                EditorItemMachine.this._have_tab = false;
                t.consume();
            }
            
            public EventHandler<Event> init(EditorItemMachine item, EditorViewTabMachine tab_view)
            {
                _item = item;
                _tab_view = tab_view;
                return this;
            }
        }.init(this, tab_view));
  
        _controller.getTabPane().getSelectionModel().select(tab);
    }    

    public void DeleteItem()
    {
        // Views are detached before the project drops the machine.
        RemoveAllViews();
        getProject().removeMachine(this);
    }
    

    /**
     * Stores the host pane and controller right away but loads both panels later through
     * Platform.runLater, so enable calls made before that task runs find null panels and do
     * nothing.
     */
    public void setEditor(AnchorPane parent_node, FXMLMachineEditorController parent_controller) throws IOException
    {
        _property_node = parent_node;
        _parent_controller = parent_controller;
        Platform.runLater(new Runnable() {

            @Override
            public void run() {
                try {
                    FXMLLoader loader = new FXMLLoader(FXMLMachineTestsController.class.getResource("FXMLMachineProperties.fxml"));
                    _calculator_node = loader.load();
                    _calculator_controller = loader.getController();
                    loader = new FXMLLoader(FXMLMachineTestsController.class.getResource("FXMLMachineAlphabit.fxml"));
                    _alphabit_node = loader.load();
                    _alphabit_controller = loader.getController();
                } catch (IOException ex) {
                    // A failed load leaves the later panel fields null; the calculator panel may
                    // still be set if only the alphabit load failed.
                    Logger.getLogger(EditorItemMachine.class.getName()).log(Level.SEVERE, null, ex);
                }

            }
        });
    }
    
    
    @Override
    public void enableMachine(JDTMachine machine, JDTCalculatorCallback p_Callback, JDTAlphabitSource p_Alphabit, JDTComplexMachineSource p_Complex)
    {
        // A null machine is ignored. The checks are independent, so one machine can turn on
        // several parts. Because each enable clears the host pane, the alphabit panel replaces the
        // calculator panel when both apply.
        if (machine != null)
        {
            if (_parent_controller != null)
                _parent_controller.setMachine(machine);
            if (machine.isPowerCalculator())
                enableCalculator(p_Callback, machine);
            if (machine.isComplex())
                enableComplex(p_Complex);
            if (machine.isAlphabit())
                enableAlphabit(p_Alphabit, true);
        }
    }

    @Override
    public void disableMachine()
    {
        // Detaches the machine from the editor, then clears the panels and resets their
        // controllers with null sources.
        if (_parent_controller != null)
            _parent_controller.setMachine(null);
        disableComplex();
        disableCalculator();
        disableAlphabit();
    }

    @Override
    public void enableCalculator(JDTCalculatorCallback p_Callback, JDTMachine machine)
    {
        // All four values must be present; otherwise, for example before setEditor's deferred load
        // has run, the call does nothing.
        if (machine != null && _property_node != null && _calculator_node != null && _calculator_controller != null)
        {
            _calculator_controller.initData(p_Callback, machine);
            _property_node.getChildren().clear();
            _property_node.getChildren().add(_calculator_node);
            AnchorPane.setBottomAnchor(_calculator_node, 0.0);
            AnchorPane.setRightAnchor(_calculator_node, 0.0);
            AnchorPane.setTopAnchor(_calculator_node, 0.0);
            AnchorPane.setLeftAnchor(_calculator_node, 0.0);
        }
    }

    @Override
    public void disableCalculator()
    {
        // Clearing removes every child of the host pane, whichever panel was shown.
        if (_property_node != null && _calculator_node != null)
            _property_node.getChildren().clear();
        if (_calculator_controller != null)
            _calculator_controller.initData(null, null);
    }

    @Override
    public void enableAlphabit(JDTAlphabitSource p_Alphabit, boolean bSingle)
    {
        if (_property_node != null && _alphabit_node != null && _alphabit_controller != null)
        {
            _alphabit_controller.initData(p_Alphabit, bSingle);
            _property_node.getChildren().clear();
            _property_node.getChildren().add(_alphabit_node);
            AnchorPane.setBottomAnchor(_alphabit_node, 0.0);
            AnchorPane.setRightAnchor(_alphabit_node, 0.0);
            AnchorPane.setTopAnchor(_alphabit_node, 0.0);
            AnchorPane.setLeftAnchor(_alphabit_node, 0.0);
        }
    }

    @Override
    public void disableAlphabit()
    {
        if (_property_node != null && _alphabit_node != null)
            _property_node.getChildren().clear();
       if (_alphabit_controller != null)
            _alphabit_controller.initData(null, true);
    }

    /**
     * Sizes the image to the diagram bounds and passes the negated bounds origin as the drawing
     * offset: bounds at x=50, y=20, 300 by 200 give a 300x200 image painted with offset (-50,
     * -20). A zero or negative width or height makes the BufferedImage constructor throw
     * IllegalArgumentException.
     */
    public java.awt.Image doDrawDiagramToImage()
    {
        Rectangle rect = getMachine().getDiagramBounds();
        BufferedImage image = new BufferedImage((int)rect.getWidth(), (int)rect.getHeight(), BufferedImage.TYPE_INT_RGB);
        BufferedImage image_dst = new BufferedImage((int)rect.getWidth(), (int)rect.getHeight(), BufferedImage.TYPE_INT_RGB);
        Graphics graphics = image.getGraphics();
        // The background fill covers the whole image before the diagram is painted over it.
        graphics.setColor(JDTColorsInterface.WINDOW_BACKGROUND_COLOR);
        graphics.fillRect(0,0,rect.width, rect.height);
        getMachine().paintDiagram(image.getGraphics(), rect, new Point(0, 0), new Point(-rect.x,-rect.y), true);
        image_dst.getGraphics().drawImage(image, -rect.x, -rect.y, null);
        return image;
    }

    @Override
    public void setMachine(JDTComplexMachine p_Machine)
    {
        super.setMachine(p_Machine);
        setName(p_Machine.getMachineName());
    }
    
    
    
};
