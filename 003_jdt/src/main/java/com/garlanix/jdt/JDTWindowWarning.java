package com.garlanix.jdt;

import java.awt.Button;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.FileDialog;
import java.awt.GridLayout;
import java.awt.Label;
import java.awt.Panel;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.DataOutputStream;
import java.io.FileOutputStream;
import java.nio.file.Paths;

public class JDTWindowWarning extends Dialog
{
	private JDTWindow		m_Parent;
	private boolean			bCancel;
	private Button button2 = new Button();
	private Label label1 = new Label();
	private Panel panel1 = new Panel();
	private Button button1 = new Button();
	private Button button3 = new Button();
	private Button button4 = new Button();

	public JDTWindowWarning(JDTWindow parent, boolean modal)
	{
		super(parent, modal);
		initGUI();
		pack();
		this.m_Parent = parent; 
		bCancel = false;
	    setVisible(true);
	}

	private void initGUI()
	{
		setLayout(new GridLayout(2,1));
		setTitle("JDT - Exit");
		this.setSize(new Dimension(300, 150));
		this.addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent evt)
			{
			}
		});
		add(label1);
		add(panel1);
		button2.setLabel("button2");
		label1.setText("Exiting program. Do you want to save the machine?");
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
		button1.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e)
			{
				saveActionPerformed(e);
			}
		});
		button3.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e)
			{
				exitActionPerformed(e);
			}
		});
		button4.addActionListener(new ActionListener() {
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
	
	public boolean isCancel()
	{
		return bCancel;
	}

	public void saveActionPerformed(ActionEvent e)
	{
		FileDialog fileDialog = new FileDialog(m_Parent, "Save", FileDialog.SAVE);
		fileDialog.setVisible(true);
		if (fileDialog.getFile() != null)
		{
			String fileName = Paths.get(fileDialog.getDirectory(), fileDialog.getFile()).toString();
			try (DataOutputStream dos = new DataOutputStream(new FileOutputStream(fileName)))
			{
				new JDTSerializer().doSerialize(m_Parent.getRootMachine(), dos, true);
			}
			catch (Exception err)
			{
				err.printStackTrace();
				label1.setText("The machine was not saved. Save it again?");
				fileDialog.dispose();
				return; // the dialog stays for Save, Exit or Cancel
			}
		}
		else
		{
			fileDialog.dispose();
			return; // nothing saved: the dialog stays
		}
		fileDialog.dispose();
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
}
