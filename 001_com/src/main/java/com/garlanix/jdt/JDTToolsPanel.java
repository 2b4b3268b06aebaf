/*
 * Builds a strip of four image buttons, each tagged with an Integer code, and sends their presses
 * to the shared action controller and environment. Codes 1 to 3 install a fresh pointer, delete or
 * transition action and mark the pressed button selected, while code 4 moves up from the current
 * machine to its parent.
 */
package com.garlanix.jdt;

import java.awt.Rectangle;

public class JDTToolsPanel extends JDTButtonPanel
{
	/**
	 * Edge length of each square button; the buttons start 45 pixels apart (this size plus a
	 * 3-pixel gap), at x = 3, 48, 93 and 138.
	 */
	private final static int nSize = 42;
	
	private JDTActionController m_ActionController;
	
	private JDTEnvironment m_Environment;
	
	public JDTToolsPanel(JDTDrawContext p_Context,JDTActionController m_ActionController,JDTEnvironment m_Environment)
	{
		super(329,33,183,48,p_Context);
		this.m_ActionController = m_ActionController;
		this.m_Environment = m_Environment;
		
		// Pointer
		addButton(new JDTButtonImage(new Rectangle(3,3,nSize,nSize),
				"Selection Tool",
				JDTResources.m_ImageArrow,this,new Integer(1)));
		
		// Delete 
		addButton(new JDTButtonImage(new Rectangle(48,3,nSize,nSize),
				"Destruction Tool",
				JDTResources.m_ImageDelete,this,new Integer(2)));
		
		// Transition
		addButton(new JDTButtonImage(new Rectangle(93,3,nSize,nSize),
				"Transition Tool",
				JDTResources.m_ImageLink,this,new Integer(3)));		
		
		// Parent
		addButton(new JDTButtonImage(new Rectangle(138,3,nSize,nSize),
				"Move To Parent Diagramm",
				JDTResources.m_ImageTreeUp,this,new Integer(4)));
	}

	public void OnButtonPressed(JDTButton p_Button, Object p_Data) 
	{
		// Null data, or a code outside 1 to 4, leaves the tool state unchanged.
		if (p_Data != null)
		{
			switch (((Integer)p_Data).intValue())
			{
				case 1: 
					m_ActionController.setAction(new JDTActionPointer(m_ActionController,p_Button,m_Environment));
					p_Button.setSelected(true); 
					break;
				case 2: 
					m_ActionController.setAction(new JDTActionDelete(m_ActionController,p_Button,m_Environment));
					p_Button.setSelected(true); 
					break;
				case 3: 
					m_ActionController.setAction(new JDTActionTransition(m_ActionController,p_Button,m_Environment));
					p_Button.setSelected(true); 
					break;	
				// At the top machine getParent() is null, so the press does nothing, and this case
				// never selects the button.
				case 4: 
					// if not Top
					if (m_Environment.getMachine().getParent() != null)
					{
						m_Environment.setMachine(m_Environment.getMachine().getParent());						
					}
					break;										
			}
		}
	}

	public void resize(int nWidth, int nHeight) 
	{
		
	}	

}
