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
        
        m_Parent = parent;
        bCancel = false;

        show();
    }
    
    private void initGUI()
    {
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
        add(label1);
        add(panel1);
        button2.setLabel("button2");
        label1.setText("You are almost exited. Want to Save diagram?");
		label1.setAlignment(Label.CENTER);
        button1.setLabel("Save");
        button1.setActionCommand("m_Save");
        panel1.add(button1);
        panel1.add(button3);
        panel1.add(button4);
        button3.setLabel("Exit");
        button3.setActionCommand("m_Exit");
        button4.setLabel("Cancel");
        button4.setActionCommand("m_Cancel");
        button1.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                saveActionPerformed(e);
            }
        });
        button3.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                exitActionPerformed(e);
            }
        });
        button4.addActionListener(new ActionListener()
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
		new JDTWindowSave(m_Parent, true, "Save Machine", false);
        setVisible(false);
        dispose();
    }
    
    public void exitActionPerformed(ActionEvent e)
    {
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
    private Label label1 = new Label();
    private Panel panel1 = new Panel();
    private Button button1 = new Button();
    private Button button3 = new Button();
    private Button button4 = new Button();
}
