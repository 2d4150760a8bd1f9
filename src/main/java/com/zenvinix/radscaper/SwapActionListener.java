package com.zenvinix.radscaper;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class SwapActionListener implements ActionListener
{
	private Main owner;
	SwapActionListener(final Main owner)
	{
		this.owner = owner;
	}
	@Override
	public final void actionPerformed(final ActionEvent event)
	{
		// Square sizes need no swap; otherwise width and height trade places and the tiles are
		// refitted. The frames of loaded entries get rotateRight (square ones swap only
		// their pixel spacing) either way.
		if (owner.imageWidth != owner.imageHeight)
		{
			final int temp = owner.imageWidth;
			owner.imageWidth = owner.imageHeight;
			owner.imageHeight = temp;
			owner.viewport.fitToWindow(true);
			owner.orientation.swapDimensions();
		}
		for (int i = 0; i < owner.imageList.size(); i++)
		{
			final ImageListEntry aUpdater;
			if ((aUpdater = (ImageListEntry)owner.imageList
				.elementAt(i)).loadState == 1) for (int j = 0; j < aUpdater
				.frameCount; j++)
			{
				final ImageUpdater imageUpdater;
				(imageUpdater = (ImageUpdater)aUpdater.frames
					.elementAt(j)).image.rotateRight();
			}
		}
		// The 270-degree turn applies whether or not the sizes were swapped.
		owner.orientation.multiplyMatrix(TileOrientation.ROTATE_270);
		owner.refreshBuffer();
	}
}
