/*
 * On any mouse click on the component, repaints the owner's viewport and then refreshes the
 * owner's controls, so both reflect the current state.
 */
package com.zenvinix.radscaper;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class RepaintOnClickListener extends MouseAdapter {
	
	private Main owner = null;
	
	RepaintOnClickListener( final Main owner ) {
		super();
		this.owner = owner;
	}
	
	@Override
	public final void mouseClicked( final MouseEvent evt ) {
		owner.viewport.repaint();
		owner.updateControls();
	} /* mouseClicked() */
} /* class RepaintOnClickListener */
