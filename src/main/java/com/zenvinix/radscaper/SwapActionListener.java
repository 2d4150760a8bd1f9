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
		// refitted. The items of rowIndex 1 entries get rotateRight (square ones swap only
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
			final DeferredString aUpdater;
			if ((aUpdater = (DeferredString)owner.imageList
				.elementAt(i)).rowIndex == 1) for (int j = 0; j < aUpdater
				.scale; j++)
			{
				final ImageUpdater imageUpdater;
				(imageUpdater = (ImageUpdater)aUpdater.items
					.elementAt(j)).image.rotateRight();
			}
		}
		// The 270-degree turn applies whether or not the sizes were swapped.
		owner.orientation.multiplyMatrix(TileOrientation.ROTATE_270);
		owner.refreshBuffer();
	}
}
