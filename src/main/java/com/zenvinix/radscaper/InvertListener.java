/*
 * Each click flips the viewer's inverted flag and rebuilds the display buffer so the change shows.
 */
package com.zenvinix.radscaper;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class InvertListener implements ActionListener{
	private Main viewer;
	InvertListener(Main source){
		viewer = source;
	}

	final public void actionPerformed( ActionEvent ae ){
		viewer.inverted=!viewer.inverted;
		viewer.refreshBuffer();
	}

}
