/*
 * Puts a fixed cine-speed hint in the owner's status text when the mouse enters the component this
 * listener is attached to.
 */
package com.zenvinix.radscaper;

import java.awt.event.MouseEvent;

final class CineSpeedHoverListener extends StatusHoverAdapter {
	
	private Main owner = null;
	
	CineSpeedHoverListener( final Main owner ) {
		super( owner );
		this.owner = owner;
	}
	
	@Override
	public final void mouseEntered( final MouseEvent evt ) {
		owner.showStatus( "Adjust Cine Speed" );
	} /* mouseEntered() */
} /* class CineSpeedHoverListener */
