/*
 * A debugger control panel that turns button presses into calls on the JDTDebuger it is handed. It
 * gets step notices through the debugger callback interface and uses them to highlight the current
 * machine and keep the editor view on it. enableDebug must run before any button is pressed,
 * because it supplies the debugger and creates the call-stack list. disableDebug clears the
 * highlight and removes the list. addStack and removeStack push and pop machine names on the
 * call-stack list.
 */
package com.garlanix.jdt;

import java.awt.Font;
import java.awt.Graphics;
import java.awt.List;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

public class JDTPanelDebug  extends JDTButtonPanel implements ItemListener,JDTDebugerCallback
{	
	private static final int nSize = 42;
	
	private int nButtonTop = 90;
	private String szCaption;
		
	private List m_Stack;
	private JDTDebuger m_Debuger;
	/**
	 * The machine that is highlighted at the moment; its highlight is cleared when the next step
	 * arrives or when the panel is disabled.
	 */
	private JDTMachine m_LastMachine;
	private JDTEditorPanel m_Editor;
	private JDTEnvironment m_Parent;
	
	public JDTPanelDebug(JDTDrawContext p_Context,JDTEditorPanel m_Editor,JDTEnvironment m_Parent)
	{
		// The panel sits at y=84 and its height is the context height minus 148.
		super(8,84,318,
		      (int)p_Context.getContextDimension().getHeight() - 12 - 96 - 30 - 10,
		      p_Context);
		
		addButton(new JDTButtonImage(new Rectangle(5,5,nSize,nSize),"Stop Debugger",JDTResources.m_ImageStop,this,new Integer(10)));
		
		// The control row sits at y = 53. Its buttons are placed 45 pixels apart at x = 5, 50, 95,
		// 140 and 185, and the last one is three buttons wide (126).
		addButton(new JDTButtonImage(new Rectangle(5,nSize + 11,nSize,nSize),"Run",JDTResources.m_ImageRun,this,new Integer(1)));
		addButton(new JDTButtonImage(new Rectangle(5 + nSize + 3,nSize + 11,nSize,nSize),"Pause",JDTResources.m_ImagePause,this,new Integer(2)));
		addButton(new JDTButtonImage(new Rectangle(5 + 2 * (nSize + 3),nSize + 11,nSize,nSize),"Undo",JDTResources.m_ImageUndo,this,new Integer(3)));
		addButton(new JDTButtonImage(new Rectangle(5 + 3 * (nSize + 3),nSize + 11,nSize,nSize),"StepOver",JDTResources.m_ImageStepOver,this,new Integer(4)));
		addButton(new JDTButtonImage(new Rectangle(5 + 4 * (nSize + 3),nSize + 11,3 * nSize,nSize),"Step",JDTResources.m_ImageStep,this,new Integer(5)));
		
		this.m_Editor = m_Editor;
		this.m_Parent = m_Parent;	
		szCaption = "Debug";
		m_Debuger = null;
		m_LastMachine = null;
	}
	
	public void OnButtonPressed(JDTButton p_Button,Object p_Data)
	{
		if (p_Data != null)
		{
			switch (((Integer)p_Data).intValue())
			{
				case 1: // Run
				{
					m_Debuger.doRun();
				}break;
				case 2: // Pause
				{
					m_Debuger.doPause();
				}break;
				case 3: // Undo
				{
					m_Debuger.doStepUndo();
				}break;
				case 4: // StepOver
				{
					m_Debuger.doStepOver();
				}break;
				case 5: // Step
				{
					m_Debuger.doStep();
				}break;
				case 10: // Stop Debug
				{
					// The button lets go of its mouse capture before the debugger is told to stop.
					p_Button.releaseMouse();
					m_Debuger.stopDebug();
				}break;
			}
		}
	}
	
	public void addStack(JDTComplexMachine m_Machine)
	{		
		m_Stack.add(m_Machine.getName());
		m_Stack.repaint();
	}
	
	/**
	 * The argument is ignored and the last entry is dropped, so calls have to undo addStack calls
	 * in reverse order.
	 */
	public void removeStack(JDTComplexMachine m_Machine)
	{
		m_Stack.remove(m_Stack.getItemCount() - 1);
	}
	
	public void debugerMachineChanged(JDTComplexMachine p_Complex,JDTMachine p_Current)
	{
		// Only one machine is highlighted at a time; p_Current must not be null, because it is
		// selected directly.
		if (m_LastMachine != null)
			m_LastMachine.setSelected(false);
		
		m_LastMachine = p_Current;
		m_LastMachine.setSelected(true);
				
		// the event thread paints the window: painting here, under the window's lock, kept it from clicks while Run goes
		if (m_Parent.getMachine() != p_Complex)
		{
			m_Parent.setMachine(p_Complex);
			m_Editor.navigateToFit(m_LastMachine);
			p_Context.repaintContext(0, 0, p_Context.getContextDimension().width, p_Context.getContextDimension().height);
		}
		else
		{
			m_Editor.navigateToFit(m_LastMachine);
			p_Context.repaintContext(0, 0, p_Context.getContextDimension().width, p_Context.getContextDimension().height);
		}
	}
	
	public void debugerFinish() {}
	
	public void enableDebug(JDTDebuger m_Debuger)
	{
		this.m_Debuger = m_Debuger;		
		m_Stack = new List();
		
		p_Context.getAWTContainer().add(m_Stack);
		// The list starts at nTop + 22 + 126 = nTop + 148, just under the "Call stack" label, and
		// is nHeight - 180 high.
		m_Stack.setBounds(nLeft + 6,
						nTop + (nButtonTop - nSize - 3) / 2 + nSize * 3,
						nWidth - 9,
						nHeight - (nButtonTop - nSize - 3 + 45 + 90));
	}
	
	/**
	 * m_Debuger is kept here; only the highlight and the list widget are released.
	 */
	public void disableDebug()
	{
		if (m_LastMachine != null)
			m_LastMachine.setSelected(false);
		m_LastMachine = null;
		
		if (m_Stack != null)	
			p_Context.getAWTContainer().remove(m_Stack);
		m_Stack = null;
		
		p_Context.getAWTContainer().doLayout();
	}
	

	public void itemStateChanged(ItemEvent e)
	{

	}
		
	public void resize(int nWidth,int nHeight) {}
		
	public void paint(Graphics g,Rectangle rRect)
	{
		super.paint(g,rRect);
		if (nLeft <= rRect.x + rRect.width && nTop <= rRect.y + rRect.height && 
			nTop + nHeight >= rRect.y && nLeft + nWidth >= rRect.x)
		{
			g.setFont(new Font("Arial",Font.BOLD,14));
			
			int nHeight = g.getFontMetrics().getHeight() / 2;
			int nWidth = g.getFontMetrics().stringWidth(szCaption) / 2;
			
			Point p_Draw = new Point(nLeft + this.nWidth / 2 - nWidth,
									 nTop + (nButtonTop - nSize - 3) / 2 + nHeight - 4);
			
			g.setColor(TEXT_COLOR);
			g.drawString(szCaption,p_Draw.x,p_Draw.y);

			// The "Call stack" label is drawn 90 pixels below the caption baseline and aligned
			// with the left edge of the list.
			p_Draw = new Point(nLeft + 6,
			         nTop + (nButtonTop - nSize - 3) / 2 + nHeight - 4 + 90);			
			g.setColor(TEXT_COLOR);
			g.drawString("Call stack",p_Draw.x,p_Draw.y);

		}
	}
}
