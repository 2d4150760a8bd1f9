package com.zenvinix.radscaper;

import java.awt.event.MouseEvent;

/**
 * Shows the tooltip for tagWindowButton whenever the pointer enters.
 */
class ToolbarHoverListener extends R {

	private Main mainWindow;

	ToolbarHoverListener(Main mainWindowParam) {
		super(mainWindowParam);
		mainWindow = mainWindowParam;
	}

	@Override
	public void mouseEntered(MouseEvent e) {
		mainWindow.showButtonStatus(mainWindow.tagWindowButton);
	}
}
