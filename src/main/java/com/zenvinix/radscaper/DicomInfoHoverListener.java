/*
 * When the mouse enters, asks the shared Main window to show the status for its dicomInfoButton;
 * the rest of the mouse handling is inherited from StatusHoverAdapter.
 */
package com.zenvinix.radscaper;

import java.awt.event.MouseEvent;

final class DicomInfoHoverListener extends StatusHoverAdapter {

	private Main mainWindow;

	DicomInfoHoverListener(Main mainWindowParam) {
		super(mainWindowParam);
		mainWindow = mainWindowParam;
	}

	@Override
	public final void mouseEntered(MouseEvent e) {
		mainWindow.showButtonStatus(mainWindow.dicomInfoButton);
	}
}
