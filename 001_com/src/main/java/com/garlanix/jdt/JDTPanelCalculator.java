/*
 * Draws a keypad that lets the user type or step a number, clamped to 0..999, and shows it in a
 * white display box above the keys under a caption. While a callback is set through
 * enableCalculator, the panel starts from the callback's value and pushes the new value back after
 * each press. disableCalculator detaches it, so presses then change only the local number. Each
 * press repaints only the display box.
 */
package com.garlanix.jdt;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;

public class JDTPanelCalculator extends JDTButtonPanel
{
private int nCalcLeft;
private int nButtonTop;
private String szCaption;
/**
 * Current value, kept within 0..999 after every press; starts at 1.
 */
private long nNumber;


private static final int nSize = 42; 

public JDTPanelCalculator(JDTDrawContext p_Context)
{
	super(8, 84,318, 273, p_Context);
	szCaption = "Select Power";
	// Key rows start 90 pixels below the panel top; the display box fills the 42 pixels above
	// that, with the caption above the box.
	nButtonTop = 90;
	nCalcLeft = 40;
	nNumber = 1;
	
	// Keys form a four-column grid with 3-pixel gaps: column c starts at nCalcLeft+6+c*45 and row
	// r at nButtonTop+3+r*45; the data string is what OnButtonPressed matches.
	addButton(new JDTButtonText(new Rectangle(nCalcLeft+6, nButtonTop+3,nSize, nSize), "Number 7", this, "7"));
	addButton(new JDTButtonText(new Rectangle(nCalcLeft+9+nSize, nButtonTop+3,nSize, nSize), "Number 8", this, "8"));
	addButton(new JDTButtonText(new Rectangle(nCalcLeft+12+nSize*2, nButtonTop+3,nSize, nSize), "Number 9", this, "9"));
	addButton(new JDTButtonImage(new Rectangle(nCalcLeft+15+nSize*3, nButtonTop+3,nSize, nSize), "Up", JDTResources.m_ImageTop, this, "Up"));
	addButton(new JDTButtonText(new Rectangle(nCalcLeft+6, nButtonTop+6+nSize,nSize, nSize), "Number 4", this, "4"));
	addButton(new JDTButtonText(new Rectangle(nCalcLeft+9+nSize, nButtonTop+6+nSize,nSize, nSize), "Number 5", this, "5"));
	addButton(new JDTButtonText(new Rectangle(nCalcLeft+12+nSize*2, nButtonTop+6+nSize,nSize, nSize), "Number 6", this, "6"));
	addButton(new JDTButtonImage(new Rectangle(nCalcLeft+15+nSize*3, nButtonTop+6+nSize,nSize, nSize), "Down", JDTResources.m_ImageBottom, this, "Down"));

	addButton(new JDTButtonText(new Rectangle(nCalcLeft+6, nButtonTop+9+nSize*2,nSize, nSize), "Number 1", this, "1"));
	addButton(new JDTButtonText(new Rectangle(nCalcLeft+9+nSize, nButtonTop+9+nSize*2,nSize, nSize), "Number 2", this, "2"));
	addButton(new JDTButtonText(new Rectangle(nCalcLeft+12+nSize*2, nButtonTop+9+nSize*2,nSize, nSize), "Number 3", this, "3"));
	addButton(new JDTButtonText(new Rectangle(nCalcLeft+15+nSize*3, nButtonTop+9+nSize*2,nSize, nSize), "Number 0", this, "0"));

	// Back spans all four columns: 63+126-12 = 177 pixels, from offset 6 to 183, the right edge of
	// the 0 key.
	addButton(new JDTButtonText(new Rectangle(nCalcLeft+6, nButtonTop+12+nSize*3,63+nSize*3-12, nSize), "Back", this, "Back"));

}

public void enableCalculator(JDTCalculatorCallback p_Callback)
{
	// A null callback is stored but keeps the current number, so later presses update only this
	// panel.
	this.p_Callback = p_Callback;
	if (p_Callback != null)
		nNumber = p_Callback.getCalculatorValue();
}
public void disableCalculator()
{
	this.p_Callback = null;
}

public void OnButtonPressed(JDTButton p_Button, Object p_Data)
{
	// Data other than a String throws ClassCastException, and null throws NullPointerException at
	// the first equals.
	String szAction = (String)p_Data;
	
	// A digit appends one decimal place: 12 then 5 gives 125, and 125 then 7 gives 1257, which the
	// clamp below turns into 999.
	if (szAction.equals("0"))
		nNumber = nNumber*10 + 0;
	else if (szAction.equals("1"))
		nNumber = nNumber*10 + 1;
	else if (szAction.equals("2"))
		nNumber = nNumber*10 + 2;
	else if (szAction.equals("3"))
		nNumber = nNumber*10 + 3;
	else if (szAction.equals("4"))
		nNumber = nNumber*10 + 4;
	else if (szAction.equals("5"))
		nNumber = nNumber*10 + 5;
	else if (szAction.equals("6"))
		nNumber = nNumber*10 + 6;
	else if (szAction.equals("7"))
		nNumber = nNumber*10 + 7;
	else if (szAction.equals("8"))
		nNumber = nNumber*10 + 8;
	else if (szAction.equals("9"))
		nNumber = nNumber*10 + 9;
	else if (szAction.equals("Up"))
		nNumber ++;
	else if (szAction.equals("Down"))
		nNumber --;
	else if (szAction.equals("Back"))
		nNumber = nNumber / 10;
		
	// Clamping after every action stops Down at 0 from reaching -1 and caps typed digits at 999;
	// once at 999, any further digit keeps it at 999.
	if (nNumber < 0)
		nNumber = 0;
	
	if (nNumber > 999)
		nNumber = 999;
	
	// Same rectangle paint uses for the display box, so only the number area is redrawn.
	Rectangle r_Tmp = new Rectangle(  
		nLeft + nCalcLeft + 6, 
		nTop + nButtonTop - nSize, 
		63+nSize*3-12,
		nSize - 3);
	p_Context.repaintContext(r_Tmp.x, r_Tmp.y, r_Tmp.width, r_Tmp.height);
	// The callback receives the clamped value after every press, including Back, Up and Down.
	if (p_Callback != null)
		p_Callback.setCalculatorValue(nNumber);
}

public void resize(int nWidth, int nHeight)
{
}

public void paint(Graphics g, Rectangle rRect)
{
	super.paint(g, rRect);
	// Skips the display and caption when the area to repaint does not overlap the panel.
	if (nLeft <= rRect.x+rRect.width &&
		nTop <= rRect.y+rRect.height &&
		nTop+nHeight >= rRect.y &&
		nLeft+nWidth >= rRect.x)
	{
		Rectangle r_Tmp = new Rectangle(  
			nLeft + nCalcLeft + 6, 
			nTop + nButtonTop - nSize, 
			63+nSize*3-12,
			nSize - 3);
		g.setColor(Color.white);
		g.fillRect(r_Tmp.x,  r_Tmp.y, r_Tmp.width, r_Tmp.height);
	
		g.setColor(Color.black);
		g.drawRect(r_Tmp.x,  r_Tmp.y, r_Tmp.width, r_Tmp.height);
	
		String szNumber = ""+nNumber;

		int nWidth = 0;
		int nHeight = 0;

		g.setFont(new Font("Arial", Font.BOLD, 12));
		nHeight = g.getFontMetrics().getHeight()/2;
		nWidth = g.getFontMetrics().stringWidth(szNumber)/2;
		// Centres the number: half its width left of the box centre (less 2), with the baseline
		// half a line below the centre (less 4).
		Point p_Draw = 
			new Point(r_Tmp.x + r_Tmp.width/2 - nWidth-2, 
				r_Tmp.y + nHeight + r_Tmp.height/2 - 4);
		g.drawString(szNumber, p_Draw.x, p_Draw.y);


	g.setFont(new Font("Arial", Font.BOLD, 14));
	nHeight = g.getFontMetrics().getHeight()/2;
	nWidth = g.getFontMetrics().stringWidth(szCaption)/2;
	// Centres the caption on the panel width, using this.nWidth because the local nWidth shadows
	// it, placed between the panel top and the display box.
	p_Draw = new Point(nLeft+this.nWidth/2 - nWidth, 
		nTop + (nButtonTop-nSize-3)/2 + nHeight-4);
		g.setColor(TEXT_COLOR);
		g.drawString(szCaption, p_Draw.x, p_Draw.y);
	}
}
/**
 * Receives each new value; null while disabled, in which case presses are not reported.
 */
JDTCalculatorCallback p_Callback;
}
