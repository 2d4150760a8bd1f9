package com.zenvinix.radscaper;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class RefreshActionListener implements ActionListener
{
	private Main owner;
	RefreshActionListener(final Main owner)
	{
		this.owner = owner;
	}
	@Override
	public final void actionPerformed(final ActionEvent event)
	{
		// Caching is on only when voiLut is positive.
		owner.cacheEnabled = RadscaperSettings.voiLut > 0;
		owner.resetPan();
		// Width and height are reread from the current image, and the items of rowIndex 1 entries
		// that are turned by a quarter (square ones too) are turned back with rotateLeft.
		owner.imageWidth = owner.getImage(owner.cursor
			.getValue()).image.getColumns();
		owner.imageHeight = owner.getImage(owner.cursor
			.getValue()).image.getRows();
		for (int i = 0; i < owner.imageList.size(); i++)
		{
			final DeferredString aUpdater;
			if ((aUpdater = (DeferredString)owner.imageList
				.elementAt(i)).rowIndex == 1) for (int j = 0; j < aUpdater
				.scale; j++)
			{
				final ImageUpdater imageUpdater;
				if ((imageUpdater = (ImageUpdater)aUpdater.items
					.elementAt(j)).image.turned)
					imageUpdater.image.rotateLeft();
			}
		}
		owner.renderer = new TileOrientation(TileOrientation.IDENTITY, owner.imageWidth,
			owner.imageHeight);
		// Clearing imagesReady before updateImage forces the images to be built again.
		owner.imagesReady = false;
		owner.applyLayout(true);
	}
}
