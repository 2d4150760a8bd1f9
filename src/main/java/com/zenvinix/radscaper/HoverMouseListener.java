package com.zenvinix.radscaper;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * Tracks hover in hovered and press in sunken on the ImageButton, and repaints on each change so
 * the look follows the mouse.
 */
class HoverMouseListener extends MouseAdapter
{
	private ImageButton owner;
	HoverMouseListener(final ImageButton parent)
	{
		owner = parent;
	}
	@Override
	public void mouseEntered(final MouseEvent event)
	{
		owner.hovered = true;
		owner.repaint();
	}
	@Override
	public void mouseExited(final MouseEvent event)
	{
		owner.hovered = false;
		owner.repaint();
	}
	@Override
	public void mousePressed(final MouseEvent event)
	{
		owner.sunken = true;
		owner.repaint();
	}
	@Override
	public void mouseReleased(final MouseEvent event)
	{
		owner.sunken = false;
		owner.repaint();
	}
}
