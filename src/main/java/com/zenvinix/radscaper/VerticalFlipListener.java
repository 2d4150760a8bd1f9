package com.zenvinix.radscaper;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Mirrors the viewer's orientation in Y, then rebuilds the display buffer.
 */
final class VerticalFlipListener implements ActionListener
{
	private Main owner;
	VerticalFlipListener(final Main owner)
	{
		this.owner = owner;
	}
	@Override
	public final void actionPerformed(final ActionEvent event)
	{
		owner.orientation.multiplyMatrix(TileOrientation.MIRROR_Y);
		owner.refreshBuffer();
	}
}
