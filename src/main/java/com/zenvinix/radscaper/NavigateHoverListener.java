/*
 * Puts a fixed image-navigation hint in the owner's status text when the mouse enters the
 * component this listener is attached to.
 */
package com.zenvinix.radscaper;

import java.awt.event.MouseEvent;

final class NavigateHoverListener extends StatusHoverAdapter {
	
	private Main owner = null;
	
	NavigateHoverListener( final Main owner ) {
		super( owner );
		this.owner = owner;
	}
	
	@Override
	public final void mouseEntered( final MouseEvent evt ) {
		owner.showStatus( "Navigate images" );
	} /* mouseEntered() */
} /* class NavigateHoverListener */
