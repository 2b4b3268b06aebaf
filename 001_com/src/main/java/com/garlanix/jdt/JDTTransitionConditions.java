/*
 * Keeps, for one transition, which signs of an alphabet are enabled, as a string of sign
 * characters, and derives a display label and colour from it. Every mutator ends with update(),
 * which recomputes both: with alphabet "ab", signs "ab" give blue "Always", "" gives red "Never"
 * and "a" gives black "a". Only the sign string is serialized, while the alphabet comes from the
 * constructor or changeAlphabit.
 */
package com.garlanix.jdt;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class JDTTransitionConditions 
{
	// symbols
	protected JDTAlphabit p_Alphabit;

	// symbols enabled
	protected String szSigns;

	// to be returned for Enabled signs 
	protected String szReturnString;
					
	// color of transition
	protected Color m_Color;
	
	/**
	 * Starts with every sign of the alphabet enabled, so the label is "Always".
	 */
	public JDTTransitionConditions(JDTAlphabit p_Alphabit)
	{
		this.p_Alphabit = p_Alphabit;
		szSigns = "";
		for (int i = 0; i < p_Alphabit.getSignsCount(); i++)
		{
			szSigns += p_Alphabit.getSignAt(i);
		}
		update();
	}
	
	public JDTTransitionConditions(JDTTransitionConditions p_Other)
	{
		this.p_Alphabit = new JDTAlphabit(p_Other.p_Alphabit);
		this.szSigns = new String(p_Other.szSigns);
		update();
	}
	
	/**
	 * Keeps the characters of szSrc that are not enabled, so enabled "ab" and source "abc" give
	 * "c".
	 */
	public String removeFromString(String szSrc)
	{
		String szReturn = "";
		for (int i = 0; i < szSrc.length(); i++)
		{
			if (!isEnabled(szSrc.charAt(i)))
			{
				szReturn += szSrc.charAt(i);
			}
		}
		return szReturn;
	}

	/**
	 * Appends each enabled sign missing from szSrc, so source "c" with enabled "ab" gives "cab".
	 */
	public String addToString(String szSrc)
	{
		String szReturn = szSrc;
		for (int i = 0; i < szSigns.length(); i++)
		{
			if (szSrc.indexOf("" + szSigns.charAt(i)) == -1)
			{
				szReturn += szSigns.charAt(i);
			}
		}
		return szReturn;
	}

	/**
	 * A fully enabled set stays fully enabled under the new alphabet; otherwise only the enabled
	 * signs that the new alphabet still has are kept.
	 */
	public void changeAlphabit(JDTAlphabit p_New)
	{
		if (isAllEnabled())
		{
			p_Alphabit = p_New;
			szSigns = "";
			for (int i = 0; i < p_Alphabit.getSignsCount(); i++)
			{
				szSigns += p_Alphabit.getSignAt(i);
			}			
		}
		else
		{
			String szTmp = "";
			p_Alphabit = p_New;		
			for (int i= 0; i < szSigns.length(); i++)
			{
				if (p_Alphabit.isSign(szSigns.charAt(i)))
				{
					szTmp += szSigns.charAt(i);
				}
			}
			szSigns = szTmp;
		}
		update();
	}
	
	public void serialize(DataOutputStream dos) throws IOException 
	{
		dos.writeUTF(szSigns);
	}

	public void deserialize(DataInputStream dis) throws IOException 
	{
		szSigns = dis.readUTF();
		update();
	}

	protected void update()
	{
		szReturnString = "";
		if (isAllEnabled())
		{
			m_Color = Color.blue;
			szReturnString = "Always";
		}
		else if (isAllDisabled())
		{
			m_Color = Color.red;
			szReturnString = "Never";
		}
		else
		{
			m_Color = Color.black;
			szReturnString = new String(szSigns);
		}
	}
	
	public Color getColor()
	{
		return m_Color;		
	}
	
	/**
	 * Measures the current label in bold Arial of point size nSize, using the environment's
	 * graphics.
	 */
	public Dimension getDimensions(JDTEnvironment m_Environment,int nSize)
	{
		FontMetrics f = m_Environment.getGraphics().getFontMetrics(
				new Font("Arial", Font.BOLD,nSize));

		Dimension dReturn = new Dimension(f.stringWidth(szReturnString),f.getHeight());
		return dReturn;
	}	
	
	public String getAsString()
	{
		return szReturnString;
	}

	/**
	 * Compares lengths only, so it relies on szSigns having no repeated characters; setEnable adds
	 * a sign only if it is absent.
	 */
	public boolean isAllEnabled()
	{
		return szSigns.length() == p_Alphabit.getSignsCount();
	}

	public boolean isAllDisabled()
	{
		return szSigns.length() == 0;
	}

	public boolean isEnabled(char bSign)
	{
		return szSigns.indexOf("" + bSign) != -1;
	}

	public void setEnable(char bSign, boolean bEnable)
	{
		if (bEnable)
		{
			if (!isEnabled(bSign))
			{
				szSigns += bSign;
			}

		} else
		{
			String szNew = "";
			for (int i = 0; i < szSigns.length(); i++)
			{
				char bChar = szSigns.charAt(i);
				if (bChar != bSign)
				{
					szNew += bChar;
				}
			}
			szSigns = szNew;
		}
		update();
	}
}
