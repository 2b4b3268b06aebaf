/*
 * Holds the alphabet signs under which a transition is enabled, as a string of characters, and
 * derives a display label and colour from them. Every mutator (both constructors, changeAlphabit,
 * setEnable, deserialize) ends by calling update(), which recomputes the cached label and colour.
 * getAsString, getColor and getDimensions only read that cache. isAllEnabled compares the string's
 * length with the alphabet's sign count, so the string must not hold the same sign twice;
 * setEnable never adds a sign that is already enabled.
 */
package com.garlanix.jdt;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class JDTTransitionConditions
{
  protected JDTAlphabit p_Alphabit;
  /**
   * Enabled signs, one character each, in insertion order.
   */
  protected String szSigns;
  protected String szReturnString;
  protected Color m_Color;

  /**
   * Starts with every sign enabled, so the label begins as "Always".
   */
  public JDTTransitionConditions(JDTAlphabit alphabit)
  {
    p_Alphabit = alphabit;
    szSigns = "";
    for(int i = 0; i < alphabit.getSignsCount(); i++)
    {
      szSigns += alphabit.getSignAt(i);
    }
    update();
  }

  public JDTTransitionConditions(JDTTransitionConditions aCopy)
  {
    // Copies the alphabet through JDTAlphabit's copy constructor; the label and colour are rebuilt
    // by update() rather than copied.
    p_Alphabit = new JDTAlphabit(aCopy.p_Alphabit);
    szSigns = new String(aCopy.szSigns);
    update();
  }

  /**
   * Appends each enabled sign that sTxt lacks, e.g. sTxt "ab" with signs "bc" gives "abc".
   */
  public String addToString(String sTxt)
  {
    String sNew = sTxt;
    for(int i = 0; i < szSigns.length(); i++)
    {
      if(sTxt.indexOf(szSigns.charAt(i)+"") == -1)
      {
        sNew += szSigns.charAt(i);
      }
    }
    return sNew;
  }

  public void changeAlphabit(JDTAlphabit alphabit)
  {
    // A fully enabled set stays fully enabled under the new alphabet. Otherwise only signs that
    // the new alphabet still has are kept, and its extra signs start disabled: signs "ab" with new
    // alphabet "bcd" become "b".
    if(isAllEnabled())
    {
      p_Alphabit = alphabit;
      szSigns = "";
      for(int i = 0; i < alphabit.getSignsCount(); i++)
      {
        szSigns += alphabit.getSignAt(i);
      }
    }
    else
    {
      String sTmp = "";
      p_Alphabit = alphabit;
      for(int i = 0; i < szSigns.length(); i++)
      {
        if(alphabit.isSign(szSigns.charAt(i)))
        {
          sTmp += szSigns.charAt(i);
        }
      }
      szSigns = sTmp;
    }
    update();
  }

  /**
   * Reads only the signs, in the format serialize writes: an int byte length, then the bytes
   * decoded with the platform default charset. The alphabet stays as it was.
   */
  public void deserialize(DataInputStream dai) throws IOException
  {
    int iLen = dai.readInt();
    byte arrData[] = new byte[iLen];
    dai.readFully(arrData);
    szSigns = new String(arrData);
    update();
  }

  public String getAsString()
  {
    return szReturnString;
  }

  public Color getColor()
  {
    return m_Color;
  }

  public Dimension getDimensions(JDTEnvironment env, int size)
  {
    Graphics g = env.getGraphics();
    // Measures the current label in bold Arial at the given point size.
    FontMetrics fm = g.getFontMetrics(new Font("Arial", Font.BOLD, size));
    return new Dimension(fm.stringWidth(szReturnString),fm.getHeight());
  }

  public boolean isAllDisabled()
  {
    if(szSigns.length()==0)
    {
      return true;
    }
    else return false;
  }

  public boolean isAllEnabled()
  {
    if(szSigns.length() == p_Alphabit.getSignsCount())
    {
      return true;
    }
    else return false;
  }

  public boolean isEnabled(char aChr)
  {
    if(szSigns.indexOf(aChr+"") != -1) return true;
    else return false;
  }

  /**
   * Keeps only the characters of sTxt that are disabled, e.g. signs "ab" and "abc" give "c".
   */
  public String removeFromString(String sTxt)
  {
    String sNew = "";
    for(int i = 0; i < sTxt.length(); i++)
    {
      if(!isEnabled(sTxt.charAt(i)))
      {
        sNew += sTxt.charAt(i);
      }
    }
    return sNew;
  }

  public void serialize(DataOutputStream dao) throws IOException
  {
    byte arrData[] = szSigns.getBytes();
    dao.writeInt(arrData.length);
    dao.write(arrData);
  }

  /**
   * Enabling appends the sign once; disabling removes every occurrence of it.
   */
  public void setEnable(char aChr, boolean bEnable)
  {
    if(bEnable)
    {
      if(!isEnabled(aChr))
      {
        szSigns += aChr;
      }
    }
    else
    {
      String sTmp = "";
      for(int i = 0; i < szSigns.length(); i++)
      {
        char cTmp = szSigns.charAt(i);
        if(cTmp != aChr) sTmp += cTmp;
      }
      szSigns = sTmp;
    }
    update();
  }

  protected void update()
  {
    szReturnString = "";
    // The all-enabled case is tested first, so an empty alphabet, where both tests hold, is shown
    // as "Always" in blue.
    if(isAllEnabled())
    {
      m_Color = Color.blue;
      szReturnString = "Always";
    }
    else if(isAllDisabled())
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
}
