/*
 * Shows debugger controls whose buttons carry integer ids, which OnButtonPressed dispatches to the
 * JDTDebuger given to enableDebug. As a JDTDebugerCallback, the panel highlights the machine
 * reported by the debugger, switches the environment to the complex machine that contains it when
 * that differs, and moves the editor view to it. enableDebug creates a call-stack list, addStack
 * and removeStack grow and shrink it, and disableDebug removes it and clears the highlight.
 */
package com.garlanix.jdt;

import java.awt.Font;
import java.awt.Graphics;
import java.awt.List;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

public class JDTPanelDebug extends JDTButtonPanel implements ItemListener,
	JDTDebugerCallback {
    private static final int nSize = 42;
    private int nButtonTop = 90;

    private String szCaption;
    private List m_Stack;
    /**
     * The one machine currently highlighted, kept so that its selection can be cleared before the
     * next one is set.
     */
    private JDTMachine m_LastMachine;
    private JDTEditorPanel m_Editor;
    private JDTEnvironment m_Parent;
    private JDTDebuger m_Debuger;
    public JDTPanelDebug(JDTDrawContext pContext,
	    JDTEditorPanel pEditor, JDTEnvironment pParent) {
	// The panel starts at y 84, and its height is the context height less 148 (12 + 96 + 30 + 10).
	super(8, 84, 318, (int) pContext.getContextDimension()
		.getHeight()
		- (12 + 96 + 30 + 10), pContext);
	addButton(new JDTButtonImage(
		new Rectangle(5, 5, nSize, nSize), "Stop Debugger",
		JDTResources.m_ImageStop, this, new Integer(10)));
	// Second row at y 53: Run, Pause, Undo and StepOver at x 5, 50, 95 and 140 with 3-pixel gaps,
	// then Step at x 185, three keys wide.
	addButton(new JDTButtonImage(
		new Rectangle(5, 5 + nSize + 6, nSize, nSize), "Run",
		JDTResources.m_ImageRun, this, new Integer(1)));
	addButton(new JDTButtonImage(
		new Rectangle(5 + 3 * 1 + (nSize), 5 + nSize + 6,
			nSize, nSize), "Pause", JDTResources.m_ImagePause, this,
		new Integer(2)));
	addButton(new JDTButtonImage(new Rectangle(5 + 3 * 2 + 2 * (nSize),
		5 + nSize + 6, nSize, nSize), "Undo", JDTResources.m_ImageUndo, this,
		new Integer(3)));
	addButton(new JDTButtonImage(new Rectangle(5 + 3 * 3 + 3 * (nSize),
		5 + nSize + 6, nSize, nSize), "StepOver",
		JDTResources.m_ImageStepOver, this, new Integer(4)));
	addButton(new JDTButtonImage(new Rectangle(5 + 3 * 4 + 4 * (nSize),
		5 + nSize + 6, 3 * nSize, nSize), "Step",
		JDTResources.m_ImageStep, this, new Integer(5)));	
	m_Editor = pEditor;
	m_Parent = pParent;
	szCaption = "Debug";
	m_Debuger = null;
	m_LastMachine = null;
    }
    public void OnButtonPressed(JDTButton pButton, Object pVoid) {
	if (pVoid != null) {
	    switch (((Integer) pVoid).intValue()) {
	    case 1:
		// Every id here uses m_Debuger, which only enableDebug sets.
		m_Debuger.doRun();
		break;
	    case 2:
		m_Debuger.doPause();
		break;
	    case 3:
		m_Debuger.doStepUndo();
		break;
	    case 4:
		m_Debuger.doStepOver();
		break;
	    case 5:
		m_Debuger.doStep();
		break;
	    case 10:
		pButton.releaseMouse();
		m_Debuger.stopDebug();
		break;
	    }
	}
    }
    public void addStack(JDTComplexMachine pMachine) {
	// New names go at the end, so the last entry is the newest; removeStack takes from that same
	// end.
	m_Stack.add(pMachine.getName());
	m_Stack.repaint();
    }
    public void debugerFinish() {
	System.out.println("Finish ");
    }
    public void debugerMachineChanged(JDTComplexMachine pMachine,
	    JDTMachine pMa) {
	// Clears the old highlight first so that only one machine is selected at a time.
	if (m_LastMachine != null)
	    m_LastMachine.setSelected(false);
	m_LastMachine = pMa;
	m_LastMachine.setSelected(true);
	// When the reported complex machine is not the one the environment holds, the environment is
	// switched to it before navigating, so the editor works in the diagram that contains pMa.
	if (m_Parent.getMachine() != pMachine) {
	    System.out.println("New Parent:" + pMachine.getName() + ", Old:"
		    + m_Parent.getMachine().getName());
	    m_Parent.setMachine(pMachine);
	    m_Editor.navigateToFit(m_LastMachine);
	    p_Context.repaintContext();
	} else {
	    System.out.println("Callback:" + pMa.getName() + ", Parent="
		    + pMachine.getName());
	    m_Editor.navigateToFit(m_LastMachine);
	    p_Context.repaintContext();
	}
    }
    public void disableDebug() {
	// Drops the highlight so no machine stays selected once debugging is disabled.
	if (m_LastMachine != null)
	    m_LastMachine.setSelected(false);
	m_LastMachine = null;
	if (m_Stack != null)
	    p_Context.getAWTContainer().remove(m_Stack);
	m_Stack = null;
	// Lays the container out again without the list. m_Stack stays null until the next
	// enableDebug, so addStack and removeStack need an enabled panel.
	p_Context.getAWTContainer().doLayout();
    }
    public void enableDebug(JDTDebuger pDebuger) {
	m_Debuger = pDebuger;
	m_Stack = new List();
	p_Context.getAWTContainer().add(m_Stack);
	// y is nTop + 45/2 + 3*nSize = nTop + 148, below the Call stack label that paint draws near
	// nTop + 108. Its height nHeight - 180 keeps its bottom 32 pixels above the panel's lower
	// edge.
	m_Stack.setBounds(nLeft + 3 * 2, nTop + (nButtonTop - nSize - 3) / 2 + 3 * (nSize),
		nWidth - 3 * 3,
		nHeight - ((nButtonTop - nSize - 3) + 45 + 90));
    }
    public void itemStateChanged(ItemEvent pEvent) {
    }
    public void paint(Graphics g, Rectangle pClient) {
	super.paint(g, pClient);
	if (nLeft > pClient.x + pClient.width
		|| nTop > pClient.y + pClient.height
		|| nTop + nHeight < pClient.y || nLeft + nWidth < pClient.x)
	    return;
	// Paint Caption of panel
	g.setFont(new Font("Arial", Font.BOLD, 14));
	int dy = g.getFontMetrics().getHeight() / 2;
	int dx = g.getFontMetrics().stringWidth(szCaption) / 2;
	// Caption baseline nTop + 22 + half the font height - 4, centred across the panel width, as in
	// the other panels.
	Point pPoint = new Point(nLeft + nWidth / 2 - dx, ((dy + nTop
		+ (nButtonTop - nSize - 3) / 2) - 4) );
	g.setColor(TEXT_COLOR);
	g.drawString(szCaption, pPoint.x, pPoint.y );

	// Paint call stack label
	pPoint = new Point(nLeft + 6, ((dy + nTop
		+ (nButtonTop - nSize - 3) / 2) - 4) + 90);
	g.setColor(TEXT_COLOR);
	g.drawString("Call stack", pPoint.x, pPoint.y );
    }
    public void removeStack(JDTComplexMachine pMachine) {
	// Removes the last entry whatever pMachine is, mirroring the append order of addStack.
	m_Stack.remove(m_Stack.getItemCount() - 1);
    }
    public void resize(int iWidth, int iHeight) {
    }
}
