package com.garlanix.jdt;

import java.awt.Font;
import java.awt.Graphics;
import java.awt.List;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

public class JDTPanelDebug extends JDTButtonPanel implements ItemListener, JDTDebuggerCallback
{
	private static final int nSize = 42; // button size
	private 		int nButtonTop = 90;
	private    String szCaption;
	
	private List 			m_Stack;
	private JDTDebugger 	m_Debugger;
	private JDTMachine      m_LastMachine; // last machine
	private JDTEditorPanel 	m_Editor;
	private JDTEnvironment	m_Parent;
	
	// C'tor
	public JDTPanelDebug(JDTDrawContext p_Context, JDTEditorPanel m_Editor, JDTEnvironment m_Parent)
	{
		// Same height rule as the alphabet panel: context height minus 148 px.
		super(8, 84, 318, (int)p_Context.getContextDimension().getHeight() - 12 - 96 - 30 - 10, p_Context);

		// Stop debugger button
		this.addButton(new JDTButtonImage(new Rectangle(5, 5, nSize, nSize), "Stop Debugger", JDTResources.m_ImageStop, this, 10));
		
		// Run pause button
		this.addButton(new JDTButtonImage(new Rectangle(5, 5 + nSize + 6, nSize, nSize), "Run", JDTResources.m_ImageRun, this, 1));
		// Button data are Integer codes: 10 stop, 1 run, 2 pause, 3 undo, 4 step over, 5 step.
		this.addButton(new JDTButtonImage(new Rectangle(5 + nSize + 3, 5 + nSize + 6, nSize, nSize), "Pause", JDTResources.m_ImagePause, this, 2));
		this.addButton(new JDTButtonImage(new Rectangle(5 + 2*(nSize + 3), 5 + nSize + 6, nSize, nSize), "Undo", JDTResources.m_ImageUndo, this, 3));
		this.addButton(new JDTButtonImage(new Rectangle(5 + 3*(nSize + 3), 5 + nSize + 6, nSize, nSize), "StepOver", JDTResources.m_ImageStepOver, this, 4));
		// Step is 3 * 42 = 126 px wide and fills x = 185 to 311 of the 318 px panel.
		this.addButton(new JDTButtonImage(new Rectangle(5 + 4*(nSize + 3), 5 + nSize + 6, 3 * nSize, nSize), "Step", JDTResources.m_ImageStep, this, 5));		
        
		// Store references to the editor and the environment
		this.m_Editor = m_Editor;
		this.m_Parent = m_Parent;
		
		// Members
		szCaption = "Debug";
		
		// No debugger running yet
		m_Debugger = null;
		m_LastMachine = null;
	}

	
	// Handling button presses 
	@Override
	public void OnButtonPressed(JDTButton p_Button, Object p_Data)
	{
		if (p_Data != null)
		{
			// enableDebug must run before any press, since m_Debugger is set only there.
			switch((Integer)p_Data)
			{
			case 1:
				// Run
				m_Debugger.doRun();
				break;
			case 2:
				// Pause
				m_Debugger.doPause();
				break;
			case 3:
				// StepUndo
				m_Debugger.doStepUndo();
				break;
			case 4:
				// StepOver
				m_Debugger.doStepOver();
				break;
			case 5: 
				// Step
				m_Debugger.doStep();
				break;
			case 10: // stop debugger
				p_Button.releaseMouse();
				m_Debugger.stopDebug();
				break;
			}
		}
	}
	
	// Enables debug panel with debugger
	public void enableDebug(JDTDebugger m_Debugger)
	{
		// Set debugger
		this.m_Debugger = m_Debugger;
		// Stacks
		m_Stack = new List();
		// Add to parent
		p_Context.getAWTContainer().add(m_Stack);
		// Set bounds of new controls
		m_Stack.setBounds(nLeft + 6, nTop + (nButtonTop - nSize - 3) / 2 + 3 * nSize, nWidth - 3 - 6, nHeight - ((nButtonTop - nSize - 3 + 3 + nSize + 2 * (3 + nSize))));
	}
	public void disableDebug()
	{
		// Clears the diagram highlight left by the last debugger step.
		if (m_LastMachine != null)
		{
			m_LastMachine.setSelected(false);
		}
		m_LastMachine = null;
		// Remove controls from parent
		if (m_Stack != null)
		{
			p_Context.getAWTContainer().remove(m_Stack);
		}
		// Set our controls to null
		m_Stack = null;
		// Layout
		p_Context.getAWTContainer().doLayout();
	}
	
	public void itemStateChanged(ItemEvent e)
	{
		
	}
	

	// Handling debug callback
	@Override
	public void addStack(JDTComplexMachine m_Machine)
	{
		// The list works as a stack: each entry is appended at the bottom.
		m_Stack.add(m_Machine.getName());
		m_Stack.repaint();
	}
	@Override
	public void removeStack(JDTComplexMachine m_Machine)
	{
		// Drops the last entry whatever machine is passed, so calls must nest in the same order as
		// addStack.
		m_Stack.remove(m_Stack.getItemCount() - 1);
	}
	@Override
	public void debuggerMachineChanged(JDTComplexMachine p_Complex, JDTMachine p_Current)
	{
		// Only one machine is highlighted at a time.
		if (m_LastMachine != null)
		{
			m_LastMachine.setSelected(false);
		}
		m_LastMachine = p_Current;
		// p_Current must not be null here.
		m_LastMachine.setSelected(true);
		
		// the event thread paints the window: painting here, under the window's lock, kept it from clicks while Run goes
		if (m_Parent.getMachine() != p_Complex) // need to open another complex machine
		{
			// Switch
			m_Parent.setMachine(p_Complex);
			// fit to new machine
			m_Editor.navigateToFit(m_LastMachine);
			// Repaint all
			p_Context.repaintContext(0, 0, p_Context.getContextDimension().width, p_Context.getContextDimension().height);
		}
		else
		{
			// fit to new machine
			m_Editor.navigateToFit(m_LastMachine);
			// repaint
			p_Context.repaintContext(0, 0, p_Context.getContextDimension().width, p_Context.getContextDimension().height);
		}
	}
	
	@Override
	public void debuggerFinish()
	{
		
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
			
			// Add additional caption
			p_Draw = new Point(nLeft + 6, nTop + (nButtonTop - nSize - 3) / 2 + nHeight - 4 + nButtonTop);
			
			// The "Call stack" label sits one nButtonTop (90 px) below the caption, above the
			// stack list.
			g.setColor(TEXT_COLOR);
			g.drawString("Call stack", p_Draw.x, p_Draw.y);			
		}
		
		
	}
}
