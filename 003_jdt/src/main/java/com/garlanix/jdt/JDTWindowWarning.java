/*
 * Modal exit dialog offering Save, Exit and Cancel. Its constructor shows it, and for a modal
 * dialog that call blocks until a button disposes it, after which the caller reads isCancel. Save
 * writes the root machine with JDTSerializer to a file the user picks and closes only on success;
 * a failed write or a dismissed file chooser keeps the dialog open.
 */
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
	private Label m_Message = new Label();
	private Panel m_ButtonPanel = new Panel();
	private Button m_Save = new Button();
	private Button m_Exit = new Button();
	private Button m_Cancel = new Button();

	public JDTWindowWarning(JDTWindow parent, boolean modal)
	{
		super(parent, modal);
		initGUI();
		pack();
		// m_Parent is set before setVisible, since the modal call blocks and the Save handler
		// reads m_Parent while the dialog is open.
		this.m_Parent = parent; 
		bCancel = false;
	    setVisible(true);
	}

	private void initGUI()
	{
		setLayout(new GridLayout(2,1));
		setTitle("JDT - Exit");
		this.setSize(new Dimension(300, 150));
		// The close box does nothing, so the dialog can be left only through one of the three
		// buttons.
		this.addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent evt)
			{
			}
		});
		add(m_Message);
		add(m_ButtonPanel);
		button2.setLabel("button2");
		m_Message.setText("Exiting program. Do you want to save the machine?");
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
		m_Save.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e)
			{
				saveActionPerformed(e);
			}
		});
		m_Exit.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e)
			{
				exitActionPerformed(e);
			}
		});
		m_Cancel.addActionListener(new ActionListener() {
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
			// Joins the chosen directory and file name into one path.
			String fileName = Paths.get(fileDialog.getDirectory(), fileDialog.getFile()).toString();
			try (DataOutputStream dos = new DataOutputStream(new FileOutputStream(fileName)))
			{
				// Saves from the root machine, so the whole hierarchy is written, not just the
				// machine being edited.
				new JDTSerializer().doSerialize(m_Parent.getRootMachine(), dos, true);
			}
			catch (Exception err)
			{
				err.printStackTrace();
				m_Message.setText("The machine was not saved. Save it again?");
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
		// The only flag the window checks; Exit and a successful Save leave it false, so the
		// program exits after them.
		bCancel = true;
		setVisible(false);
		dispose();
	}
}
