package com.garlanix.jdt;

import java.awt.Font;
import java.awt.Graphics;
import java.awt.List;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.TextField;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;

public class JDTPanelComplex extends JDTButtonPanel implements ItemListener
{
	private static final int nSize = 42; // button size
	private 		int nButtonTop;
	private    String szCaption;
	
	JDTComplexMachineSource p_ComplexSource;
	
	// Widgets used in complex machine
	TextField m_Name;
	List m_List; // with complex machine names
	
	// Hashtable with all the machines 
	Hashtable m_Result;
	
	// C'tor
	public JDTPanelComplex(JDTDrawContext p_Context)
	{
		// The panel starts at y = 357, and its height is what remains of the context after 420 px.
		super(8, 357, 318, (int)p_Context.getContextDimension().getHeight() - 420, p_Context);

		// Move to child diagram button
		this.addButton(new JDTButtonImage(new Rectangle(5, 5, nSize, nSize), "Move To Child Diagram", JDTResources.m_ImageTreeDown, this, 1));

		// Apply change button
		this.addButton(new JDTButtonImage(new Rectangle(nWidth - 3 - 2 - nSize, 3 + nSize, nSize, nSize), "Change Name", JDTResources.m_ImageApply, this, 2));
        
		p_ComplexSource = null;
		szCaption = "Complex Machine";
		nButtonTop = 90;
	}

	
	// Handling button presses 
	@Override
	public void OnButtonPressed(JDTButton p_Button, Object p_Data)
	{
		if (p_Data != null)
		{
			// Button data are Integer codes: 1 moves to the child diagram, 2 applies the name.
			switch((Integer)p_Data)
			{
			case 1:
				// Moving to child diagram
				{
					Rectangle r_Tmp = new Rectangle(nLeft + 6, nTop + nButtonTop - nSize, 4 * nSize + 9, nSize - 3);
					p_Context.repaintContext(r_Tmp.x, r_Tmp.y, r_Tmp.width, r_Tmp.height);
					
					p_ComplexSource.changeMachine(p_ComplexSource.getComplexMachine());
				}
				break;
			
			case 2: 
				// Changing name - or creating clone
				{
					Rectangle r_Tmp = new Rectangle(nLeft + 6, nTop + nButtonTop - nSize, 4 * nSize + 9, nSize - 3);
					p_Context.repaintContext(r_Tmp.x, r_Tmp.y, r_Tmp.width, r_Tmp.height);

					// This needs enableComplex to have run, since m_Name and m_Result are set only
					// there. A name already in the tree links this instance to that machine. A new
					// name gets a copy instead.
					if (m_Result.containsKey(m_Name.getText()))
					{
						// Change instance to existing complex machine instance
						p_ComplexSource.getComplexMachine().replaceMachineBy((JDTComplexMachine)m_Result.get(m_Name.getText()), m_Name.getText());
						p_Context.repaintContext();
					}
					else
					{
						// Clone whole machine && change name 
						try
						{
							// Byte array stream
							ByteArrayOutputStream arrayOut = new ByteArrayOutputStream();
							// Writing the machine out and reading it back builds a new machine
							// object, which then takes the new name.
							new JDTSerializer().doSerialize(p_ComplexSource.getComplexMachine(), new DataOutputStream(arrayOut), true);
							arrayOut.close(); // finish
							// Create byte array input stream
							ByteArrayInputStream arrayIn = new ByteArrayInputStream(arrayOut.toByteArray());
							// Deserialize machine from stream
							JDTComplexMachine p_Complex = new JDTSerializer().doDeserialize(p_ComplexSource.getComplexMachine().getEnvironment(), new DataInputStream(arrayIn), true);
							// Replace machine by new
							p_ComplexSource.getComplexMachine().replaceMachineBy(p_Complex, m_Name.getText());
							p_Context.repaintContext();
						}
						catch (IOException ex)
						{
							// On failure the error is only printed, and the instance keeps its
							// current machine.
							ex.printStackTrace();
						}
					}
				}
				break;
			}
		}
	}
	// Enables complex panel with callback
	public void enableComplex(JDTComplexMachineSource p_Complex)
	{
		// Set attributes
		this.p_ComplexSource = p_Complex;

		// Add widgets
		m_Name = new TextField(p_Complex.getComplexMachine().getName());
		// Each call adds new widgets to the container, so pair every call with disableComplex.
		m_List = new List();
		// Add to panel
		p_Context.getAWTContainer().add(m_Name);
		p_Context.getAWTContainer().add(m_List);
		m_List.addItemListener(this);

		// Set bounds
		m_Name.setBounds(nLeft + 6, nTop + (nButtonTop - nSize - 3) + 3, nWidth - 3 - 12 - nSize, nSize);
		// The list starts at nTop + 96, below the name field and Apply button. It is 309 px wide
		// and nHeight - 96 high.
		m_List.setBounds(nLeft + 6, nTop + 6 + nSize + (nButtonTop - nSize - 3) + 3, nWidth - 3 - 6, nHeight - ((nButtonTop - nSize + 6 + nSize)));
		
		// Collect all complex machines starting from the root machine
		m_Result = new Hashtable();
		// The walk climbs to the root, so the list covers the whole tree, not just the current
		// subtree.
		JDTComplexMachine p_Src = p_Complex.getComplexMachine(); 
		while (p_Src.getParent() != null) p_Src = p_Src.getParent();
		// Machines are keyed by name, giving one entry per name. List order follows Hashtable
		// enumeration and is not sorted.
		p_Src.getComplexMachines(m_Result);
		// Add all the results to the list
		Enumeration e = m_Result.keys();
		while (e.hasMoreElements()) 
		{
			String szName = (String)e.nextElement();
			m_List.add(szName);
		}
	}
	// Disables complex panel
	public void disableComplex()
	{
		// The null checks let this run before enableComplex, or twice.
		if (m_Name != null)
		{
			p_Context.getAWTContainer().remove(m_Name);
		}
		if (m_List != null)
		{
			p_Context.getAWTContainer().remove(m_List);
		}
		// Reset all widgets
		m_Name = null;
		m_List = null;
		// Layout
		p_Context.getAWTContainer().doLayout();
	}
	
	// List item pressed 
	public void itemStateChanged(ItemEvent e)
	{
		// For an AWT List the event item is the row index as an Integer. Picking a row copies its
		// name into the field, ready for Apply.
		int nIndex = (int)e.getItem();
		String szCurrent = m_List.getItem(nIndex);
		m_Name.setText(szCurrent);
	}
	
	// Handling resizing still before drawing
	@Override
	public void resize(int nWidth, int nHeight)
	{
		// Not resizable
	}
	
	// Painting 
	@Override
	public void paint(Graphics g, Rectangle rRect)
	{
		super.paint(g, rRect);
		
		if (nLeft <= rRect.x + rRect.width &&
			nTop <= rRect.y + rRect.height &&
			nTop + nHeight >= rRect.y &&
			nLeft + nWidth >= rRect.x)
		{
			// Caption
			g.setFont(new Font("Arial", Font.BOLD, 14));
			
			int nHeight = g.getFontMetrics().getHeight() / 2;
			int nWidth = g.getFontMetrics().stringWidth(szCaption) / 2;
			Point p_Draw = new Point(nLeft + this.nWidth / 2 - nWidth, nTop + (nButtonTop - nSize - 3) / 2 + nHeight - 4);
			
			g.setColor(TEXT_COLOR);
			g.drawString(szCaption, p_Draw.x, p_Draw.y);
			
					
		}
		
		
	}
}
