/*
 * Lays out a row of six image buttons on the top menu strip and turns each press into an action on
 * the parent window. The actions are creating, loading or saving a machine, starting the debugger,
 * opening the Alphabit window and saving a GIF image. Each button carries an Integer code that
 * OnButtonPressed switches on. Every action except new and open needs the parent to hold a machine
 * and otherwise does nothing.
 */
package com.garlanix.jdt;

import java.awt.Rectangle;

public class JDTMenuPanel extends JDTButtonPanel
{
private JDTWindow m_Parent;

/**
 * Edge length of each square button; buttons sit 3 pixels apart, so button i starts at x = 3 +
 * i*(42+3), e.g. the sixth at 228, ending at 270 inside the 318-wide panel.
 */
private static final int nSize = 42; 

private JDTEditorPanel m_Editor;

// the debugger marks each step and run through this; the debug panel itself stays from compile to stop
private JDTDebugEnabler m_Busy = new JDTDebugEnabler() { public void enableDebug(JDTDebuger p_Debuger) {} public void disableDebug() {} };

public JDTMenuPanel(JDTDrawContext p_Context, JDTWindow p_Parent, JDTEditorPanel p_Editor)
{
	super(8, 33,318, 48, p_Context);
	
	m_Parent = p_Parent;
	m_Editor = p_Editor;
	
	// The last argument comes back as p_Data in OnButtonPressed and picks the switch case.
	addButton(new JDTButtonImage(new Rectangle(3, 3,nSize, nSize), "New Diagram", JDTResources.m_ImageNew, this, new Integer(1)));
	addButton(new JDTButtonImage(new Rectangle(48, 3,nSize, nSize), "Open Diagram", JDTResources.m_ImageOpen, this, new Integer(2)));
	addButton(new JDTButtonImage(new Rectangle(3+2*(nSize+3), 3,nSize, nSize), "Save Diagram", JDTResources.m_ImageSave, this, new Integer(3)));
	addButton(new JDTButtonImage(new Rectangle(3+3*(nSize+3), 3,nSize, nSize), "Debug Diagram", JDTResources.m_ImageDebug, this, new Integer(5)));
	addButton(new JDTButtonImage(new Rectangle(3+4*(nSize+3), 3,nSize, nSize), "Alphabit", JDTResources.m_ImageAddMachine, this, new Integer(6)));
	addButton(new JDTButtonImage(new Rectangle(3+5*(nSize+3), 3,nSize, nSize), "Image", JDTResources.m_ImageImage, this, new Integer(7)));

}
/**
 * Empty, so the panel keeps its fixed position and size when the window is resized.
 */
public void resize(int nWidth, int nHeight)
{
}

public void OnButtonPressed(JDTButton p_Button, Object p_Data)
{
	if (p_Data != null)
	{
		// Data that is not an Integer throws ClassCastException here; a code with no matching case
		// falls through the switch with no effect.
		int nMenu = ((Integer)p_Data).intValue();
		switch (nMenu)
		{
			case 1 : 
					p_Button.releaseMouse();
					new JDTWindowNew(m_Parent); 
					break;
			case 2 : p_Button.releaseMouse();
					new JDTWindowSave(m_Parent, false, "Load Machine", false); 
					break;
			// Without a loaded machine the press is ignored and releaseMouse is not called; cases
			// 5, 6 and 7 follow the same rule.
			case 3 : if (m_Parent.getMachine() != null)
					{
						p_Button.releaseMouse();
						new JDTWindowSave(m_Parent, true, "Save Machine", false); 
					}
					break;
			case 4 : if (m_Parent.getMachine() != null)
					{	
						p_Button.releaseMouse();
						new JDTDebuger(m_Parent, m_Editor, 
								false, 
								m_Parent.getLine(), 
								m_Parent.getDebugerCallback(),
								m_Parent.getMachine(),
								m_Parent,
								null); 
					}
					break;
			case 5 : if (m_Parent.getMachine() != null)
					{	
						p_Button.releaseMouse();
						// m_Busy's methods are empty, so the enable and disable calls this
						// debugger makes change no state in this panel.
						new JDTDebuger(m_Parent, m_Editor, 
								true, 
								m_Parent.getLine(), 
								m_Parent.getDebugerCallback(),
								m_Parent.getMachine(),
								m_Busy,
								null); 
					}
					break;
			case 6 : if (m_Parent.getMachine() != null)
					{	
						p_Button.releaseMouse();
						new JDTWindowAlphabit(m_Parent); 
					}
					break;
			case 7 : if (m_Parent.getMachine() != null)
					{	
						p_Button.releaseMouse();
						// Same save window as case 3 but with the last flag set and a title for a
						// GIF image.
						new JDTWindowSave(m_Parent, true, "Save GIF Image", true); 
					}
					break;
		}
	}
}

}
