/*
 * Shows the help button's own status text through the owner when the mouse enters the component;
 * the superclass supplies the rest of the mouse handling.
 */
package com.zenvinix.radscaper;

import java.awt.event.MouseEvent;

final class HelpHoverListener extends StatusHoverAdapter {
	
	private Main owner = null;
	
	HelpHoverListener( final Main owner ) {
		super( owner );
		this.owner = owner;
	}
	
	@Override
	public final void mouseEntered( final MouseEvent evt ) {
		owner.showButtonStatus( owner.helpButton );
	} /* mouseEntered() */
} /* class HelpHoverListener */
