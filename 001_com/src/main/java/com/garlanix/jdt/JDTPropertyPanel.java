/*
 * Holds four sub-panels (calculator, alphabit, complex and debug) inside a button panel and shows
 * each one only while its flag is set. Each enable or disable method sets the flag. It then calls
 * the sub-panel and repaints the context only when the flag actually changed. Enabling the
 * calculator clears the alphabit flag, and enabling the alphabit clears the calculator flag. Mouse
 * events and painting go to the base panel first, then to the visible sub-panels in a fixed order.
 */
package com.garlanix.jdt;

import java.awt.Graphics;
import java.awt.Rectangle;

public class JDTPropertyPanel extends JDTButtonPanel
{
	private static final int nSize = 42;
	private JDTPanelCalculator m_Calculator;
	private JDTPanelAlphabit m_Alphabit;
	private JDTPanelComplex m_Complex;
	private JDTPanelDebug m_Debug;
	
	private boolean bComplex;
	private boolean bCalculator;
	private boolean bAlphabit;
	private boolean bDebug;
		
	public JDTPropertyPanel(JDTDrawContext p_Context,JDTEditorPanel m_Editor,JDTEnvironment m_Parent)
	{
		// The panel sits at x 8, y 84, with width 318. Its height is the context height minus 148
		// (12+96+30+10), so a context 600 high gives a height of 452.
		super(8,84,318,(int)p_Context.getContextDimension().getHeight() - 12 - 96 - 30 - 10,p_Context);

		m_Calculator = new JDTPanelCalculator(p_Context);
		m_Alphabit = new JDTPanelAlphabit(p_Context);
        m_Complex = new JDTPanelComplex(p_Context);
		m_Debug = new JDTPanelDebug(p_Context,m_Editor,m_Parent);
		
		bComplex = false;
		bCalculator = false;
		bAlphabit = false;
		bDebug = false;
	}
	
	public JDTDebugerCallback getDebugerCallback()
	{
		return m_Debug;
	}
	
	public synchronized void enableDebug(JDTDebuger m_Debuger)
	{
	    // bRepaint is true only when debug was off. A second enable call therefore does not pass
	    // the new debugger to the sub-panel or repaint.
	    boolean bRepaint = !bDebug;
		bDebug = true;
		if (bRepaint)
		    m_Debug.enableDebug(m_Debuger);
		if (bRepaint)
		    p_Context.repaintContext();
	}
	
	public synchronized void disableDebug()
	{
	    // Disabling an already hidden debug panel does nothing beyond setting the flag.
	    boolean bRepaint = bDebug;
		bDebug = false;
		if (bRepaint)
		    m_Debug.disableDebug();
		if (bRepaint)
		    p_Context.repaintContext();		
	}
	
    public synchronized void enableComplex(JDTComplexMachineSource p_Complex)
    {
        boolean bRepaint = !bComplex;
        bComplex = true;
        if (bRepaint)
            m_Complex.enableComplex(p_Complex);
        if (bRepaint)
            p_Context.repaintContext();
    }
    
    public synchronized void disableComplex()
    {
        boolean bRepaint = bComplex;
        bComplex = false;
        if (bRepaint)
            m_Complex.disableComplex();
        if (bRepaint)
            p_Context.repaintContext();
    }
	
	public synchronized void enableCalculator(JDTCalculatorCallback p_Callback,JDTMachine machine)
	{
	    // A repaint is also needed when the alphabit was showing. With bCalculator false and
	    // bAlphabit true, bRepaint is true and the alphabit sub-panel is cleared.
	    boolean bRepaint = !bCalculator || bAlphabit;
		bCalculator = true;
		bAlphabit = false;
		if (bRepaint)
		    m_Calculator.enableCalculator(p_Callback);
		if (bRepaint)
		    m_Alphabit.disableAlphabit();
		if (bRepaint)
		    p_Context.repaintContext();
	}
	
	public synchronized void disableCalculator()
	{
	    boolean bRepaint = bCalculator;
		bCalculator = false;
		if (bRepaint)
		    m_Calculator.disableCalculator();
		if (bRepaint)
		    p_Context.repaintContext();
	}
	
	public synchronized void enableAlphabit(JDTAlphabitSource p_Alphabit,boolean bSingle)
	{
	    // Each enable method clears the other flag, so bCalculator and bAlphabit are never both
	    // true. Checking bAlphabit alone is therefore enough here.
	    boolean bRepaint = !bAlphabit;
		bCalculator = false;
		bAlphabit = true;
		if (bRepaint)
		    m_Calculator.disableCalculator();
		if (bRepaint)
		    m_Alphabit.enableAlphabit(p_Alphabit,bSingle);
		if (bRepaint)
		    p_Context.repaintContext();
	}
	
	public synchronized void disableAlphabit()
	{
	    boolean bRepaint = bAlphabit;
		bAlphabit = false;
		if (bRepaint)
		    m_Alphabit.disableAlphabit();
	    if (bRepaint)
	        p_Context.repaintContext();
	}
    
    public void resize(int nWidth,int nHeight)
    {
        // This uses the same 148-pixel offset as the constructor. The width is ignored, and no
        // repaint is requested here.
        this.nHeight = nHeight - 12 - 96 - 30 - 10;
    }
	
    public boolean mouseMoved(int x,int y)
    {
        // Handlers are tried in order: base buttons, calculator, alphabit, complex, debug. The
        // first one that returns true stops the chain, so later sub-panels never see that event.
        boolean bReturn = false;
        if (!bReturn)
            bReturn = super.mouseMoved(x,y);
        if (!bReturn && bCalculator)
            bReturn = m_Calculator.mouseMoved(x,y);
        if (!bReturn && bAlphabit)
            bReturn = m_Alphabit.mouseMoved(x,y);
        if (!bReturn && bComplex)
            bReturn = m_Complex.mouseMoved(x,y);
        if (!bReturn && bDebug)
            bReturn = m_Debug.mouseMoved(x,y);
        return bReturn;
    }
    
    public boolean mousePressed(int x,int y,int nButton)
    {
        boolean bReturn = false;
        // The base button panel always gets the first chance at a press, before any visible
        // sub-panel.
        if (!bReturn)
            bReturn = super.mousePressed(x,y,nButton);
        if (!bReturn && bCalculator)
            bReturn = m_Calculator.mousePressed(x,y,nButton);
        if (!bReturn && bAlphabit)
            bReturn = m_Alphabit.mousePressed(x,y,nButton);
        if (!bReturn && bComplex)
            bReturn = m_Complex.mousePressed(x,y,nButton);
        if (!bReturn && bDebug)
            bReturn = m_Debug.mousePressed(x,y,nButton);
        return bReturn;
    }
    
    
    public boolean mouseReleased(int x,int y,int nButton)
    {
        boolean bReturn = false;
        // The release follows the same order as the press, so the handler that took the press is
        // asked first.
        if (!bReturn)
            bReturn = super.mouseReleased(x,y,nButton);
        if (!bReturn && bCalculator)
            bReturn = m_Calculator.mouseReleased(x,y,nButton);
        if (!bReturn && bAlphabit)
            bReturn = m_Alphabit.mouseReleased(x,y,nButton);
        if (!bReturn && bComplex)
            bReturn = m_Complex.mouseReleased(x,y,nButton);
        if (!bReturn && bDebug)
            bReturn = m_Debug.mouseReleased(x,y,nButton);
        return bReturn;
    }
    
	public synchronized void paint(Graphics g,Rectangle rRect)
	{
		super.paint(g,rRect);
		// Sub-panels are drawn only when the clip rectangle overlaps the panel's bounds. Edges
		// that just touch count as overlap because the comparisons use <= and >=.
		if (nLeft <= rRect.x + rRect.width && nTop <= rRect.y + rRect.height && 
			nTop + nHeight >= rRect.y && nLeft + nWidth >= rRect.x)
		{
			// Drawing order matches the event order, so the debug panel is painted last and
			// appears on top.
			if (bCalculator)
				m_Calculator.paint(g,rRect);
			if (bAlphabit)
				m_Alphabit.paint(g,rRect);
			if (bComplex)
			    m_Complex.paint(g,rRect);
			if (bDebug)
			    m_Debug.paint(g,rRect);
		}
	}	
	
}
