/*
 * Asks before exit whether to save the diagram, offering Save, Exit and Cancel. Each button hides
 * and disposes the dialog. Save first opens a save dialog for the parent's machine, and Cancel
 * sets a flag that the caller reads through isCancel afterwards. Closing through the window frame
 * is ignored, so one of the three buttons must be used.
 */
package com.garlanix.jdt;

import java.awt.Button;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.Label;
import java.awt.Panel;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

public class JDTWindowWarning extends Dialog
{
    /**
     * Set only by Cancel; Save and Exit leave it false.
     */
    private boolean     bCancel;
    private Button      m_Save = new Button();
    private Button      button2 = new Button();
    private Button      m_Exit;
    private Button      m_Cancel;
    private Label     m_Message  = new Label();
    private Panel     m_ButtonPanel  = new Panel();

    private JDTWindow m_Parent;

    //Construct the dialog
    public JDTWindowWarning(JDTWindow frame, boolean modal)
    {
        // When modal is true, show() at the end blocks, so m_Parent is assigned before any button
        // can reach saveActionPerformed.
        super(frame, modal);
        m_Exit = new Button();
        m_Cancel = new Button();
        initGUI();
        // pack resizes the dialog to fit its contents, replacing the 300 by 150 size set in
        // initGUI.
        this.pack();
        m_Parent = frame;
        bCancel = false;
        this.show();
    }

    private void closeDialog(WindowEvent e)
    {
        this.setVisible(false);
        this.dispose();
    }

    //Component initialization
    private void initGUI()
    {
        // Two rows: the message label above a panel holding the three buttons.
        setLayout(new GridLayout(2,1));
        setTitle("JDT - Exit");
        this.setSize(new Dimension(300, 150));
        this.addWindowListener(new WindowAdapter()
    {
            public void windowClosing(WindowEvent e)
            {
             // closing through the window frame is ignored
            }
        }
        );

        this.add(m_Message, null);
        this.add(m_ButtonPanel, null);

        button2.setLabel("button2");
        m_Message.setText("You are almost exited. Want to Save diagram?");
        m_Message.setAlignment(Label.CENTER);
        m_Save.setLabel("Save");
        m_Save.setActionCommand("m_Save");
        m_ButtonPanel.add(m_Save, null);
        m_ButtonPanel.add(m_Exit, null);
        m_ButtonPanel.add(m_Cancel, null);
        m_Exit.setLabel("Exit");
        m_Exit.setActionCommand("m_Exit");
        m_Cancel.setLabel("Cancel");
        m_Cancel.setActionCommand("m_Cancel");


        m_Save.addActionListener(new ActionListener()
        {
         public void actionPerformed(ActionEvent e)
         {
          saveActionPerformed(e);
         }
         }
        );
        m_Exit.addActionListener(new ActionListener()
        {
         public void actionPerformed(ActionEvent e)
         {
          exitActionPerformed(e);
         }
         }
        );
        m_Cancel.addActionListener(new ActionListener()
        {
         public void actionPerformed(ActionEvent e)
         {
          cancelActionPerformed(e);
         }
         }
        );

    }
    /**
     * The caller reads the flag through isCancel after the modal show returns, to abandon the
     * exit.
     */
    public void cancelActionPerformed(ActionEvent e)
    {
        bCancel = true;
        setVisible(false);
        dispose();
    }

    public void exitActionPerformed(ActionEvent e)
    {
     this.setVisible(false);
     this.dispose();
    }

    public boolean isCancel()
    {
        return bCancel;
    }

    public void saveActionPerformed(ActionEvent e)
    {
        // The save dialog is modal, so this call returns only after the user saves or cancels;
        // this dialog closes afterwards either way.
        new JDTWindowSave(m_Parent,true,"Save Machine",false);
        setVisible(false);
        dispose();
    }

}
