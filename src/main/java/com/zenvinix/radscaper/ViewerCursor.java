package com.zenvinix.radscaper;

/**
 * Cursor of the viewer: the current frame index, the grid saved while a tile is maximised, the
 * offset to restore with it (-1: none), and whether the current frame is placed already.
 */
final class ViewerCursor {
	private int value = 0;
	private int savedOffset = -1;
	private boolean dirty = false;
	private int savedRows = 1;
	private int savedColumns = 1;

	int getValue() {
		return value;
	}

	void setValue(int value) {
		this.value = value;
	}

	int getSavedOffset() {
		return savedOffset;
	}

	void setSavedOffset(int savedOffset) {
		this.savedOffset = savedOffset;
	}

	boolean isDirty() {
		return dirty;
	}

	void setDirty(boolean dirty) {
		this.dirty = dirty;
	}

	// saved grid: rows, columns
	void saveGrid(int rows, int columns) {
		this.savedRows = rows;
		this.savedColumns = columns;
	}

	int getSavedRows() {
		return savedRows;
	}

	int getSavedColumns() {
		return savedColumns;
	}
}
