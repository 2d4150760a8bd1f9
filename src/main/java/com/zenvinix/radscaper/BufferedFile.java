package com.zenvinix.radscaper;

import java.util.Vector;

/**
 * The decoded frames of one buffered file; fileIndex is the file's index in the image list.
 */
final class BufferedFile extends Vector {
	int fileIndex;

	BufferedFile(int fileIndex) {
		this.fileIndex = fileIndex;
	}

	// bytes held by the frames: their samples (getByteCount) and their display image
	long totalCost() {
		long cost = 0;
		for (int i = 0; i < size(); i++) {
			ImageFrame frame = (ImageFrame) elementAt(i);
			cost += frame.getByteCount() + 4L * frame.columns * frame.rows;
		}
		return cost;
	}
}
