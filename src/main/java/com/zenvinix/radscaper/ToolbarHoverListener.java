package com.zenvinix.radscaper;

import java.awt.event.MouseEvent;

/**
 * Shows the tooltip for tagWindowButton whenever the pointer enters.
 */
final class ToolbarHoverListener extends MainMouseAdapter {

	private Main mainWindow;

	ToolbarHoverListener(Main mainWindowParam) {
		super(mainWindowParam);
		mainWindow = mainWindowParam;
	}

	@Override
	public final void mouseEntered(MouseEvent e) {
		mainWindow.showTooltip(mainWindow.tagWindowButton);
	}
}
