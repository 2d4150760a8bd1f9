/*
 * Passes the string to Base64Decoder.decode and builds a String from the returned bytes using the
 * platform's default charset.
 */
package com.zenvinix.radscaper;

public final class StringDecoder {
	public static String decode(String s) {
		return new String(Base64Decoder.decode(s));
	}
}
