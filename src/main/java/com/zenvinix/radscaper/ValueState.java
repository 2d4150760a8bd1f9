package com.zenvinix.radscaper;

/**
 * Cursor of the viewer: the current frame index, the grid saved while a tile is maximised, the
 * offset to restore with it (-1: none), and whether the current frame is placed already.
 */
final class ValueState {
	private int value = 0;
	private int pending = -1;
	private boolean dirty = false;
	private int scaleX = 1;
	private int scaleY = 1;

	int getValue() {
		return value;
	}

	void setValue(int value) {
		this.value = value;
	}

	int getPending() {
		return pending;
	}

	void setPending(int pending) {
		this.pending = pending;
	}

	boolean isDirty() {
		return dirty;
	}

	void setDirty(boolean dirty) {
		this.dirty = dirty;
	}

	// saved grid: rows, columns
	void setScale(int scaleX, int scaleY) {
		this.scaleX = scaleX;
		this.scaleY = scaleY;
	}

	int getScaleX() {
		return scaleX;
	}

	int getScaleY() {
		return scaleY;
	}
}
