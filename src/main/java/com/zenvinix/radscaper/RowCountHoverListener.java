/*
 * When the mouse enters, shows the fixed status text for setting the row count through the shared
 * Main window; the rest comes from StatusHoverAdapter.
 */
package com.zenvinix.radscaper;

import java.awt.event.MouseEvent;

final class RowCountHoverListener extends StatusHoverAdapter {

	private Main mainWindow;

	RowCountHoverListener(Main mainWindowParam) {
		super(mainWindowParam);
		mainWindow = mainWindowParam;
	}

	@Override
	public final void mouseEntered(MouseEvent e) {
		mainWindow.showStatus("Set Number of Rows");
	}
}
