/*
 * Toggles the viewer's tag window on each action: hides it when it is showing, otherwise loads the
 * dataset of the image at the cursor's value before making it visible.
 */
package com.zenvinix.radscaper;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ToggleWindowListener implements ActionListener{
	private Main viewer;
	ToggleWindowListener(Main source){
		viewer = source;
	}
	
	final public void actionPerformed( ActionEvent ae ){
      if(!viewer.tagWindow.isShowing()){
			viewer.tagWindow.showDataset(viewer.getImage( viewer.cursor.getValue()).image.dataset);//update for currently selected tile
			viewer.tagWindow.setVisible(true);
      }else{
			viewer.tagWindow.setVisible(false);
      }
	}
	
}
