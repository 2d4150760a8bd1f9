package com.zenvinix.radscaper;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Mirrors the renderer's orientation in X, then rebuilds the display buffer.
 */
final class CommandActionListener implements ActionListener
{
	private Main owner;
	CommandActionListener(final Main owner)
	{
		this.owner = owner;
	}
	@Override
	public final void actionPerformed(final ActionEvent event)
	{
		owner.renderer.multiplyMatrix(TileOrientation.MIRROR_X);
		owner.refreshBuffer();
	}
}
