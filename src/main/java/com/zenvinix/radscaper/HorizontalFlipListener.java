package com.zenvinix.radscaper;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Mirrors the viewer's orientation in X, then rebuilds the display buffer.
 */
final class HorizontalFlipListener implements ActionListener
{
	private Main owner;
	HorizontalFlipListener(final Main owner)
	{
		this.owner = owner;
	}
	@Override
	public final void actionPerformed(final ActionEvent event)
	{
		owner.orientation.multiplyMatrix(TileOrientation.MIRROR_X);
		owner.refreshBuffer();
	}
}
