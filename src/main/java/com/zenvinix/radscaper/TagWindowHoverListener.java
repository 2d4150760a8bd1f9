/*
 * When the mouse enters, asks the shared Main window to show the status for its tagWindowButton;
 * other mouse handling is inherited from StatusHoverAdapter.
 */
package com.zenvinix.radscaper;

import java.awt.event.MouseEvent;

final class TagWindowHoverListener extends StatusHoverAdapter {

	private Main mainWindow;

	TagWindowHoverListener(Main mainWindowParam) {
		super(mainWindowParam);
		mainWindow = mainWindowParam;
	}

	@Override
	public void mouseEntered(MouseEvent e) {
		mainWindow.showButtonStatus(mainWindow.tagWindowButton);
	}
}
