/*
 * Hosts four optional sub-panels (calculator, alphabit, complex and debug views) inside a button
 * panel and keeps one flag per sub-panel saying whether it is shown. The enable and disable
 * methods change a flag under this object's lock. Only when the flag actually flips do they
 * forward the change to the sub-panel and request a repaint of the context. Enabling the
 * calculator clears the alphabit flag and enabling alphabit clears the calculator flag, so at most
 * one of the two is shown; complex and debug are independent of both. Painting and mouse events
 * are then routed only to the shown sub-panels.
 */
package com.garlanix.jdt;

import java.awt.Graphics;
import java.awt.Rectangle;

public class JDTPropertyPanel extends JDTButtonPanel
{
	private JDTPanelCalculator	m_Calculator;
	private JDTPanelAlphabit	m_Alphabit;
	private JDTPanelComplex		m_Complex;
	private JDTPanelDebug		m_Debug;

	/**
	 * Written only inside synchronized blocks and read under the lock by paint, but the mouse
	 * handlers read them without taking the lock.
	 */
	private boolean				bCalculator;
	private boolean				bAlphabit;
	private boolean				bComplex;
	private boolean				bDebug;
	
	private static final int	nSize = 42;
	
	public JDTPropertyPanel(JDTDrawContext context, JDTEditorPanel editor, JDTEnvironment environment)
	{
		// Left 8, top 84 and width 318 are fixed; the height is the context height minus 12, 96
		// and 30 plus 100, so a context 800 high gives 762.
		super(8, 84, 318, (int)context.getContextDimension().getHeight() - 12 - 96 - 30 + 100, context);
		m_Calculator = new JDTPanelCalculator(context);
		m_Alphabit = new JDTPanelAlphabit(context);
		m_Complex = new JDTPanelComplex(context);
		m_Debug = new JDTPanelDebug(context, editor, environment);
		
		bComplex = false;
		bCalculator = false;
		bAlphabit = false;
		bDebug = false;
	}
	
	public void disableAlphabit()
	{
		boolean bRepaint = false;
		synchronized(this)
		{
			// Keeps the old flag so that disabling an already hidden view skips both the sub-panel
			// call and the repaint.
			bRepaint = bAlphabit;
			bAlphabit = false;
			
			if(bRepaint)
				m_Alphabit.disableAlphabit();
			
			if(bRepaint)
				p_Context.repaintContext();
		}
	}
	
	public void disableCalculator()
	{
		boolean bRepaint = false;
		synchronized(this)
		{
			bRepaint = bCalculator;
			bCalculator = false;
			
			if(bRepaint)
				m_Calculator.disableCalculator();
			
			if(bRepaint)
				p_Context.repaintContext();
		}
	}
	
	public void disableComplex()
	{
		boolean bRepaint = false;
		synchronized(this)
		{
			bRepaint = bComplex;
			bComplex = false;
			
			if(bRepaint)
				m_Complex.disableComplex();
			
			if(bRepaint)
				p_Context.repaintContext();
		}
	}
	
	public void disableDebug()
	{
		boolean bRepaint = false;
		synchronized(this)
		{
			bRepaint = bDebug;
			bDebug = false;
			
			if(bRepaint)
				m_Debug.disableDebug();
			
			if(bRepaint)
				p_Context.repaintContext();
		}
	}
	
	public void enableAlphabit(JDTAlphabitSource alphabitsource, boolean single)
	{
		boolean bRepaint = false;
		synchronized(this)
		{
			// Only a change from hidden to shown triggers the work below; a repeated call passes
			// neither the new source nor the single flag to the sub-panel.
			bRepaint = !bAlphabit;
			// Switching both flags in one locked step is what keeps calculator and alphabit from
			// ever being set together.
			bCalculator = false;
			bAlphabit = true;
	
			if(bRepaint)
				m_Calculator.disableCalculator();
			
			if(bRepaint)
				m_Alphabit.enableAlphabit(alphabitsource, single);
			
			if(bRepaint)
				p_Context.repaintContext();
		}
	}
	
	public void enableCalculator(JDTCalculatorCallback callback)
	{
		boolean bRepaint = false;
		synchronized(this)
		{
			// When the calculator is already shown, alphabit is always false, so a repeated call
			// does nothing and the new callback is not handed to the calculator panel.
			bRepaint = !bCalculator || bAlphabit;
			bCalculator = true;
			bAlphabit = false;
			
			if(bRepaint)
				m_Calculator.enableCalculator(callback);
			
			if(bRepaint)
				m_Alphabit.disableAlphabit();
			
			if(bRepaint)
				p_Context.repaintContext();
		}
	}
	
	public void enableComplex(JDTComplexMachineSource complexmachinesource)
	{
		boolean bRepaint = false;
		synchronized(this)
		{
			// Complex and debug do not touch the other flags, so they can be shown together with
			// either the calculator or alphabit.
			bRepaint = !bComplex;
			bComplex = true;
	
			if(bRepaint)
				m_Complex.enableComplex(complexmachinesource);
			
			if(bRepaint)
				p_Context.repaintContext();
		}
	}
	
	public void enableDebug(JDTDebuger debuger)
	{
		boolean bRepaint = false;
		synchronized(this)
		{
			bRepaint = !bDebug;
			bDebug = true;
	
			if(bRepaint)
				m_Debug.enableDebug(debuger);
			
			if(bRepaint)
				p_Context.repaintContext();
		}
	}
	
	public JDTDebugerCallback getDebugerCallback()
	{
		// The debug panel object itself is returned as the debugger callback.
		return m_Debug;
	}

	@Override
	public boolean mouseMoved(int x, int y)
	{
		// The base-class buttons get the event first; then each shown sub-panel in the order
		// calculator, alphabit, complex, debug, stopping at the first that reports it handled the
		// event.
		boolean bRes = super.mouseMoved(x, y);
		if(!bRes && bCalculator)
			bRes = m_Calculator.mouseMoved(x, y);
		if(!bRes && bAlphabit)
			bRes = m_Alphabit.mouseMoved(x, y);
		if(!bRes && bComplex)
			bRes = m_Complex.mouseMoved(x, y);
		if(!bRes && bDebug)
			bRes = m_Debug.mouseMoved(x, y);
		
		return bRes;
	}
	
	@Override
	public boolean mousePressed(int x, int y, int button)
	{
		boolean bRes = super.mousePressed(x, y, button);
		if(!bRes && bCalculator)
			bRes = m_Calculator.mousePressed(x, y, button);
		if(!bRes && bAlphabit)
			bRes = m_Alphabit.mousePressed(x, y, button);
		if(!bRes && bComplex)
			bRes = m_Complex.mousePressed(x, y, button);
		if(!bRes && bDebug)
			bRes = m_Debug.mousePressed(x, y, button);

		return bRes;
	}

	@Override
	public boolean mouseReleased(int x, int y, int button)
	{
		boolean bRes = super.mouseReleased(x, y, button);
		if(!bRes && bCalculator)
			bRes = m_Calculator.mouseReleased(x, y, button);
		if(!bRes && bAlphabit)
			bRes = m_Alphabit.mouseReleased(x, y, button);
		if(!bRes && bComplex)
			bRes = m_Complex.mouseReleased(x, y, button);
		if(!bRes && bDebug)
			bRes = m_Debug.mouseReleased(x, y, button);

		return bRes;
	}
	
	@Override
	public void paint(Graphics g, Rectangle clip)
	{
		synchronized(this)
		{
			super.paint(g, clip);
			// Sub-panels are drawn only when the clip rectangle touches this panel's bounds, edges
			// included, and after the base so they appear on top of it.
			if(nLeft <= clip.x + clip.width &&
			   nTop <= clip.y + clip.height &&
			   nTop + nHeight >= clip.y &&
			   nLeft + nWidth >= clip.x)
			   {
						   if(bCalculator)
										 m_Calculator.paint(g, clip);
						   if(bAlphabit)
										 m_Alphabit.paint(g, clip);
						   if(bComplex)
										 m_Complex.paint(g, clip);
						   if(bDebug)
										 m_Debug.paint(g, clip);
					  }
		}
	}
	
	@Override
	public void resize(int width, int height)
	{
		// Only the height follows the new size, as height minus 148, so 800 gives 652; position
		// and width stay fixed and no repaint is requested here.
		nHeight = height - 12 - 96 - 30 - 10;
	}

}
