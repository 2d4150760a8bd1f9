package com.zenvinix.radscaper;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ToggleFlagListener implements ActionListener{
	private Main viewer;
	ToggleFlagListener(Main source){
		viewer = source;
	}

	final public void actionPerformed( ActionEvent ae ){
		viewer.imagesReady=!viewer.imagesReady;
		viewer.refreshBuffer();
	}

}
