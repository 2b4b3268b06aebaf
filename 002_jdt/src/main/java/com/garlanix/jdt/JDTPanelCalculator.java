/*
 * Provides a keypad panel for entering a whole number from 0 to 999. Ten digit keys and the Up,
 * Down and Back keys all report to OnButtonPressed, which updates nNumber, clamps it, repaints the
 * display box and passes the value to the current JDTCalculatorCallback. enableCalculator attaches
 * a callback and loads its value. disableCalculator detaches it, so later presses change only the
 * panel's own number. paint draws the inherited buttons, then the white display box with the
 * number and the centred caption above the keypad.
 */
package com.garlanix.jdt;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;

public class JDTPanelCalculator extends JDTButtonPanel {
    /**
     * Side length of each square key in pixels. Keys have 3-pixel gaps, so column c starts at
     * nCalcLeft + 3*(c+2) + c*nSize, which gives x 46, 91, 136 and 181.
     */
    private static final int nSize = 42;

    /**
     * Current value, kept within 0..999 by OnButtonPressed. It starts at 1 unless enableCalculator
     * loads a value from a callback.
     */
    private long nNumber = 1;
    private int nButtonTop = 90;
    private int nCalcLeft = 40;

    /**
     * Receives every value change. While it is null, presses only update nNumber.
     */
    JDTCalculatorCallback p_Callback;

    private String szCaption = "Select Power";

    public JDTPanelCalculator(JDTDrawContext pContext) {
	super(8, 84, 318, 273, pContext);
	// Rows use the same gap rule vertically: row r starts at nButtonTop + 3*(r+1) + r*nSize,
	// giving y 93, 138, 183 and 228. Key rectangles carry no nLeft or nTop offset, while the
	// display box in paint and OnButtonPressed does add them.
	addButton(new JDTButtonText(new Rectangle(nCalcLeft + 3 * 2, nButtonTop
		+ 3, nSize, nSize), "Number 7", this, "7"));
	addButton(new JDTButtonText(new Rectangle(nCalcLeft + 3 * 3 + nSize,
		nButtonTop + 3, nSize, nSize), "Number 8", this, "8"));
	addButton(new JDTButtonText(new Rectangle(nCalcLeft + 3 * 4 + 2 * nSize,
		nButtonTop + 3, nSize, nSize), "Number 9", this, "9"));
	addButton(new JDTButtonImage(new Rectangle(nCalcLeft + 3 * 5 + 3 * nSize,
		nButtonTop + 3, nSize, nSize), "Up",
		JDTResources.m_ImageTop, this, "Up"));

	addButton(new JDTButtonText(new Rectangle(nCalcLeft + 3 * 2, nButtonTop
		+ 3 * 2 + nSize, nSize, nSize), "Number 4", this, "4"));
	addButton(new JDTButtonText(new Rectangle(nCalcLeft + 3 * 3 + nSize,
		nButtonTop + 3 * 2 + nSize, nSize, nSize), "Number 5", this, "5"));
	addButton(new JDTButtonText(new Rectangle(nCalcLeft + 3 * 4 + 2 * nSize,
		nButtonTop + 3 * 2 + nSize, nSize, nSize), "Number 6", this, "6"));
	addButton(new JDTButtonImage(new Rectangle(nCalcLeft + 3 * 5 + 3 * nSize,
		nButtonTop + 3 * 2 + nSize, nSize, nSize),
		"Down", JDTResources.m_ImageBottom, this,
		"Down"));

	addButton(new JDTButtonText(new Rectangle(nCalcLeft + 3 * 2, nButtonTop
		+ 3 * 3 + 2 * nSize, nSize, nSize), "Number 1", this, "1"));
	addButton(new JDTButtonText(new Rectangle(nCalcLeft + 3 * 3 + nSize,
		nButtonTop + 3 * 3 + 2 * nSize, nSize, nSize), "Number 2", this, "2"));
	addButton(new JDTButtonText(new Rectangle(nCalcLeft + 3 * 4 + 2 * nSize,
		nButtonTop + 3 * 3 + 2 * nSize, nSize, nSize), "Number 3", this, "3"));
	addButton(new JDTButtonText(new Rectangle(nCalcLeft + 3 * 5 + 3 * nSize,
		nButtonTop + 3 * 3 + 2 * nSize, nSize, nSize), "Number 0", this, "0"));

	// Back spans all four columns: its width of 4*nSize + 9 = 177 runs from x 46 to 223, the right
	// edge of the 0 key.
	addButton(new JDTButtonText(new Rectangle(nCalcLeft + 3 * 2, nButtonTop
		+ 3 * 4 + 3 * nSize, 4 * nSize + 9, nSize), "Back", this, "Back"));
    }
    public void OnButtonPressed(JDTButton pButton, Object pVoid) {
	// Each key was built with a command string as its pVoid, so this cast holds for every button
	// added in the constructor.
	String szCommand = (String) pVoid;
	if (szCommand.equals("0")) {
	    // A digit shifts the value one decimal place left and appends itself; for example, 12 then
	    // 5 gives 125.
	    nNumber = nNumber * 10 + 0;
	} else if (szCommand.equals("1")) {
	    nNumber = nNumber * 10 + 1;
	} else if (szCommand.equals("2")) {
	    nNumber = nNumber * 10 + 2;
	} else if (szCommand.equals("3")) {
	    nNumber = nNumber * 10 + 3;
	} else if (szCommand.equals("4")) {
	    nNumber = nNumber * 10 + 4;
	} else if (szCommand.equals("5")) {
	    nNumber = nNumber * 10 + 5;
	} else if (szCommand.equals("6")) {
	    nNumber = nNumber * 10 + 6;
	} else if (szCommand.equals("7")) {
	    nNumber = nNumber * 10 + 7;
	} else if (szCommand.equals("8")) {
	    nNumber = nNumber * 10 + 8;
	} else if (szCommand.equals("9")) {
	    nNumber = nNumber * 10 + 9;
	} else if (szCommand.equals("Up")) {
	    nNumber = nNumber + 1;
	} else if (szCommand.equals("Down")) {
	    nNumber = nNumber - 1;
	} else if (szCommand.equals("Back")) {
	    // Integer division drops the last digit: 125 becomes 12, and a single digit becomes 0.
	    nNumber = nNumber / 10;
	}
	// Clamping after every command keeps the range 0..999. Down at 0 gives -1, which becomes 0,
	// and 125 then 7 gives 1257, which becomes 999.
	if (nNumber < 0)
	    nNumber = 0;
	if (nNumber > 999)
	    nNumber = 999;
	// Must match the display rectangle in paint (x nLeft+46, y nTop+48, 177 by 39), so that only
	// the number box is redrawn.
	Rectangle pDRect = new Rectangle(nLeft + nCalcLeft + 3 * 2, nTop
		+ nButtonTop - nSize, 4 * nSize + 9, nSize - 3);
	p_Context.repaintContext(pDRect.x, pDRect.y, pDRect.width, pDRect.height);
	// The callback gets the clamped value after every press, even for a command that left nNumber
	// unchanged.
	if (p_Callback != null)
	    p_Callback.setCalculatorValue(nNumber);
    }
    public void resize(int iWidth, int iHeight) {
    }

    public void disableCalculator() {
	p_Callback = null;
    }

    public void enableCalculator(JDTCalculatorCallback pCallback) {
	p_Callback = pCallback;
	if (pCallback != null) {
	    // The value is used as returned and is only clamped to 0..999 on the next press.
	    nNumber = pCallback.getCalculatorValue();
	}
    }

    public void paint(Graphics g, Rectangle pClient) {
	// The superclass draws the buttons first. The early return then skips the display and caption
	// when the panel lies wholly outside the clip rectangle pClient.
	super.paint(g, pClient);
	if (nLeft > pClient.x + pClient.width
		|| nTop > pClient.y + pClient.height
		|| nTop + nHeight < pClient.y || nLeft + nWidth < pClient.x)
	    return;
	Rectangle pDRect = new Rectangle(nLeft + nCalcLeft + 3 * 2, nTop
		+ nButtonTop - nSize, 4 * nSize + 9, nSize - 3);
	g.setColor(Color.white);
	g.fillRect(pDRect.x, pDRect.y, pDRect.width, pDRect.height);
	g.setColor(Color.black);
	g.drawRect(pDRect.x, pDRect.y, pDRect.width, pDRect.height);
	String szNumber = "" + nNumber;
	g.setFont(new Font("Arial", Font.BOLD, 12));
	int dy = g.getFontMetrics().getHeight() / 2;
	int dx = g.getFontMetrics().stringWidth(szNumber) / 2;
	// Centres the number. x is the box centre minus half the string width, less 2. The baseline is
	// half the box height plus half the font height below the box top, less 4.
	Point pPoint = new Point(pDRect.x + pDRect.width / 2
		- dx - 2, pDRect.height / 2 + (dy + pDRect.y) - 4);
	g.drawString(szNumber, pPoint.x, pPoint.y);

	// Paint Caption of panel
	g.setFont(new Font("Arial", Font.BOLD, 14));
	dy = g.getFontMetrics().getHeight() / 2;
	dx = g.getFontMetrics().stringWidth(szCaption) / 2;
	// Centres the caption across the panel width. (nButtonTop - (3 + nSize)) / 2 is 45/2 = 22 in
	// integer arithmetic, so the baseline sits at nTop + 22 + half the font height - 4.
	pPoint = new Point(nLeft + nWidth / 2 - dx, ((dy + nTop
		+ (nButtonTop - (3 + nSize)) / 2) - 4));
	g.setColor(TEXT_COLOR);
	g.drawString(szCaption, pPoint.x, pPoint.y);
    }
}
