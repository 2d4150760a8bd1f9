package com.zenvinix.radscaper;

/**
 * A column of SortableTablePanel: its header text, compare mode and alignment.
 */
public final class ColumnHeader {
	String text;
	int compareMode = 1;
	int alignment = 0;

	public ColumnHeader(String textParam) {
		this(textParam, 1, 0);
	}
	
	private ColumnHeader(String txt, int mode, int align) {
		text = txt;
		compareMode = 1;
		alignment = 0;
	}
}
