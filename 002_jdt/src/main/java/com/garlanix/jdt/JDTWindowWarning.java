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
    private boolean     bCancel;
    private Button      button1 = new Button();
    private Button      button2 = new Button();
    private Button      button3;
    private Button      button4;
    private Label     label1  = new Label();
    private Panel     panel1  = new Panel();

    private JDTWindow m_Parent;

    //Construct the dialog
    public JDTWindowWarning(JDTWindow frame, boolean modal)
    {
        super(frame, modal);
        button3 = new Button();
        button4 = new Button();
        initGUI();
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

        this.add(label1, null);
        this.add(panel1, null);

        button2.setLabel("button2");
        label1.setText("You are almost exited. Want to Save diagram?");
        label1.setAlignment(1);
        button1.setLabel("Save");
        button1.setActionCommand("m_Save");
        panel1.add(button1, null);
        panel1.add(button3, null);
        panel1.add(button4, null);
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
         }
        );
        button3.addActionListener(new ActionListener()
        {
         public void actionPerformed(ActionEvent e)
         {
          exitActionPerformed(e);
         }
         }
        );
        button4.addActionListener(new ActionListener()
        {
         public void actionPerformed(ActionEvent e)
         {
          cancelActionPerformed(e);
         }
         }
        );

    }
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
        new JDTWindowSave(m_Parent,true,"Save Machine",false);
        setVisible(false);
        dispose();
    }

}
