/*
 * Adds click toggling to the hover and press tracking it inherits for the ImageButton: while the
 * panel is enabled, each click flips selected, refreshes its tooltip from getLabel and repaints.
 */
package com.zenvinix.radscaper;

import java.awt.event.MouseEvent;

final class ToggleMouseListener extends HoverMouseListener
{
	private ClickableImagePanel owner;
	ToggleMouseListener(final ClickableImagePanel parent,
			final ImageButton parent1)
	{
		super(parent1);
		owner = parent;
	}
	@Override
	public final void mouseClicked(final MouseEvent event)
	{
		if (owner.isEnabled())
		{
			owner.selected = !owner.selected;
			owner.setToolTipText(owner.getLabel());
			owner.repaint();
		}
	}
}
