package com.zenvinix.radscaper;

/**
 * Holds a display text with integer scale and offset fields.
 */
public final class NamedScale {
	String text;
	int scale = 1;
	int offset = 0;

	public NamedScale(String textParam) {
		this(textParam, 1, 0);
	}
	
	private NamedScale(String txt, int sca, int ofs) {
		text = txt;
		scale = 1;
		offset = 0;
	}
}
