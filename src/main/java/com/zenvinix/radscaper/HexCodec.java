package com.zenvinix.radscaper;

/**
 * Helper functions for converting arrays of bytes to hex strings and back.
 */
public final class HexCodec
{
    /*-----------------------
    //     Public API      //
    -----------------------*/
    /**
     * Converts an array of bytes to an ASCII String object.
     * @return upper case hex representation of the input byte array
     */
    public static String toHex( byte[] bytes )
    {
        StringBuffer sb = new StringBuffer( 2 * bytes.length );
        for ( int i = 0; i < bytes.length; i++ ) {
            // The buffer holds 2*i characters here, so inserting at 2*i and 2*i+1 appends.
            sb.insert(  i << 1,      toHexChar( bytes[i] >> 4 & 0xf ) );
            sb.insert( (i << 1) + 1, toHexChar( bytes[i] & 0xf )      );            
        }

        return sb.toString();
    }

    /**
     * Returns a hex character corresponding to a hex value "digit".
     * @param digit hex value of digit 0 .. 15
     */
    private static char toHexChar( int digit )
    {
        // Digits 10 to 15 map to 'A' to 'F', so the output is upper case.
        return (char) (digit < 10 ? digit + '0' : digit + 'A'-10);
    }

    /**
     * Converts a hex string to bytes.  An odd trailing character is ignored.
     */
    public static byte[] fromHex( String aString )
    {
        // An odd length is rounded down: 5 characters give 2 bytes.
        byte[] bytes = new byte[aString.length() >> 1];
        for ( int i = 0; i < bytes.length; i++ ) {
            bytes[i] = (byte) (fromHexChar( aString.charAt( i << 1 ) ) << 4 | fromHexChar( aString.charAt( (i << 1) + 1 ) ));
        }

        return bytes;
    }

    /**
     * Inverse of toHexChar function; characters that are not hex digits
     * yield 0.
     */
    private static int fromHexChar( char ch )
    {
        if ( ch >= '0' && ch <= '9' )
            return ch - '0';
        if ( ch >= 'A' && ch <= 'F' )
            return ch - 'A' + 10;
        if ( ch >= 'a' && ch <= 'f' )
            return ch - 'a' + 10;

        // Any other character reads as 0, so bad input decodes without an error.
        return 0;
    }
}
