/*
 * When the mouse enters, asks the shared Main window to show the status for its panTool button;
 * other mouse handling is inherited from StatusHoverAdapter.
 */
package com.zenvinix.radscaper;

import java.awt.event.MouseEvent;

final class PanHoverListener extends StatusHoverAdapter {

	private Main mainWindow;

	PanHoverListener(Main mainWindowParam) {
		super(mainWindowParam);
		mainWindow = mainWindowParam;
	}

	@Override
	public final void mouseEntered(MouseEvent e) {
		mainWindow.showButtonStatus(mainWindow.panTool);
	}
}
