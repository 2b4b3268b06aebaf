/*
 * Holds a set of sign characters as a string without duplicates, with the first character serving
 * as lambda. serialize writes a byte count and then the bytes in the default charset, which
 * deserialize reads back.
 */
package com.garlanix.jdt;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class JDTAlphabet
{
	String szSigns;

	public JDTAlphabet()
	{
		szSigns = "";
	}

	public JDTAlphabet(JDTAlphabet p_Other)
	{
		szSigns = p_Other.szSigns;
	}

	public boolean isEqual(JDTAlphabet p_Other)
	{
		// True when every own sign occurs in the other and the lengths match, so order is ignored:
		// "ab" equals "ba".
		for (int i=0; i<szSigns.length(); i++)
			if (!p_Other.szSigns.contains("" + szSigns.charAt(i)))
				return false;
		return p_Other.szSigns.length() == szSigns.length();
	}

	public void serialize(DataOutputStream dos) throws IOException
	{
		// The prefix counts bytes, not characters, matching what deserialize reads.
		dos.writeInt(szSigns.getBytes().length);
		dos.write(szSigns.getBytes());
	}

	public void deserialize(DataInputStream dis) throws IOException
	{
		int nLength = dis.readInt();
		byte[] szChars = new byte[nLength];
		dis.readFully(szChars);
		szSigns = new String(szChars);
	}

	public void addSign(char bSign)
	{
		if (!szSigns.contains("" + bSign))
			szSigns += bSign;
	}

	int getSignsCount()
	{
		return szSigns.length();
	}

	char getSignAt(int nIndex)
	{
		return szSigns.charAt(nIndex);
	}

	public String toString()
	{
		return szSigns;
	}

	boolean isSign(char bSign)
	{
		return szSigns.contains("" + bSign);
	}

	char getLambda()
	{
		// Throws on an empty alphabet, as does isLambda.
		return szSigns.charAt(0);
	}

	boolean isLambda(char bSign)
	{
		return bSign == szSigns.charAt(0);
	}
}
