/*
 * Shows a fixed row of four image buttons that switch the editor's active tool. Each button
 * carries an Integer message from 1 to 4, and the panel passes it back to OnButtonPressed. For 1
 * to 3 that method installs a pointer, delete or transition action on the shared action controller
 * and marks the button selected. For 4 it moves the environment up to the parent machine.
 */
package com.garlanix.jdt;

import java.awt.Rectangle;

public class JDTToolsPanel extends JDTButtonPanel
{
	private static final int nSize = 42;

	private JDTActionController		m_ActionController;
	private JDTEnvironment			m_Environment;
	
	public JDTToolsPanel(JDTDrawContext context, JDTActionController actioncontroller, JDTEnvironment environment)
	{
		// Width is 3 + 4 * (42 + 3) = 183, a 3-pixel margin plus four buttons each followed by a
		// 3-pixel gap; height is 48.
		super( 329, 33, 3 + 4 * (nSize + 3),		// Left, Top, Width
	         3 + nSize + 3,						// Height
	         context);
		m_ActionController = actioncontroller;
		m_Environment = environment;
		
		addButton(new JDTButtonImage(new Rectangle(3, 3,		// Left, Top
					nSize, nSize),					// Width, Height
					"Selection Tool", JDTResources.m_ImageArrow, this,
					new Integer(1)));
		
		// Button i sits at left 3 + i * (nSize + 3), giving 3, 48, 93 and 138.
		addButton(new JDTButtonImage(new Rectangle(3 + nSize + 3, 3,		// Left, Top
			nSize, nSize),					// Width, Height
			"Destruction Tool", JDTResources.m_ImageDelete, this, 
			new Integer(2)));
		
		addButton(new JDTButtonImage(new Rectangle(3 + 2 * (nSize + 3), 3,		// Left, Top
			nSize, nSize),					// Width, Height
			"Transition Tool", JDTResources.m_ImageLink, this, 
			new Integer(3)));
		
		addButton(new JDTButtonImage(new Rectangle(3 + 3 * (nSize + 3), 3,		// Left, Top
			nSize, nSize),					// Width, Height
			"Move To Parent Diagramm", JDTResources.m_ImageTreeUp, this, 
			new Integer(4)));
	}

	/* JDTButtonPanel */
	@Override
	public void OnButtonPressed(JDTButton jdtbutton, Object ousermessage)
	{
		if(ousermessage == null)
			return;
		
		switch(((Integer)ousermessage).intValue())
		{
			case 1:
				m_ActionController.setAction(new JDTActionPointer(m_ActionController, jdtbutton, m_Environment));
				jdtbutton.setSelected(true);
				break;

			case 2:
				m_ActionController.setAction(new JDTActionDelete(m_ActionController, jdtbutton, m_Environment));
				jdtbutton.setSelected(true);
				break;

			case 3:
				m_ActionController.setAction(new JDTActionTransition(m_ActionController, jdtbutton, m_Environment));
				jdtbutton.setSelected(true);
				break;

			case 4:
				// At the top-level machine the parent is null, so nothing happens; this button is
				// never selected, so the current tool stays active.
				if(m_Environment.getMachine().getParent() != null)
					m_Environment.setMachine(m_Environment.getMachine().getParent());
				break;
		}
	}
	
	/* JDTButtonPanel */
	@Override
	public void resize(int width, int height)
	{
	}
}
