package com.zenvinix.radscaper;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Makes the scheduler of the given Main visible; it never hides it.
 */
final class ShowMainAction implements ActionListener
{
	private Main mainWindow;
	
	ShowMainAction(Main main)
	{
		super();
		mainWindow = main;
	}

	@Override
	public final void actionPerformed(ActionEvent actionEvent)
	{
		mainWindow.scheduler.setVisible(true);
	}
}
