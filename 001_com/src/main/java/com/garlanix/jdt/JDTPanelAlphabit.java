/*
 * A button panel that lets the user pick signs from an alphabit source, seven buttons per row,
 * with an "All Signs" button above them in multi mode. enableAlphabit builds the buttons from the
 * source and must run before any button press, since that sets p_AlphabitSource. OnButtonPressed
 * keeps the button selection and the source's enabled flags in step. paint draws the caption,
 * centred, above the grid.
 */
package com.garlanix.jdt;

import java.awt.Font;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.util.Enumeration;

public class JDTPanelAlphabit extends JDTButtonPanel
{

private static final int nSize = 42; 

public JDTPanelAlphabit(JDTDrawContext p_Context)
{
	// The height leaves a 148-pixel margin (12+96+30+10) below the context height; resize keeps
	// the same margin.
	super(8, 84,318, (int)p_Context.getContextDimension().getHeight() - 12-96-30-10, p_Context);
	szCaption = "Select Sign(s)";
	nButtonTop = 90;
}
public void enableAlphabit(JDTAlphabitSource p_AlphabitSource, boolean bSingle)
{
	m_Single = bSingle;
	
	this.p_AlphabitSource = p_AlphabitSource;
	this.removeAll();
	if (!m_Single)
		addButton(new JDTButtonText(new Rectangle(3, nButtonTop-3-nSize,312, 42), "All Signs", this, "All"));
	for (int i=0; i < p_AlphabitSource.getAlphabit().getSignsCount(); i++)
	{
		JDTButton p_Button;
		char bSign = p_AlphabitSource.getAlphabit().getSignAt(i);
		// Buttons sit in a 45-pixel grid; for example, i=9 gives column 2 and row 1, at x=93 and
		// y=138.
		if (p_AlphabitSource.getAlphabit().isLambda(bSign))
			addButton(p_Button = new JDTButtonImage(new Rectangle(3+(nSize + 3)*(i % 7), nButtonTop + 3+(nSize + 3)*(i / 7),nSize, nSize), "Lambda Sign", JDTResources.m_ImageMachineLambda, this, "" + bSign));
		else
			addButton(p_Button = new JDTButtonText(new Rectangle(3+(nSize + 3)*(i % 7), nButtonTop +3+(nSize + 3)*(i / 7),nSize, nSize), "Sign "+bSign, this, "" + bSign));
		if (p_AlphabitSource.isEnabled(bSign))
			p_Button.setSelected(true);
	}
	
}
public void disableAlphabit()
{

}

public void resize(int nWidth, int nHeight)
{
	this.nHeight = nHeight - 12-96-30-10;
}
public void OnButtonPressed(JDTButton p_Button, Object p_Data)
{
	String szAction = (String)p_Data;
	// The first pass sets bDisabled if any other button is unselected. The second pass then
	// selects and enables every sign, or clears them all if every sign was already on.
	if (szAction.equals("All"))
	{
		boolean bDisabled = false;
		Enumeration e = elements();
		while (!bDisabled && e.hasMoreElements())
		{
			JDTButton p_Current = (JDTButton)e.nextElement();
			if (p_Current != p_Button)
				bDisabled = !p_Current.getSelected();
		}
		
		e = elements();
		while (e.hasMoreElements())
		{
			JDTButton p_Current = (JDTButton)e.nextElement();
			if (p_Current != p_Button)
			{ 
				// Each sign button's data string holds its sign as its first character.
				String szCurrent = (String)p_Current.getData();
				char bChar = szCurrent.charAt(0);
				p_Current.setSelected(bDisabled);
			    p_AlphabitSource.setEnable(bChar, bDisabled);
			}
		}	
			
		p_Context.repaintContext(nLeft, nTop, nWidth, nHeight);
	}
	else
	{
		char bChar = szAction.charAt(0);
		if (!m_Single)
		{
			// The source is given the new state before the button flips, so both end up equal.
			p_AlphabitSource.setEnable(bChar, !p_Button.getSelected());
			p_Button.setSelected(!p_Button.getSelected());
		}
		else
		{
			// In single mode a press always selects its button and unselects all the other
			// buttons.
			p_AlphabitSource.setEnable(bChar, true);
			p_Button.setSelected(true);
			
			Enumeration e = elements();
			while (e.hasMoreElements())
			{
				JDTButton p_Current = (JDTButton)e.nextElement();
				if (p_Current != p_Button)
					p_Current.setSelected(false);
			}
		}
	}
	
}

public void paint(Graphics g, Rectangle rRect)
{
	super.paint(g, rRect);
	if (nLeft <= rRect.x+rRect.width &&
		nTop <= rRect.y+rRect.height &&
		nTop+nHeight >= rRect.y &&
		nLeft+nWidth >= rRect.x)
	{
	g.setFont(new Font("Arial", Font.BOLD, 14));
	// The locals hide the size fields, so this.nWidth is used for the panel width. The caption's
	// baseline is 22 pixels into the band above the buttons ((90-42-3)/2), plus half the font
	// height, minus 4.
	int nHeight = g.getFontMetrics().getHeight()/2;
	int nWidth = g.getFontMetrics().stringWidth(szCaption)/2;
	Point p_Draw = new Point(nLeft+this.nWidth/2 - nWidth, 
		nTop + (nButtonTop-nSize-3)/2 + nHeight-4);
		g.setColor(TEXT_COLOR);
		g.drawString(szCaption, p_Draw.x, p_Draw.y);
	}
}
private String szCaption;
private int nButtonTop;

JDTAlphabitSource p_AlphabitSource = null;

private boolean m_Single; 
}
