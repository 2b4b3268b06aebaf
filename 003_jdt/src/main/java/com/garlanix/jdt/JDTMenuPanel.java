/*
 * Toolbar with six image buttons, each carrying an Integer code that OnButtonPressed switches on.
 * Code 1 opens the new-diagram window, 2 loads a serialized machine into the window, and 3 saves
 * the root machine. Code 5 starts the debugger, 6 opens the alphabet window and 7 renders the
 * diagram to a GIF file. Every action except new and open does nothing while no machine is loaded.
 * File errors are only printed, leaving the window as it was.
 */
package com.garlanix.jdt;

import java.awt.FileDialog;
import java.awt.Image;
import java.awt.Rectangle;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.file.Paths;

/** Panel with menu controls (new, open, save, save image). **/
public class JDTMenuPanel extends JDTButtonPanel {
    /**
     * Buttons are 42 pixels square and placed 45 apart, leaving 3-pixel gaps; the last one ends at
     * 3 + 225 + 42 = 270.
     */
    private static final int nSize = 42;
    private JDTWindow m_Parent;
    private JDTEditorPanel m_Editor;
    
    public JDTMenuPanel(JDTDrawContext p_Context, JDTWindow p_Parent, JDTEditorPanel m_Editor) {
        super(8, 25 + 8, 318, nSize + 6, p_Context);
        m_Parent = p_Parent;
        this.m_Editor = m_Editor;
        
        addButton(new JDTButtonImage(new Rectangle(3, 3, nSize, nSize), "New diagram", JDTResources.m_ImageNew, this, 1));
        addButton(new JDTButtonImage(new Rectangle(3 + 45, 3, nSize, nSize), "Open diagram", JDTResources.m_ImageOpen, this, 2));
        addButton(new JDTButtonImage(new Rectangle(3 + 90, 3, nSize, nSize), "Save diagram", JDTResources.m_ImageSave, this, 3));
        addButton(new JDTButtonImage(new Rectangle(3 + 135, 3, nSize, nSize), "Debug diagram", JDTResources.m_ImageDebug, this, 5));
        addButton(new JDTButtonImage(new Rectangle(3 + 180, 3, nSize, nSize), "Change alphabet", JDTResources.m_ImageAddMachine, this, 6));
        addButton(new JDTButtonImage(new Rectangle(3 + 225, 3, nSize, nSize), "Save image", JDTResources.m_ImageImage, this, 7));
    }
    
    /**
     * The panel keeps its constructed size, so resizing the window does not move these buttons.
     */
    @Override
    public void resize(int nWidth, int nHeight) {
        // Nop.
    }    

    @Override
    public void OnButtonPressed(JDTButton p_Button, Object p_Data) {
        // The data must be an Integer menu code; null is ignored, and codes without a case do
        // nothing.
        if (p_Data != null) {
            int nMenu = (Integer) p_Data;
            switch (nMenu) {

                /** New menu item. **/
                case 1 : {
                    // The pressed button's mouse state is released before a window or modal dialog
                    // takes over.
                    p_Button.releaseMouse();
                    new JDTWindowNew(m_Parent);
                } break;

                /** Open menu item. **/
                case 2 : {
                    p_Button.releaseMouse();
                    FileDialog fileDialog = new FileDialog(m_Parent, "Load machine", FileDialog.LOAD);                 
                    fileDialog.setVisible(true);
                    if (fileDialog.getFile() != null) {
                        String filePath = Paths.get(fileDialog.getDirectory(), fileDialog.getFile()).toString();
                        try (DataInputStream dis = new DataInputStream(new FileInputStream(filePath))) {
                            // The stream is closed by try-with-resources. The window's machine is
                            // replaced only if deserialization finishes without an exception.
                            m_Parent.setMachine(new JDTSerializer().doDeserialize(m_Parent, dis, true));
                        } catch (Exception err) {
                            err.printStackTrace();
                        }
                    }
                    fileDialog.dispose();
                } break;
                
                /** Save menu item. **/
                case 3 : {
                    // The check uses the machine being edited, but the save writes
                    // getRootMachine(), the whole hierarchy, as the serialized root.
                    if (m_Parent.getMachine() != null) {
                        p_Button.releaseMouse();
                        FileDialog fileDialog = new FileDialog(m_Parent, "Save machine", FileDialog.SAVE);                 
                        fileDialog.setVisible(true);
                        if (fileDialog.getFile() != null) {
                            String filePath = Paths.get(fileDialog.getDirectory(), fileDialog.getFile()).toString();                            
                            try (DataOutputStream dos = new DataOutputStream(new FileOutputStream(filePath))) {
                                new JDTSerializer().doSerialize(m_Parent.getRootMachine(), dos, true);
                            } catch (Exception err) {
                                err.printStackTrace();
                            }
                        }
                        fileDialog.dispose();
                    }
                } break;
                
                /** Debugger menu item without its button. **/
                case 4 : {
                    // The constructor creates no button with code 4. This case differs from 5 only
                    // in passing false instead of true as the debugger's third argument.
                    if (m_Parent.getMachine() != null) {
                        p_Button.releaseMouse();
                        new JDTDebugger(m_Parent, m_Editor, false, m_Parent.getLine(), m_Parent.getDebuggerCallback(), m_Parent.getMachine(), m_Parent, null);
                    }
                } break;                
                
                /** Debug menu item. **/
                case 5 : {
                    if (m_Parent.getMachine() != null) {
                        p_Button.releaseMouse();
                        new JDTDebugger(m_Parent, m_Editor, true, m_Parent.getLine(), m_Parent.getDebuggerCallback(), m_Parent.getMachine(), m_Parent, null);
                    }
                } break;
                
                /** Alphabet menu item. **/
                case 6 : {
                    if (m_Parent.getMachine() != null) {
                        p_Button.releaseMouse();
                        new JDTWindowAlphabet(m_Parent);
                    }
                } break;
                
                /** Save Image menu item. **/
                case 7 : {
                    if (m_Parent.getMachine() != null) {
                        p_Button.releaseMouse();
                        FileDialog fileDialog = new FileDialog(m_Parent, "Save GIF", FileDialog.SAVE);                 
                        fileDialog.setVisible(true);
                        if (fileDialog.getFile() != null) {
                            String filePath = Paths.get(fileDialog.getDirectory(), fileDialog.getFile()).toString();                            
                            try {
                                // The diagram is drawn to an Image and encoded with GIFEncoder;
                                // the inner try closes the file even if writing fails.
                                Image image = m_Parent.doDrawDiagramToImage();
                                GIFEncoder encoder = new GIFEncoder(image);
                                try (FileOutputStream dos = new FileOutputStream(filePath)) {
                                    encoder.Write(dos);
                                }
                            } catch (Exception err) {
                                err.printStackTrace();
                            }
                        }
                        fileDialog.dispose();
                    }
                } break;                
            }
        }                
    }
}
