/*
 * Shows a JDTEditorPanel on a JavaFX Canvas that is stretched to fill an AnchorPane, and passes
 * the canvas's mouse and drag-and-drop events on to that editor as integer pixel coordinates. The
 * editor paints back through the JDTDrawContext methods. Each repaint is queued with
 * Platform.runLater and drawn into the canvas's GraphicsContext on the FX thread, and two flags
 * merge repaint requests that arrive while one is still pending. _editor is not assigned here, and
 * _content is needed by the drag handlers, so both must be set before the pane is resized or
 * receives input.
 */
package org.evvitor;

import com.garlanix.jdt.JDTAction;
import com.garlanix.jdt.JDTActionDragNDrop;
import com.garlanix.jdt.JDTComplexMachine;
import com.garlanix.jdt.JDTDrawContext;
import com.garlanix.jdt.JDTEditorPanel;
import com.garlanix.jdt.JDTResources;
import com.garlanix.jdt.JDTResourcesRaw;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.Rectangle;

import javafx.application.Platform;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.event.EventHandler;
import javafx.scene.canvas.Canvas;
import javafx.scene.input.DragEvent;
import javafx.scene.input.Dragboard;
import javafx.scene.input.MouseEvent;
import javafx.scene.input.TransferMode;
import javafx.scene.layout.AnchorPane;

import org.evvitor.editor.EditorItemEditable;

public class EditorControllerBase implements JDTDrawContext {
    protected JDTEditorPanel _editor;
    private Canvas _image;
    private AnchorPane _pane_editor;
    /**
     * Static, so the first initializeEditor call creates these resources and every later instance
     * shares them.
     */
    private static JDTResources _resources = null;
    private static JDTResourcesRaw _resources_raw = null;
    protected EditorItemEditable _content = null;    

    /**
     * Must run once on the FX thread before any event reaches the canvas, because every handler
     * below reads _editor, and the drag-entered handler also reads _content.
     */
    protected void initializeEditor(AnchorPane pane) {
        if (_resources_raw==null) {
            _resources_raw = new JDTResourcesRaw();
        }
        if (_resources==null) {
            _resources = new JDTResources(java.awt.Toolkit.getDefaultToolkit());
        }
        
        _pane_editor = pane;        
        // A Canvas is not resizable, so the anchors below do not size it during layout. The width
        // and height listeners copy the pane's size onto it instead.
        _image = new Canvas();
        _pane_editor.getChildren().add(_image);

        AnchorPane.setBottomAnchor(_image, 0.0);
        AnchorPane.setRightAnchor(_image, 0.0);
        AnchorPane.setTopAnchor(_image, 0.0);
        AnchorPane.setLeftAnchor(_image, 0.0);        
        
        // Each change resizes the editor to both canvas dimensions, truncated to int, and then
        // repaints the whole canvas. For example, a width of 640.7 reaches resizeRaw as 640.
        _pane_editor.widthProperty().addListener(new ChangeListener<Number>(){
            @Override
            public void changed(ObservableValue<? extends Number> observable, Number oldValue, Number newValue) {
                _image.setWidth(newValue.doubleValue());
                _editor.resizeRaw((int)_image.getWidth(),(int)_image.getHeight());
                repaintContext();
            }
        });
        _pane_editor.heightProperty().addListener(new ChangeListener<Number>(){
            @Override
            public void changed(ObservableValue<? extends Number> observable, Number oldValue, Number newValue) {
                _image.setHeight(newValue.doubleValue());
                _editor.resizeRaw((int)_image.getWidth(),(int)_image.getHeight());
                repaintContext();
            }
        });
        
        _image.setOnMousePressed(new EventHandler<MouseEvent>() {
        @Override
            public void handle(MouseEvent event){
                // The button argument is always 1, so every mouse button acts as the same button
                // in the editor.
                _editor.mousePressed((int)event.getX(), (int)event.getY(), 1);
            }
        });
        _image.setOnMouseReleased(new EventHandler<MouseEvent>() {
        @Override
            public void handle(MouseEvent event){
                _editor.mouseReleased((int)event.getX(), (int)event.getY(), 1);
            }
        });
        _image.setOnMouseDragged(new EventHandler<MouseEvent>() {
        @Override
            public void handle(MouseEvent event){
                // Drags and plain moves both reach the editor as mouseMoved. The editor tells them
                // apart by its own press and release state.
                _editor.mouseMoved((int)event.getX(), (int)event.getY());
            }
        });
        _image.setOnMouseMoved(new EventHandler<MouseEvent>() {
        @Override
            public void handle(MouseEvent event){
                _editor.mouseMoved((int)event.getX(), (int)event.getY());
            }
        });
        
        _image.setOnDragOver(new EventHandler<DragEvent>() {
        @Override
            public void handle(DragEvent event) {
                // Drags that start on this canvas, and drags without a string payload, are not
                // accepted and are not forwarded.
                if (event.getGestureSource() != _image &&
                    event.getDragboard().hasString()) {
                    event.acceptTransferModes(TransferMode.COPY_OR_MOVE);
                    _editor.mouseMoved((int)event.getX(), (int)event.getY());
                }
                event.consume();
            }
        });

        _image.setOnDragEntered(new EventHandler<DragEvent>() {
        @Override
            public void handle(DragEvent event) {
                if (event.getGestureSource() != _image &&
                    event.getDragboard().hasString()) {
                    Dragboard db = event.getDragboard();
                    // The dragboard string is a machine name. FXMLDocumentController's tree drag
                    // handler puts the name there. If the project knows that name, a drag-n-drop
                    // action for that machine becomes the editor's current action while the
                    // pointer is over the canvas.
                    if (_content.getProject().isContainMachine(db.getString())) {
                        JDTComplexMachine machine = _content.getProject().getMachine(db.getString()).getMachine();
                        setAction(new JDTActionDragNDrop(_editor,_content,machine));
                    }
                }
                event.consume();
            }
        });

        _image.setOnDragExited(new EventHandler<DragEvent>() {
        @Override
            public void handle(DragEvent event) {
                // Leaving the canvas clears the action and repaints, which removes whatever the
                // drag action drew.
                repaintContext();
                setAction(null);
                event.consume();
            }
        });

        
        _image.setOnDragDropped(new EventHandler<DragEvent>() {
        @Override
            public void handle(DragEvent event) {
                Dragboard db = event.getDragboard();
                boolean success = false;
                if (db.hasString()) {
                    // The drop is simulated as a press at the drop point, so the action installed
                    // on drag entered does the placing. If no action was installed, a plain press
                    // is sent.
                    _editor.mousePressed((int)event.getX(),(int)event.getY(),1);
                    success = true;
                } 
                
                
                _editor.setAction(null);
                
                event.setDropCompleted(success);
                event.consume();
            }
        });

    }
    
    public void setAction(JDTAction action) {
        _editor.setAction(action);
    }
    /**
     * _painting is set while any repaint is queued. _painting_all is set only while a full repaint
     * is queued.
     */
    private boolean _painting = false;
    private boolean _painting_all = false;
    
    public synchronized void OnEndPaint() {
        _painting = false ;
        _painting_all = false ;
    }
    
    @Override
    public synchronized void repaintContext(int nLeft,int nTop,int nWidth,int nHeight) {
        if (_painting) {
            return;
        }
        _painting = true ;
        Platform.runLater(new Runnable() {
            @Override
            public void run() {        
                try {
                    _editor.paintRaw(_image.getGraphicsContext2D(),new Rectangle(nLeft,nTop,nWidth,nHeight));
                } finally {
                    // The flags are cleared in finally. Otherwise an exception in paintRaw would
                    // leave them set and every later repaint would be ignored.
                    OnEndPaint();
                }
            }
        });
    }

    @Override
    public Dimension getContextDimension() {
        return new Dimension((int) _image.getWidth(),(int) _image.getHeight());
    }
    @Override
    public Container getAWTContainer() {
        throw new UnsupportedOperationException("Not supported yet.");
    }


    @Override
    public synchronized void repaintContext() {
        // Only a pending full repaint blocks this request, so a full repaint can still be queued
        // behind a partial one. Setting both flags then blocks further partial requests until a
        // paint ends.
        if (_painting_all) {
            return;
        }
        _painting = true ;
        _painting_all = true ;
        Platform.runLater(new Runnable() {
            @Override
            public void run() {        
                try {
                    _editor.paintRaw(_image.getGraphicsContext2D(),new Rectangle(0,0,(int)_image.getWidth(),(int)_image.getHeight()));
                } finally {
                    OnEndPaint();
                }
            }
        });
    }    
    
}
