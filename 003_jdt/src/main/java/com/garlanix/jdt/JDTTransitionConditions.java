/*
 * Tracks which signs of an alphabet enable a transition, as a string holding the enabled signs.
 * Every mutator, including the constructors, changeAlphabet, deserialize and setEnable, ends by
 * calling update. update rebuilds the label and color from that string: "Always" in blue when
 * every sign is enabled, "Never" in red when none is, otherwise the signs themselves in black.
 * getDimensions measures that label, and the string helpers filter or extend other strings against
 * the enabled set.
 */
package com.garlanix.jdt;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;

public class JDTTransitionConditions {
    protected JDTAlphabet p_Alphabet;
    protected String szSigns;
    protected String szReturnString;
    protected Color m_Color;
    /**
     * Starts with every sign of the alphabet enabled, so an alphabet of three signs gives a
     * three-character szSigns and the label "Always".
     */
    public JDTTransitionConditions(JDTAlphabet p_Alphabet) {
        this.p_Alphabet = p_Alphabet;
        StringBuilder stringBuilder = new StringBuilder("");
        szSigns = "";
        for (int i = 0; i < p_Alphabet.getSignsCount(); i++) {
            stringBuilder.append(p_Alphabet.getSignAt(i));
        }
        szSigns = stringBuilder.toString();
        update();
    }
    public JDTTransitionConditions(JDTTransitionConditions p_Other) {
        p_Alphabet = new JDTAlphabet(p_Other.p_Alphabet);
        szSigns = p_Other.szSigns;
        update();
    }
    /**
     * Keeps only the characters that are not enabled; with "ab" enabled, "abc" becomes "c".
     */
    public String removeFromString(String szSrc) {
        StringBuilder szReturn = new StringBuilder();
        for (int i = 0; i < szSrc.length(); i++) {
            if (!isEnabled(szSrc.charAt(i))) {
                szReturn.append(szSrc.charAt(i));
            }
        }
        return szReturn.toString();
    }
    /**
     * Appends each enabled sign missing from szSrc, in szSigns order; with "ab" enabled, "b"
     * becomes "ba".
     */
    public String addToString(String szSrc) {
        StringBuilder szReturn = new StringBuilder(szSrc);
        for (int i = 0; i < szSigns.length(); i++) {
            if (!szSrc.contains("" + szSigns.charAt(i))) {
                szReturn.append(szSigns.charAt(i));
            }
        }
        return szReturn.toString();
    }
    public void changeAlphabet(JDTAlphabet p_New) {
        // A condition that was "Always" stays "Always" by enabling every sign of the new alphabet.
        // Otherwise only the previously enabled signs that the new alphabet still contains
        // survive.
        if (isAllEnabled()) {
            p_Alphabet = p_New;
            szSigns = "";
            StringBuilder stringBuilder = new StringBuilder();
            for (int i = 0; i < p_Alphabet.getSignsCount(); i++) {
                stringBuilder.append(p_Alphabet.getSignAt(i));
            }
            szSigns = stringBuilder.toString();
        } else {
            StringBuilder szTmp = new StringBuilder();
            // The alphabet is swapped before the loop because isSign must test against the new
            // alphabet.
            p_Alphabet = p_New;
            for (int i = 0; i < szSigns.length(); i++) {
                if (p_Alphabet.isSign(szSigns.charAt(i))) {
                    szTmp.append(szSigns.charAt(i));
                }
            }
            szSigns = szTmp.toString();
        }
        update();
    }
    public void serialize(DataOutputStream dos) throws IOException {
        // the length prefix counts encoded bytes, as deserialize reads them
        byte[] szBytes = szSigns.getBytes();
        dos.writeInt(szBytes.length);
        dos.write(szBytes);
    }
    public void deserialize(DataInputStream dis) throws IOException {
        int nLength = dis.readInt();
        if (nLength < 0) {
            throw new IOException("Invalid length: " + nLength);
        }
        // Reads in chunks of at most 8192 bytes and caps the initial buffer, so a large length
        // prefix does not allocate everything up front. A stream that ends early raises
        // EOFException.
        ByteArrayOutputStream szChars = new ByteArrayOutputStream(Math.min(nLength, 8192));
        byte[] chunk = new byte[8192];
        int nRemaining = nLength;
        while (nRemaining > 0) {
            int nRead = dis.read(chunk, 0, Math.min(chunk.length, nRemaining));
            if (nRead < 0) {
                throw new EOFException();
            }
            szChars.write(chunk, 0, nRead);
            nRemaining -= nRead;
        }
        // Decodes with the platform default charset, matching getBytes in serialize.
        szSigns = new String(szChars.toByteArray());
        update();
    }
    protected void update() {
        szReturnString = "";
        // The all-enabled test runs first, so an alphabet with zero signs and an empty szSigns
        // reads "Always", not "Never".
        if (isAllEnabled()) {
            m_Color = Color.blue;
            szReturnString = "Always";
        } else if (isAllDisabled()) {
            m_Color = Color.red;
            szReturnString = "Never";
        } else {
            m_Color = Color.black;
            szReturnString = szSigns;
        }
    }
    public Color getColor() {
        return m_Color;
    }
    public Dimension getDimensions(JDTEnvironment m_Environment, int nSize) {
        // Width is the label's width and height is the line height, both in bold Arial at nSize.
        FontMetrics f = m_Environment.getGraphics().getFontMetrics(new Font("Arial", Font.BOLD, nSize));
        return new Dimension(f.stringWidth(szReturnString), f.getHeight());
    }
    public String getAsString() {
        return szReturnString;
    }
    public boolean isAllEnabled() {
        return szSigns.length() == p_Alphabet.getSignsCount();
    }
    public boolean isAllDisabled() {
        return szSigns.length() == 0;
    }
    public boolean isEnabled(char bSign) {
        return szSigns.contains("" + bSign);
    }
    /**
     * Enabling appends the sign only if it is absent. Disabling drops every occurrence of it.
     */
    public void setEnable(char bSign, boolean bEnable) {
        if (bEnable) {
            if (!isEnabled(bSign)) {
                szSigns = szSigns + bSign;
            }
        } else {
            StringBuilder szNew = new StringBuilder();
            for (int i = 0; i < szSigns.length(); i++) {
                char bChar = szSigns.charAt(i);
                if (bChar != bSign) {
                    szNew.append(bChar);
                }
            }
            szSigns = szNew.toString();
        }
        update();
    }
}
