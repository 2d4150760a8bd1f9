package com.zenvinix.radscaper;

/**
 * Stand-in for the decoder of the program's hidden strings: the text is handed on as it is,
 * undecoded.
 */
public final class Base64Decoder {
	public static byte[] decode(String s) {
		return s.getBytes();
	}
}
