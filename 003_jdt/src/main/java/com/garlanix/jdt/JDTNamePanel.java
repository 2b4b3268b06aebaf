/*
 * Panel showing the name path of the current complex machine, with three right-aligned buttons
 * that load the line from a text file, save it to one, or clear it. The button positions come from
 * the panel width and are recomputed in resize. Loading writes every character the alphabet
 * accepts into the line one after another. After any button action the panel repaints its own
 * region.
 */
package com.garlanix.jdt;

import java.awt.Dialog;
import java.awt.FileDialog;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.nio.file.Files;
import java.nio.file.Paths;

/** Panel with name of machine. **/
public class JDTNamePanel extends JDTButtonPanel {
    private static final int nSize = 42;
    private String szText;
    private JDTComplexMachine p_Machine;
    private JDTEnvironment m_Environment;
    private JDTLinePanel m_LinePanel;
    private JDTButton m_LoadLineButton;
    private JDTButton m_SaveLineButton;
    private JDTButton m_ClearLineButton;
    
    public JDTNamePanel(JDTDrawContext p_Context, JDTEnvironment p_Environment, JDTLinePanel p_LinePanel) {
        // The panel starts at x = 515 and takes the context width minus 523; for a 1200-pixel
        // context that gives 677.
        super(515, 25 + 8, (int) p_Context.getContextDimension().getWidth() - 462 - 51 - 5 - 5, nSize + 6, p_Context);
        szText = "NO MACHINE";
        p_Machine = null;
        m_Environment = p_Environment;
        m_LinePanel = p_LinePanel;
        // Buttons are aligned right with 3-pixel gaps: at width 677, load sits at 542, save at
        // 587, clear at 632, and clear ends 3 pixels short of the edge.
        addButton(m_LoadLineButton = new JDTButtonImage(new Rectangle(nWidth - 3 * 3 - 3 * nSize, 3, nSize, nSize), "Load line from file", JDTResources.m_ImageOpen, this, 1));
        addButton(m_SaveLineButton = new JDTButtonImage(new Rectangle(nWidth - 2 * 3 - 2 * nSize, 3, nSize, nSize), "Save line to file", JDTResources.m_ImageSave, this, 2));
        addButton(m_ClearLineButton = new JDTButtonImage(new Rectangle(nWidth - 3 - nSize, 3, nSize, nSize), "Clear line", JDTResources.m_ImageDelete, this, 3));        
    }

    @Override
    public void resize(int nWidth, int nHeight) {
        // Receives the full context width and subtracts the same 523 as the constructor; only the
        // buttons' x changes, while y and size are kept.
        this.nWidth = nWidth - 462 - 51 - 5 - 5;
        m_LoadLineButton.setBound(new Rectangle(this.nWidth - 3 * 3 - 3 * nSize, m_LoadLineButton.getBounds().y, m_LoadLineButton.getBounds().width, m_LoadLineButton.getBounds().height));
        m_SaveLineButton.setBound(new Rectangle(this.nWidth - 2 * 3 - 2 * nSize, m_SaveLineButton.getBounds().y, m_SaveLineButton.getBounds().width, m_SaveLineButton.getBounds().height));
        m_ClearLineButton.setBound(new Rectangle(this.nWidth - 3 - nSize, m_ClearLineButton.getBounds().y, m_ClearLineButton.getBounds().width, m_ClearLineButton.getBounds().height));        
    }

    @Override
    public void OnButtonPressed(JDTButton p_Button, Object p_Data) {
        if (p_Data != null) {
            int nMenu = (Integer) p_Data;
            switch (nMenu) {

                /** Load line from file. **/
                case 1 : {
                    FileDialog fileDialog = new FileDialog((Dialog)null, "Load line", FileDialog.LOAD);
                    fileDialog.setVisible(true);
                    if (fileDialog.getFile() != null) {
                        String filePath = Paths.get(fileDialog.getDirectory(), fileDialog.getFile()).toString();
                        try (BufferedReader bufferedReader = new BufferedReader(new FileReader(new File(filePath)))) {
                            int i;
                            // Each character is checked with isSign; those outside the alphabet,
                            // such as line breaks unless the alphabet has them, are skipped. An
                            // accepted sign is written at the current position and the line then
                            // shifts right, so the file's signs are laid out in order. Null is
                            // passed as the undo element.
                            JDTAlphabet alphabet = m_Environment.getMachine().getAlphabet();
                            while((i = bufferedReader.read()) != -1) {
                                char c = (char) i;
                                if (alphabet.isSign(c)) {
                                    m_Environment.getLine().setSignAtMachine(c, null);
                                    m_Environment.getLine().shiftRight(null);
                                }
                            }
                            m_LinePanel.p_Context.repaintContext();
                        } catch (Exception err) {
                            err.printStackTrace();
                        }
                    }
                    fileDialog.dispose();
                } break;
                
                /** Save line to file. **/
                case 2 : {
                    FileDialog fileDialog = new FileDialog((Dialog) null, "Save line", FileDialog.SAVE);
                    fileDialog.setVisible(true);
                    if (fileDialog.getFile() != null) {
                        String filePath = Paths.get(fileDialog.getDirectory(), fileDialog.getFile()).toString();                            
                        try {
                            // String.getBytes() uses the platform default charset. Files.write
                            // creates the file or truncates an existing one.
                            String line_content = m_Environment.getLine().toString();
                            Files.write(Paths.get(filePath), line_content.getBytes());
                        } catch (Exception err) {
                            err.printStackTrace();
                        }
                    }
                    fileDialog.dispose();
                } break;
                
                /** Clear line. **/
                case 3 : {
                    if (m_Environment.getMachine() != null) {
                        // Replaces the line with a new JDTLine built on the current machine's
                        // alphabet; nothing happens while no machine is loaded.
                        m_Environment.setLine(new JDTLine(m_Environment.getMachine().getAlphabet()));
                        m_LinePanel.p_Context.repaintContext();
                    }
                } break;                
            }
            // Runs after any non-null code, including codes with no case.
            p_Context.repaintContext(nLeft, nTop, nWidth, nHeight);
        }
    }    
    
    /**
     * Builds the label from at most two levels: a machine "Sub" whose parent is "Main" shows
     * "Main\Sub", and a grandparent's name is never added. Null shows "NO MACHINE".
     */
    public void setText(JDTComplexMachine p_Machine) {
        this.p_Machine = p_Machine;
        if (this.p_Machine == null) {
            szText = "NO MACHINE";
        } else {
            JDTComplexMachine p_Tmp = this.p_Machine;
            szText = p_Tmp.getName();
            if (p_Tmp.getParent() != null) {
                p_Tmp = p_Tmp.getParent();
                szText = p_Tmp.getName() + "\\" + szText;
            }
        }
    }
    
    @Override
    public void paint(Graphics g, Rectangle rRect) {
        // Paints only when the panel overlaps the clip rectangle; touching edges count as an
        // overlap.
        if (nLeft <= rRect.x + rRect.width && nTop <= rRect.y + rRect.height && nTop + nHeight >= rRect.y && nLeft + nWidth >= rRect.x) {
            super.paint(g, rRect);
            // The text starts 6 pixels in from the left edge, on the panel's vertical midline.
            drawLabel(g, szText, new Point(nLeft + 3 + 3, nTop + nHeight / 2), 14);            
        }
    } 
    
    /**
     * Unlike the machine version, this draws plain bold text with no shadow or outline and no
     * horizontal centring. Only the baseline moves down by half the font height, so the text is
     * left-aligned at p_Draw.x.
     */
    protected void drawLabel(Graphics g, String szLabel, Point p_Draw, int nSize) {
        // Place text.
        g.setFont(new Font("Arial", Font.BOLD, nSize));
        p_Draw.y += g.getFontMetrics().getHeight() / 2;

        // Draw body.
        g.setColor(TEXT_COLOR);
        g.drawString(szLabel, p_Draw.x, p_Draw.y);
    }
}
