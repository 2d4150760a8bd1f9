/*
 * Handles an action event by repainting the viewer's viewport first, then asking the viewer to
 * update its controls.
 */
package com.zenvinix.radscaper;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class RefreshListener implements ActionListener{
	private Main viewer;
	RefreshListener(Main source){
		viewer = source;
	}
	
	final public void actionPerformed( ActionEvent ae ){
		viewer.viewport.repaint();
		viewer.updateControls();
	}
	
}
