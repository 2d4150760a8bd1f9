/*
 * Clears every measurement of the current image's tile and repaints that tile.
 */
package com.zenvinix.radscaper;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class DeleteMeasurementsListener implements ActionListener{
	private Main viewer;
	DeleteMeasurementsListener(Main source){
		viewer = source;
	}
	
	final public void actionPerformed( ActionEvent ae ){
		// The cursor holds an image index; the viewport offset turns it into a tile slot, so image
		// 7 with offset 4 is tiles[3].
		MapView selectedImage = viewer.viewport.tiles[viewer.cursor.getValue() - viewer.viewport.getOffset()];
		selectedImage.data.measurements.removeAllElements();
		selectedImage.repaintBounds();
	}
	
}
