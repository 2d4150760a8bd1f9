package com.zenvinix.radscaper;

import java.awt.event.MouseEvent;

/**
 * Shows the tooltip for zoomTool whenever the pointer enters.
 */
final class ColumnHoverListener extends R {

	private Main mainWindow;

	ColumnHoverListener(Main mainWindowParam) {
		super(mainWindowParam);
		mainWindow = mainWindowParam;
	}

	@Override
	public final void mouseEntered(MouseEvent e) {
		mainWindow.showButtonStatus(mainWindow.zoomTool);
	}
}
