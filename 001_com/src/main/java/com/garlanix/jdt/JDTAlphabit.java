package com.garlanix.jdt;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.Serializable;

public class JDTAlphabit implements Serializable
{
    String	szSigns;

    /**
     * Create an empty alphabit
     */
    public JDTAlphabit()
    {
        szSigns = "";
    }

    /**
     * Create alphabit from the other alphabit
     */
    public JDTAlphabit( JDTAlphabit p_Other )
    {
        szSigns = p_Other.szSigns;
    }

    /**
     * Compare two alphabits
     */
    public boolean isEqual( JDTAlphabit p_Other )
    {
        for ( int i = 0; i < szSigns.length(); i++ )
            if ( p_Other.szSigns.indexOf( "" + szSigns.charAt( i ) ) == -1 )
                return false;
        return p_Other.szSigns.length() == szSigns.length();
    }
    
    /**
     * Serialize
     */
    public void serialize( DataOutputStream dos ) throws IOException
    {
        dos.writeUTF( szSigns );
    }

    /**
     * Deserialize
     */
    public void deserialize( DataInputStream dis ) throws IOException
    {
        szSigns = dis.readUTF();
    }

    /**
     * Add the new sign to alphabit, unless it is already there
     */
    public void addSign( char bSign )
    {
        if ( szSigns.indexOf( "" + bSign ) == -1 )
            szSigns = szSigns + bSign;
    }

    /**
     * Get the count of the signs
     */
    public int getSignsCount()
    {
        return szSigns.length();
    }

    /**
     * Get the sign at the particular index
     */
    public char getSignAt( int nIndex )
    {
        return szSigns.charAt( nIndex );
    }

    @Override
    public String toString()
    {
        return new String( szSigns );
    }

    /**
     * Is sign a parts of the alphabit
     */
    public boolean isSign( char bSign )
    {
        return szSigns.indexOf( "" + bSign ) >= 0;
    }

    /**
     * Get the lambda sign (the first sign of the alphabit)
     */
    public char getLambda()
    {
        return szSigns.charAt( 0 );
    }

    /**
     * Is sign the lambda sign (the first sign of the alphabit)
     */
    boolean isLambda( char bSign )
    {
        return bSign == szSigns.charAt( 0 );
    }
}
