/*
 * Provides a keypad panel for editing a number from 0 to 999 and reports every change to an
 * optional callback. The constructor lays out a fixed 3-by-4 grid of digit, Up and Down keys plus
 * a wide Back key. enableCalculator loads the starting value from the callback. Each press updates
 * nNumber, clamps it, repaints only the number field, and then passes the value on. paint draws
 * the white number field with the value centred in it, and a caption above it.
 */
package com.garlanix.jdt;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;

public class JDTPanelCalculator extends JDTButtonPanel
{
	private static final int nSize = 42; // button size
	/**
	 * Left margin of the keypad. With it, the four columns start at x 46, 91, 136 and 181, the
	 * rows at y 93, 138 and 183, and Back at y 228.
	 */
	private 		int nCalcLeft = nSize - 2;
	private 		int nButtonTop = 90;
	private 		String szCaption = "Select Power";
	/**
	 * The value shown in the field, clamped to 0..999 after every press.
	 */
	private 		long nNumber = 1;
	
	JDTCalculatorCallback p_Callback;
	
	// C'tor
	public JDTPanelCalculator(JDTDrawContext p_Context)
	{
		super(8, 84, 318, 273, p_Context);

		this.addButton(new JDTButtonText(new Rectangle(nCalcLeft + 6, nButtonTop + 3, nSize, nSize), "Number 7", this, "7"));
		this.addButton(new JDTButtonText(new Rectangle(nCalcLeft + 9 + nSize, nButtonTop + 3, nSize, nSize), "Number 8", this, "8"));
		this.addButton(new JDTButtonText(new Rectangle(nCalcLeft + 12 + 2 * nSize, nButtonTop + 3, nSize, nSize), "Number 9", this, "9"));
		this.addButton(new JDTButtonImage(new Rectangle(nCalcLeft + 15 + 3 * nSize, nButtonTop + 3, nSize, nSize), "Up", JDTResources.m_ImageTop, this, "Up"));

		this.addButton(new JDTButtonText(new Rectangle(nCalcLeft + 6, nButtonTop + 6 + nSize, nSize, nSize), "Number 4", this, "4"));
		this.addButton(new JDTButtonText(new Rectangle(nCalcLeft + 9 + nSize, nButtonTop + 6 + nSize, nSize, nSize), "Number 5", this, "5"));
		this.addButton(new JDTButtonText(new Rectangle(nCalcLeft + 12 + 2 * nSize, nButtonTop + 6 + nSize, nSize, nSize), "Number 6", this, "6"));
		this.addButton(new JDTButtonImage(new Rectangle(nCalcLeft + 15 + 3 * nSize, nButtonTop + 6 + nSize, nSize, nSize), "Down", JDTResources.m_ImageBottom, this, "Down"));

		this.addButton(new JDTButtonText(new Rectangle(nCalcLeft + 6, nButtonTop + 9 + 2 * nSize, nSize, nSize), "Number 1", this, "1"));
		this.addButton(new JDTButtonText(new Rectangle(nCalcLeft + 9 + nSize, nButtonTop + 9 + 2 * nSize, nSize, nSize), "Number 2", this, "2"));
		this.addButton(new JDTButtonText(new Rectangle(nCalcLeft + 12 + 2 * nSize, nButtonTop + 9 + 2 * nSize, nSize, nSize), "Number 3", this, "3"));
		this.addButton(new JDTButtonText(new Rectangle(nCalcLeft + 15 + 3 * nSize, nButtonTop + 9 + 2 * nSize, nSize, nSize), "Number 0", this, "0"));
		
		// Back spans all four columns: 4 * 42 plus three 3-pixel gaps gives 177.
		this.addButton(new JDTButtonText(new Rectangle(nCalcLeft + 6, nButtonTop + 12 + 3 * nSize, 4 * nSize + 9, nSize), "Back", this, "Back"));	
	}

	// Enables calculator panel with callback
	public void enableCalculator(JDTCalculatorCallback p_Callback)
	{
		this.p_Callback = p_Callback;
		if (p_Callback != null)
		{
			// Pulls the starting value from the callback. Without a callback, the previous value
			// stays.
			nNumber = p_Callback.getCalculatorValue();
		}
	}
	public void disableCalculator()
	{
		// After this call, presses still edit and show the number, but nothing is reported.
		p_Callback = null;
	}

	// Handling button presses
	@Override
	public void OnButtonPressed(JDTButton p_Button, Object p_Data)
	{
		String szAction = (String)p_Data;
		switch(szAction)
		{
		// Digit keys append a digit, so 12 followed by 5 gives 125.
		case "0": nNumber *= 10; break;
		case "1": nNumber = 10*nNumber + 1; break;
		case "2": nNumber = 10*nNumber + 2; break;
		case "3": nNumber = 10*nNumber + 3; break;
		case "4": nNumber = 10*nNumber + 4; break;
		case "5": nNumber = 10*nNumber + 5; break;
		case "6": nNumber = 10*nNumber + 6; break;
		case "7": nNumber = 10*nNumber + 7; break;
		case "8": nNumber = 10*nNumber + 8; break;
		case "9": nNumber = 10*nNumber + 9; break;
		case "Up": nNumber += 1; break;
		case "Down": nNumber -= 1; break;
		// Back drops the last digit by integer division, so 125 becomes 12 and 0 stays 0.
		case "Back": nNumber /= 10; break;
		}
		// Clamps after the change. Down at 0 gives -1, which is reset to 0. 995 followed by 7
		// gives 9957, which is cut to 999. An action with no case leaves the value as it was but
		// still clamps and reports it.
		if (nNumber < 0)
		{
			nNumber = 0;
		}
		if (nNumber > 999)
		{
			nNumber = 999;
		}
		
		// NumberField repaint
		Rectangle r_Tmp = new Rectangle(nLeft + nCalcLeft + 6, nTop + nButtonTop - nSize, 4 * nSize + 9, nSize - 3);
		// Repaints only the number field. This rectangle matches the one filled in paint (x 46, y
		// 48, 177 by 39 inside the panel), so the two must change together.
		p_Context.repaintContext(r_Tmp.x, r_Tmp.y, r_Tmp.width, r_Tmp.height);
		
		// Every press is reported, even when clamping left the value unchanged.
		if (p_Callback != null)
		{
			p_Callback.setCalculatorValue(nNumber);
		}
	}

	// Handling resizing still before drawing
	@Override
	public void resize(int nWidth, int nHeight)
	{
		// not resizable panel..
	}
	
	
	// Painting 
	@Override
	public void paint(Graphics g, Rectangle rRect)
	{
		super.paint(g, rRect);
		
		// Skips drawing when the dirty rectangle misses the panel.
		if (nLeft <= rRect.x + rRect.width &&
			nTop <= rRect.y + rRect.height &&
			nTop + nHeight >= rRect.y &&
			nLeft + nWidth >= rRect.x)
		{
			// Backgrounds
			Rectangle r_Tmp = new Rectangle(nLeft + nCalcLeft + 6, nTop + nButtonTop - nSize, 4 * nSize + 9, nSize - 3);
			g.setColor(Color.white);
			g.fillRect(r_Tmp.x, r_Tmp.y, r_Tmp.width, r_Tmp.height);
			g.setColor(Color.black);
			g.drawRect(r_Tmp.x, r_Tmp.y, r_Tmp.width, r_Tmp.height);
		
			String szNumber = "" + nNumber;
			
			g.setFont(new Font("Arial", Font.BOLD, 12));
			
			int nHeight = g.getFontMetrics().getHeight() / 2;
			int nWidth = g.getFontMetrics().stringWidth(szNumber) / 2;
			// Centres the number in the field using half the text width and height, with small
			// pixel offsets.
			Point p_Draw = new Point(r_Tmp.x + r_Tmp.width / 2 - nWidth - 2, r_Tmp.y + nHeight + r_Tmp.height / 2 - 4);
			
			g.drawString(szNumber, p_Draw.x, p_Draw.y);
			
			// Draw caption
			g.setFont(new Font("Arial", Font.BOLD, 14));
			
			nHeight = g.getFontMetrics().getHeight() / 2;
			nWidth = g.getFontMetrics().stringWidth(szCaption) / 2;
			// The caption's centre sits (90 - 42 - 3) / 2 = 22 pixels below the panel top, above
			// the number field, which starts at 48.
			p_Draw = new Point(nLeft + this.nWidth / 2 - nWidth, nTop + (nButtonTop - nSize - 3) / 2 + nHeight - 4);
			
			g.setColor(TEXT_COLOR);
			g.drawString(szCaption, p_Draw.x, p_Draw.y);
			
					
		}
		
		
	}
}
