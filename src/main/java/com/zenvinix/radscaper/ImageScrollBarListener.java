/*
 * Keeps the viewer in step with its image scroll bar. A bar value that differs from the cursor is
 * passed to activateImage with the signed step. setCurrentImage runs only when activateImage
 * returns true.
 */
package com.zenvinix.radscaper;

import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;

final class ImageScrollBarListener implements AdjustmentListener {

	private Main mainWindow;

	ImageScrollBarListener(Main mainWindowParam) {
		this.mainWindow = mainWindowParam;
	}

	@Override
	public final void adjustmentValueChanged(AdjustmentEvent e) {
		int i = mainWindow.imageScrollBar.getValue();
		// Example: with the cursor at 4 and the bar at 7, activateImage(7, 3) is called.
		if ((i != mainWindow.cursor.getValue())
				&& mainWindow.activateImage(i, i
						- mainWindow.cursor.getValue())) {
			mainWindow.setCurrentImage(i);
		}
	}
}
