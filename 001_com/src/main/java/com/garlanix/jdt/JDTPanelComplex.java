/*
 * A side panel for viewing and renaming the complex machine that is currently shown. enableComplex
 * adds a name text field and a list of every complex-machine name found under the root machine.
 * Picking a list entry copies that name into the field. The Apply button then puts the named
 * machine in place of the current one, or puts in a serialized copy of the current machine under
 * the new name. The tree-down button switches the view to the current complex machine.
 * enableComplex must run before either button is used, and disableComplex must run before
 * enableComplex is called again.
 */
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
	/**
	 * Side length of each square image button; it also fixes the text field's height.
	 */
	private static final int nSize = 42;
	
	/**
	 * Offset of the area below the buttons, measured from the panel top; the widgets sit at
	 * nButtonTop - nSize, which is 48.
	 */
	private int nButtonTop;
	private String szCaption;
	
	JDTComplexMachineSource p_ComplexSource;
	TextField m_Name;
	List m_List;
	/**
	 * Maps each complex machine name in the tree to its machine; it is filled by enableComplex and
	 * read by the Apply button.
	 */
	Hashtable m_Result;
	
	public JDTPanelComplex(JDTDrawContext p_Context)
	{
		// The panel sits at x=8, y=357 with width 318, and fills the context height except for 420
		// pixels.
		super(8,357,318,(int)p_Context.getContextDimension().getHeight() - 420,p_Context);
		addButton(new JDTButtonImage(new Rectangle(5,5,nSize,nSize),"Move To Child Diagramm",JDTResources.m_ImageTreeDown,this,new Integer(1)));
		// This places the Apply button against the right edge of the panel; with a width of 318
		// its x is 318 - 5 - 42 = 271.
		addButton(new JDTButtonImage(new Rectangle(nWidth - 3 - 2 - nSize,45,nSize,nSize),"Change Name",JDTResources.m_ImageApplay,this,new Integer(2)));
		p_ComplexSource = null;
		szCaption = "Complex Machine";
		nButtonTop = 90;
	}
	
	public void OnButtonPressed(JDTButton p_Button,Object p_Data)
	{
		if (p_Data != null)
		{
			switch (((Integer)p_Data).intValue())
			{
				case 1: // Move to child 
				{
					// This region covers the name field (y = nTop + 48, 177x39), so it is
					// repainted before the diagram changes.
					Rectangle r_Tmp = new Rectangle(nLeft + 6,nTop + nButtonTop - nSize,177,39);
					p_Context.repaintContext(r_Tmp.x,r_Tmp.y,r_Tmp.width,r_Tmp.height);
					p_ComplexSource.changeMachine(p_ComplexSource.getComplexMachine());
				}break;
				case 2: // Change name
				{
					Rectangle r_Tmp = new Rectangle(nLeft + 6,nTop + nButtonTop - nSize,177,39);
					p_Context.repaintContext(r_Tmp.x,r_Tmp.y,r_Tmp.width,r_Tmp.height);
					// If the typed name already belongs to a machine in the tree, that machine is
					// put in place of the current one and nothing is copied.
					if (m_Result.containsKey(m_Name.getText()))
					{
					    p_ComplexSource.getComplexMachine().replaceMachineBy(
				                (JDTComplexMachine)m_Result.get(m_Name.getText()),m_Name.getText());
					    p_Context.repaintContext();						
					}
					else
					{
	                    // For a new name, the current machine is written out and read back, so a
	                    // separate object built from the bytes is inserted under that name. If
	                    // this throws an IOException, the trace is printed and nothing is
	                    // replaced.
	                    try
                        {
                            ByteArrayOutputStream arrayOut = new ByteArrayOutputStream(); 
                            new JDTSerializer().doSerialize(p_ComplexSource.getComplexMachine(),new DataOutputStream(arrayOut),true);
                            arrayOut.close();
                            
                            ByteArrayInputStream arrayIn = new ByteArrayInputStream(arrayOut.toByteArray());
                            JDTComplexMachine p_Complex = new JDTSerializer().doDeserialize(p_ComplexSource.getComplexMachine().getEnvironment(),new DataInputStream(arrayIn),true);
                            
                            p_ComplexSource.getComplexMachine().replaceMachineBy(p_Complex,m_Name.getText());
                            
                            p_Context.repaintContext();
                        }
                        catch (IOException e)
                        {
                            e.printStackTrace();
                        }
					}
				}break;
			}
		}
	}

	public void enableComplex(JDTComplexMachineSource p_Complex)
	{
		p_ComplexSource = p_Complex;
		
		m_Name = new TextField(p_Complex.getComplexMachine().getName());
		m_List = new List();
		
		p_Context.getAWTContainer().add(m_Name);
		p_Context.getAWTContainer().add(m_List);
		
		m_List.addItemListener(this);
		
		// The name field starts at nTop + 48, is 42 high, and leaves room on its right for the
		// Apply button.
		m_Name.setBounds(nLeft + 6,
						 nTop + (nButtonTop - nSize - 3) + 3,
						 nWidth - 15 - nSize,
						 nSize);
		
		// The list starts 48 pixels below the field, at nTop + 96, and its height is nHeight - 96,
		// so it reaches the bottom of the panel.
		m_List.setBounds(nLeft + 6,
						nTop + 48 + (nButtonTop - nSize - 3) + 3,
						nWidth - 9,
						nHeight - (nButtonTop - nSize + 48)); 

		m_Result = new Hashtable();
		JDTComplexMachine p_Src = p_Complex.getComplexMachine();
		// The code climbs to the root before collecting, so the list holds every complex machine
		// in the whole tree, not only the children of the current one. Entries appear in Hashtable
		// key order, which is unsorted.
		while (p_Src.getParent() != null)
		    p_Src = p_Src.getParent();
		p_Src.getComplexMachines(m_Result);
		
		Enumeration e = m_Result.keys();
		while (e.hasMoreElements())
		{
			String szName = (String)e.nextElement();
			
			m_List.add(szName);
		}		
	}
	
	/**
	 * This removes the two widgets and lays out the container again; m_Result and p_ComplexSource
	 * are kept.
	 */
	public void disableComplex()
	{
		if (m_Name != null)
			p_Context.getAWTContainer().remove(m_Name);
		if (m_List != null)
			p_Context.getAWTContainer().remove(m_List);
			
		m_Name = null;
		m_List = null;

		p_Context.getAWTContainer().doLayout();
	}
	
	
	public void itemStateChanged(ItemEvent e)
	{
		// For an AWT List, the event item is the selected index as an Integer, and that index is
		// turned back into its name here.
		int nIndex = ((Integer)e.getItem()).intValue();
		String szCurrent = m_List.getItem(nIndex);
		
		m_Name.setText(szCurrent);
	}

	public void resize(int nWidth,int nHeight) {}
		
	public void paint(Graphics g,Rectangle rRect)
	{
		super.paint(g,rRect);
		// Drawing happens only when the dirty rectangle overlaps the panel's bounds.
		if (nLeft <= rRect.x + rRect.width && nTop <= rRect.y + rRect.height && 
			nTop + nHeight >= rRect.y && nLeft + nWidth >= rRect.x)
		{
			g.setFont(new Font("Arial",Font.BOLD,14));
			
			// These locals hide the panel's nWidth and nHeight; the panel width is reached through
			// this.nWidth. The caption is centred horizontally, and its baseline sits at nTop + 22
			// + half the font height - 4.
			int nHeight = g.getFontMetrics().getHeight() / 2;
			int nWidth = g.getFontMetrics().stringWidth(szCaption) / 2;
			
			Point p_Draw = new Point(nLeft + this.nWidth / 2 - nWidth,
									 nTop + (nButtonTop - nSize - 3) / 2 + nHeight - 4);
			
			g.setColor(TEXT_COLOR);
			g.drawString(szCaption,p_Draw.x,p_Draw.y);
		}
	}	
	
}
