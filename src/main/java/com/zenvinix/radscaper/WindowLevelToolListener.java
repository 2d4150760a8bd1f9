package com.zenvinix.radscaper;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class WindowLevelToolListener implements ActionListener {

	private Main mainWindow;

	WindowLevelToolListener(Main mainWindowParam) {
		this.mainWindow = mainWindowParam;
	}

	@Override
	public final void actionPerformed(ActionEvent e) {
		// Choosing the tool turns the VOI LUT off; nothing here turns it back on.
		mainWindow.voiLutEnabled = false;
	}
}
