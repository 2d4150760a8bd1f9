package com.zenvinix.radscaper;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class SwapAxesListener implements ActionListener{
	private Main viewer;
	SwapAxesListener(Main source){
		viewer = source;
	}
	
	final public void actionPerformed( ActionEvent ae ){
		int pairIndex;
		ImageListEntry dict;
		ImageUpdater mi;
		int oldLine=viewer.imageWidth;
		if(viewer.imageWidth!=viewer.imageHeight){
			viewer.imageWidth=viewer.imageHeight;
			viewer.imageHeight=oldLine;
			viewer.viewport.fitToWindow(true);
			viewer.orientation.swapDimensions();
		}
		//width and height of frames are swapped, whatever the current one is (square ones swap only their pixel spacing)
		for(int dictIndex=0;dictIndex<viewer.imageList.size();dictIndex++){
			dict = (ImageListEntry) viewer.imageList.elementAt(dictIndex);
			if (dict.loadState==1){
				for(pairIndex=0;pairIndex<dict.frameCount;pairIndex++){
					mi=(ImageUpdater)dict.frames.elementAt(pairIndex);
					mi.image.rotateRight();
				}
			}
		}
		//rotate the view properly
		viewer.orientation.multiplyMatrix( TileOrientation.ROTATE_90);
		viewer.refreshBuffer();
	}
	
}
