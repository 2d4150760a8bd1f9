package com.zenvinix.radscaper;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Makes the About frame of the given Main visible; it never hides it.
 */
final class ShowAboutAction implements ActionListener
{
	private Main mainWindow;
	
	ShowAboutAction(Main main)
	{
		super();
		mainWindow = main;
	}

	@Override
	public final void actionPerformed(ActionEvent actionEvent)
	{
		mainWindow.aboutFrame.setVisible(true);
	}
}
