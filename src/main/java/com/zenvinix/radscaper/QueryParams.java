/*
 * Parses an &-separated parameter string into this table. Each field is split at its first '='.
 * Quotes are stripped from both the name and the value. `getParam` returns an empty string for
 * absent keys.
 */
package com.zenvinix.radscaper;

import java.util.Hashtable;

public final class QueryParams extends Hashtable {
	
	public QueryParams( final String params ) {
		int offset = 0;
		int fieldWidth;
		String currentParam;
		
		String separator = "&";
		
		while ( offset < params.length() ) {
			fieldWidth = params.indexOf( separator, offset );
			if ( fieldWidth < 0 ) {
				// The last field has no trailing separator, so it is taken up to the end of the
				// string.
				parsePair( params.substring( offset, params.length() ) );
				return;
			} else {
				currentParam = params.substring( offset, fieldWidth );
				
				parsePair( currentParam );
				
				// Move the offset past the end of the current field
				offset = fieldWidth + 1;
			}
		}
	}

	private void parsePair( final String input ) {
		String param;
		String value;
		int p;
		String delimiter = "=";
			
		p = input.indexOf( delimiter );
		// Fields with no '=', or with an empty name, are dropped, and a repeated name keeps its
		// last value. For "a=1&b&c=x=y", the result is a→"1" and c→"x=y".
		if (  p > 0 ) {
			param = input.substring( 0, p );
			value = input.substring( p + 1, input.length() );
			put( Utils.stripQuotes( param ), Utils.stripQuotes( value ) );
		}
	}
	
	public final String getParam( final String key ) {
		if ( containsKey( key ) ) {
		    return (String)get( key );
		}
		
		return "";
	}
}
