/*
 * When the pointer enters the component, the main window shows the status of its magnifier tool
 * button; every other mouse event keeps the inherited handling.
 */
package com.zenvinix.radscaper;

import java.awt.event.MouseEvent;

final class MagnifierHoverListener extends StatusHoverAdapter {

	private Main mainWindow;

	MagnifierHoverListener(Main mainWindowParam) {
		super(mainWindowParam);
		mainWindow = mainWindowParam;
	}

	@Override
	public final void mouseEntered(MouseEvent e) {
		mainWindow.showButtonStatus(mainWindow.magnifierTool);
	}
}
