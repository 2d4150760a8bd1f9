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
		// Each tick turns the cache off; nothing here turns it back on.
		mainWindow.cacheEnabled = false;
	}
}
