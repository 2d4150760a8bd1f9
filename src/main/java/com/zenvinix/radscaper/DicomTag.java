package com.zenvinix.radscaper;

/**
 * Holds a tag as one int, plus its description and VR strings.
 */
public final class DicomTag {
	
	/* Group number in the upper sixteen bits, element number in the lower
	 * sixteen bits.
	 */
	private int tag;
	private String description;
	private String vr;
	
	public DicomTag( final String tag, final String description, 
			final String vr, final String multiplicity ) {

		/* Tags come as hexadecimal strings enclosed by parentheses with a comma
		 * separator, e.g. "(55DF,2828)". Split into group and element 
		 * number and combine them into one int, each masked to sixteen bits.
		 */
		final String group = tag.substring( 1, 5 );
		// Fixed offsets need a string of at least ten characters with four hex digits on each side
		// of the comma.
		final String element = tag.substring( 6, 10 );
		try {
			
			// Each half is masked to sixteen bits before combining. For example, "(0010,0020)"
			// gives 0x00100020. On a NumberFormatException the exception is only logged, and tag
			// keeps its default of 0.
			long longTag = Integer.valueOf( group, 16 ).intValue() & 0XffffL;
			longTag = longTag << 16;
			longTag |= Integer.valueOf( element, 16 ).intValue() & 0Xffff;
			// Groups from 0x8000 upwards produce a negative int.
			this.tag = ( int ) longTag;
		}
		
		catch ( NumberFormatException exc ) {
			Utils.logException( exc );
		}

		// store description & vr
		this.description = description;
		this.vr = vr;
	} /* DicomTag() */

	/**
	 * Returns a string representation of the given tag in hexadecimal format.
	 * The group number is expected in the upper sixteen bits, so for example
	 * tag (0008,0000) must be passed in as 0X00080000 (internal format).
	 * 
	 * @param tag the numeric tag value.
	 * @return tag string in hexadecimal format.
	 */
	public static String formatTag( final int tag ) {

		/* Separate the tag into group and element record.
		 */
		String tagValue = Integer.toHexString( tag );
		// Pads to eight digits so the group is always the first four. For example, 0x00080000
		// gives "80000", then "00080000", then "(0008,0000)".
		while ( tagValue.length() < 8 )
			tagValue = "0" + tagValue;
		String groupValue = tagValue.substring( 0, tagValue.length() - 4 );
		while ( groupValue.length() < 4 )
			groupValue = "0" + groupValue;
		final String elementValue = tagValue.substring( tagValue.length() - 4 );

		return "(" + groupValue.toUpperCase() + "," + elementValue.toUpperCase() + ")";
	} /* formatTag() */
	
	public final int getTag() {
		return tag; 
	}

	public final String getDescription() {
		return description; 
	}

	public final String getVr() {
		return vr; 
	}
} /* class DicomTag */
