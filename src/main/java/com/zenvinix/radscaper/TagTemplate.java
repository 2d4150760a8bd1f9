package com.zenvinix.radscaper;

import java.text.MessageFormat;
import java.util.Vector;

/**
 * A representation of a meassage format pattern for displaying result 
 * information.
 */
public final class TagTemplate {

	/** The message format to generate display data with. */
	MessageFormat format;
	
	/** The tags to generate display data from. */
	Vector tags = new Vector();
	
	/**
	 * Creates a representation of a meassage format pattern for displaying 
	 * result information.
	 *   
	 * @param pattern the message format pattern.
	 */
	TagTemplate( final String pattern ) {

		// The text around tags keeps its MessageFormat meaning, so quotes and braces there are
		// still interpreted.
		String unformatted = "";
		
		int tagIndex = 0;
		int lastIndex = 0;	
		
		int index = 0;
		
		/* Replace each tag of the form (gggg,eeee) with a {n} placeholder
		 * and collect the tag numbers.
		 */
		while ( ( index = pattern.indexOf( "(", index ) ) >= 0 ) {
			
			// A tag needs eleven characters, as in "(gggg,eeee)". A tag ending exactly at the
			// pattern's end still passes.
			if ( index + 11 > pattern.length() ) 
				/* Definetely can't be a properly framed matching group.
				 */
				break;

			/* Group & element are exactly four size hexadecimal strings.
			 */
			else if ( pattern.charAt( index + 5 ) == ',' 
				&& pattern.charAt( index + 10 ) == ')' ) {

				/* Grab the group and element number, and parse as hex
				 * string.
				 */
				String tag = pattern.substring( index + 1, index + 5 ) + 
					pattern.substring( index + 6, index + 10 );
				// Non-hex digits between correct delimiters throw NumberFormatException out of the
				// constructor. Entry n of tags fills placeholder {n}.
				this.tags.addElement( Integer.valueOf( tag, 16 ) );

				/* Append the text before the tag and its placeholder, e.g.
				 * "{0}" for the first tag, "{1}" for the second etc.
				 */
				unformatted += pattern.substring( lastIndex, index ) + 
					"{" + tagIndex++ + "}";
				
				/* Continue after this tag.
				 */
				index += 11;
				// For example, "Name: (0010,0010)" becomes "Name: {0}", and tags then holds
				// 0x00100010.
				lastIndex = index;				
			}
			
			/* Not a tag; continue after this parenthesis.
			 */			
			else 
				index++;
		}
		
		/* Append rest of format pattern.
		 */
		unformatted += pattern.substring( lastIndex, pattern.length() );
		
		/* Create MessageFormat pattern from "preprocessed" input.
		 */
		format = new MessageFormat( unformatted );
	} /* TagTemplate() */
	
	/**
	 * Fills the pattern with the values of its tags in a dataset; a missing tag gives an empty
	 * value.
	 * 
	 * @param dataset the dataset to take the tag values from.
	 * @return the display text.
	 */
	final String fill( final DicomDataset dataset ) {
		
		final Object[] values = new Object[ tags.size() ];
		
		for ( int i = 0; i < values.length; i++ )
			values[i] = dataset.getTagString( ( ( Integer ) tags.elementAt( i ) ).intValue() );
		
		return format.format( values );
	} /* fill() */
} /* class TagTemplate */
