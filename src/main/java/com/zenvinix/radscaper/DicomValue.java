package com.zenvinix.radscaper;

import java.util.StringTokenizer;

/**
 * A helper class that interprets raw binary data as string according to the
 * value representation for the current data element.
 */
public final class DicomValue {
	
	byte [] data = null;
	private String vr = null;
	
	/**
	 * Create a new DicomValue from binary data and the associated value
	 * representation. 
	 * 
	 * @param vr the value representation as a two-letter ASCII string.
	 * @param data the raw value data, sans the tag information.
	 */
	public DicomValue( final String vr, final byte [] data ) {
		this.vr = vr;
		this.data = data;
	} /* DicomValue() */
	
	/**
	 * Returns a human-readable string representation of the DicomValue. The
	 * exact format depends on the value representation ("VR") of the current
	 * value; unsupported value representations yield an empty string.
	 * 
	 * @param littleEndian when true, numeric values are read in little
	 * endian byte order, otherwise in big endian.
	 * @return the String-formatted binary data.
	 */
	public final String format( final boolean littleEndian ) {
		
		// Null or empty input never reaches the per-VR handling below; it always yields an empty
		// string.
		if ( vr == null || data == null || data.length == 0 )
			return "";
		
		if ( ( vr.equals( "PN" ) ) || ( vr.equals( "LO" ) ) || ( vr.equals( "SH" ) ) 
				|| ( vr.equals( "LT" ) ) || ( vr.equals( "ST" ) ) || ( vr.equals( "UI" ) ) 
				|| ( vr.equals( "DS" ) ) || ( vr.equals( "CS" ) ) || ( vr.equals( "IS" ) ) 
				|| ( vr.equals( "AS" ) ) ) { 
			
			/* Replace NUL padding octets so that trim() strips them along
			 * with the whitespace.
			 */
			for ( int i = 0; i < data.length; ++i )
				if ( data[i] == 0 )
					data[i] = 0X14;
			// The loop above overwrites NUL octets in the passed array itself. trim() then strips
			// them, because it removes every character at or below the space.
			return new String ( data ).trim();
		}

		else if ( vr.equals( "SS" ) ) {
			// The cast keeps the low sixteen bits as a signed value, so 65535 becomes -1 and 32767
			// stays 32767.
			final short value = (short) Utils.readUnsignedAt( data, 0, 2, littleEndian ); 
			return Integer.toString( value ); 
		}
		
		else if ( vr.equals( "US" ) || vr.equals( "UL" ) )  
			/* Two octets for US, four for UL.
			 */
			return Integer.toUnsignedString( Utils.readUnsignedAt( data, 0, vr.equals( "UL" ) ? 4 : 2, littleEndian ) ); 
		
		else if ( vr.equals( "TM" ) ) {

			// Eight octets in HH:MM:SS form are returned unchanged.
			if ( data.length == 8 && data[2] == ':' ) 
				/* Acceptable, already fully formatted.
				 */
				return new String( data );
			
			/* Format HHMMSS into HH:MM:SS.
			 */
			final StringBuffer tmpBuf = new StringBuffer( new String( data ) );
			// The second insert is at 5, not 4, because this first colon shifts the text by one.
			// For example, "143015.5" becomes "14:30:15.5", and the substring then drops ".5";
			// "1430" becomes "14:30".
			tmpBuf.insert( 2 , ":" );
			if ( tmpBuf.length() > 5 )
				tmpBuf.insert( 5 , ":" );
			
			/* Truncate to HH:MM:SS.
			 */
			return tmpBuf.toString().substring( 0, Math.min( 8, tmpBuf.length() ) );
		}

		else if ( vr.equals( "DA" ) ) {

			if ( data.length == 8 ) {
				/* Format YYYYMMDD into YYYY-MM-DD.
				 */
				final StringBuffer tmpBuf = new StringBuffer( new String( data ) );
				// The second dash goes at 7 because the first one shifts later characters by one.
				tmpBuf.insert( 4 , "-" );
				tmpBuf.insert( 7 , "-" );
				return tmpBuf.toString();
			}
			
			else if ( data.length == 10 ) {
				/* Format YYYY.MM.DD into YYYY-MM-DD.
				 */
				final StringTokenizer tokenizer = new StringTokenizer( new String( data ), "." );
				// Exactly three dot-separated tokens are expected for the ten-octet form.
				return tokenizer.nextToken() + '-' +
				tokenizer.nextToken() + '-' +
				tokenizer.nextToken();
			}
			
			else 
				return new String( data );
		}
	
		else 
			return "";
	} /* format() */
	
	/**
	 * Returns a straightforward string representation of the DicomValue, if 
	 * needed for debugging.
	 * 
	 * @return a straightforward string representation of the DicomValue. 
	 */
	@Override
	public final String toString() {
		return "Value: " + new String( data ) + "\n";
	} /* toString() */	
} /* class DicomValue */
