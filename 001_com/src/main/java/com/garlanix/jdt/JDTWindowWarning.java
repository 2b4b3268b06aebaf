/*
 * Shows a modal exit prompt with Save, Exit and Cancel buttons, then reports whether the user
 * cancelled. The constructor builds the controls, stores the parent and clears the flag, then
 * calls show(), which for a modal dialog returns only after a handler has disposed the dialog. The
 * caller then reads isCancel(). Only Cancel and closing the dialog window set the flag, so Save
 * and Exit both leave it false.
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

public class JDTWindowWarning  extends Dialog 
{
	private JDTWindow	m_Parent;
	private boolean		bCancel;
	
    public JDTWindowWarning (JDTWindow parent, boolean modal)
    {
        super(parent, modal);
        initGUI();
        pack();
        
        // These are set before show() because a modal show() blocks until the dialog is gone.
        // Clearing bCancel after it would erase a Cancel choice.
        m_Parent = parent;
        bCancel = false;

        show();
    }
    
    /**
     * The button and label fields are already non-null here, since Java runs field initializers
     * right after the super call and before the rest of the constructor.
     */
    private void initGUI()
    {
        // Two rows: the message label on top and the button panel below, in the order they are
        // added.
        setLayout(new GridLayout(2, 1));
        setTitle("JDT - Exit");
		setSize (new Dimension(300, 150));
        addWindowListener(new WindowAdapter()
		{
            public void windowClosing(WindowEvent evt)
            {
                bCancel = true; // as Cancel: the window stays open
                closeDialog(evt);
            }
        });
        add(m_Message);
        add(m_ButtonPanel);
        button2.setLabel("button2");
        m_Message.setText("You are almost exited. Want to Save diagram?");
		m_Message.setAlignment(Label.CENTER);
        m_Save.setLabel("Save");
        m_Save.setActionCommand("m_Save");
        m_ButtonPanel.add(m_Save);
        m_ButtonPanel.add(m_Exit);
        m_ButtonPanel.add(m_Cancel);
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
        });
        m_Exit.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                exitActionPerformed(e);
            }
        });
        m_Cancel.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                cancelActionPerformed(e);
            }
        });
    }
    
    private void closeDialog(WindowEvent evt) 
    {
        setVisible(false);
        dispose();
    }

// return true if cancel pressed    
    public boolean isCancel ()
    {
        return bCancel;
    }
    
    public void saveActionPerformed(ActionEvent e)
    {
		// bCancel stays false, so JDTWindow.windowClosing still exits once this dialog closes.
		new JDTWindowSave(m_Parent, true, "Save Machine", false);
        setVisible(false);
        dispose();
    }
    
    public void exitActionPerformed(ActionEvent e)
    {
        // Closing without touching bCancel reports the choice as "not cancelled" to the caller.
        setVisible(false);
        dispose();
    }
    
    public void cancelActionPerformed(ActionEvent e)
    {
        bCancel = true;
        setVisible(false);
        dispose();
    }
    
    private Button button2 = new Button();
    private Label m_Message = new Label();
    private Panel m_ButtonPanel = new Panel();
    private Button m_Save = new Button();
    private Button m_Exit = new Button();
    private Button m_Cancel = new Button();
}
