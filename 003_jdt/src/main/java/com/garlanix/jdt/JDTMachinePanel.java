/*
 * A toolbar strip docked to the bottom of the drawing context, holding ten image buttons in one
 * row, each carrying a code as its data. Pressing a button with data makes the controller's
 * current action a JDTActionBasicMachine built from that code and marks the button selected.
 * resize reapplies the constructor's formulas so the strip stays on the bottom edge and stretched
 * across the width.
 */
package com.garlanix.jdt;

import java.awt.Rectangle;

public class JDTMachinePanel extends JDTButtonPanel {
	/**
	 * Square button edge in pixels; buttons sit 3 pixels from the strip edge and nSize + 3 apart,
	 * so button i starts at x = 3 + 45 * i, e.g. 408 for the tenth.
	 */
	private static final int nSize = 42;

	private JDTActionController m_ActionController;
	private JDTEnvironment m_Environment;

	public JDTMachinePanel(JDTDrawContext p_Context, JDTActionController m_ActionController, JDTEnvironment m_Environment) {
		// Left 8, top = height − nSize − 19, width = context width − 16, height nSize + 6 = 48; a
		// 600-pixel-high context puts the top at 539.
		super(8, (int)p_Context.getContextDimension().getHeight() - nSize - 6 - 10 - 3, (int)p_Context.getContextDimension().getWidth() - 6 - 5 - 5, nSize + 3 + 3, p_Context);
		this.m_ActionController = m_ActionController;
		this.m_Environment = m_Environment;
		addButton(new JDTButtonImage(new Rectangle(3, 3, nSize, nSize), "Starting machine", JDTResources.m_ImageMachineStart, this, JDTMachine.MT_START));
		addButton(new JDTButtonImage(new Rectangle(3 + (nSize + 3) * 1, 3, nSize, nSize), "Final machine", JDTResources.m_ImageMachineFinish, this, JDTMachine.MT_FINISH));
		addButton(new JDTButtonImage(new Rectangle(3 + (nSize + 3) * 2, 3, nSize, nSize), "Left shift", JDTResources.m_ImageMachinel, this, JDTMachine.MT_LEFT));
		addButton(new JDTButtonImage(new Rectangle(3 + (nSize + 3) * 3, 3, nSize, nSize), "Left shift by word", JDTResources.m_ImageMachineL, this, JDTMachine.MT_LEFT_WORD));
		addButton(new JDTButtonImage(new Rectangle(3 + (nSize + 3) * 4, 3, nSize, nSize), "Right shift", JDTResources.m_ImageMachiner, this, JDTMachine.MT_RIGHT));
		addButton(new JDTButtonImage(new Rectangle(3 + (nSize + 3) * 5, 3, nSize, nSize), "Right shift by word", JDTResources.m_ImageMachineR, this, JDTMachine.MT_RIGHT_WORD));
		addButton(new JDTButtonImage(new Rectangle(3 + (nSize + 3) * 6, 3, nSize, nSize), "Copy machine", JDTResources.m_ImageMachineK, this, JDTMachine.MT_COPY));
		addButton(new JDTButtonImage(new Rectangle(3 + (nSize + 3) * 7, 3, nSize, nSize), "Write machine", JDTResources.m_ImageMachineLambda, this, JDTMachine.MT_WRITE));
		addButton(new JDTButtonImage(new Rectangle(3 + (nSize + 3) * 8, 3, nSize, nSize), "Complex machine", JDTResources.m_ImageMachineComplex, this, JDTMachine.MT_COMPLEX));
		// Code 10 goes down the same JDTActionBasicMachine path as the MT_ codes in
		// OnButtonPressed.
		addButton(new JDTButtonImage(new Rectangle(3 + (nSize + 3) * 9, 3, nSize, nSize), "Load submachine from file", JDTResources.m_ImageOpen, this, 10));
	}
	
	public void OnButtonPressed(JDTButton p_Button, Object p_Data) {
		// Buttons without data are ignored; otherwise the cast below expects an Integer code.
		if (p_Data != null) {
 			m_ActionController.setAction(new JDTActionBasicMachine(((Integer) p_Data).intValue(), m_ActionController, p_Button, m_Environment));
 			p_Button.setSelected(true);
		}
	}

	/**
	 * Only width and top are recomputed, using the constructor's formulas; left and height stay
	 * fixed.
	 */
	public void resize(int nWidth, int nHeight) {
		this.nWidth = nWidth - 6 - 5 - 5;
		nTop = nHeight - nSize - 6 - 10 - 3;
	}
}
