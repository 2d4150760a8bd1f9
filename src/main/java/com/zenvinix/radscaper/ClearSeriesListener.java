package com.zenvinix.radscaper;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ClearSeriesListener implements ActionListener{
	private Main viewer;
	ClearSeriesListener(Main source){
		viewer = source;
	}
	
	final public void actionPerformed( ActionEvent ae ){
		MapView selectedImage = viewer.viewport.tiles[viewer.cursor.getIndex() - viewer.viewport.getOffset()];
		selectedImage.data.entries.removeAllElements();
		selectedImage.repaintBounds();
	}
	
}
