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
		// The VOI LUT is used only when voiLut is positive.
		owner.voiLutEnabled = RadscaperSettings.voiLut > 0;
		owner.resetWindowShift();
		// Width and height are reread from the current image, and the frames of loaded entries
		// that are turned by a quarter (square ones too) are turned back with rotateLeft.
		owner.imageWidth = owner.getImage(owner.cursor
			.getValue()).image.getColumns();
		owner.imageHeight = owner.getImage(owner.cursor
			.getValue()).image.getRows();
		for (int i = 0; i < owner.imageList.size(); i++)
		{
			final ImageListEntry aUpdater;
			if ((aUpdater = (ImageListEntry)owner.imageList
				.elementAt(i)).loadState == 1) for (int j = 0; j < aUpdater
				.frameCount; j++)
			{
				final ImageUpdater imageUpdater;
				if ((imageUpdater = (ImageUpdater)aUpdater.frames
					.elementAt(j)).image.turned)
					imageUpdater.image.rotateLeft();
			}
		}
		owner.orientation = new TileOrientation(TileOrientation.IDENTITY, owner.imageWidth,
			owner.imageHeight);
		// Reset also ends the inversion.
		owner.inverted = false;
		owner.applyLayout(true);
	}
}
