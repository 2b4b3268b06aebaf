/*
 * Holds an alphabet as a string of distinct characters in insertion order, whose first character
 * serves as the lambda sign. It is written and read as an int byte count followed by the bytes, in
 * the platform default charset.
 */
package com.garlanix.jdt;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class JDTAlphabit
{
String szSigns;

public JDTAlphabit()
{
	szSigns = "";
}

public JDTAlphabit(JDTAlphabit alpha)
{
	szSigns = alpha.szSigns;
}

public void deserialize(DataInputStream in) throws IOException
{
int nSigns = in.readInt();
byte []signs = new byte[nSigns];

	in.readFully(signs);
	szSigns = new String(signs);
}

public void serialize(DataOutputStream out) throws IOException
{
byte []signs = szSigns.getBytes();

	out.writeInt(signs.length);
	out.write(signs);
}

public void addSign(char sign)
{
	// Duplicates are ignored, so the first sign added stays at index 0.
	if (szSigns.indexOf(sign+"") == -1) szSigns += sign;
}

char getSignAt(int n)
{
	return szSigns.charAt(n);
}

int getSignsCount()
{
	return szSigns.length();
}

public boolean isEqual(JDTAlphabit alpha)
{
	for (int i = 0; i < szSigns.length(); i++)
		if (alpha.szSigns.indexOf(szSigns.charAt(i)+"") == -1) return false;
	
	// Every own sign occurs in the other, so with distinct signs equal lengths mean equal sets.
	if (alpha.szSigns.length() == szSigns.length()) return true;
	else return false;
}

boolean isSign(char sign)
{
	if (szSigns.indexOf(sign+"") >= 0) return true;
	else return false;
}

// the first sign of the alphabet is the lambda sign
char getLambda()
{
	// Throws StringIndexOutOfBoundsException on an empty alphabet, as isLambda does.
	return szSigns.charAt(0);
}

boolean isLambda(char sign)
{
boolean result = false;

	if (sign == szSigns.charAt(0))
		result = true;
	return result;
}

public String toString()
{
	return new String(szSigns);
}
}
