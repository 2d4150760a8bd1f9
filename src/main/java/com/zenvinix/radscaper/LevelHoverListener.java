package com.zenvinix.radscaper;

import java.awt.event.MouseEvent;

final class LevelHoverListener extends StatusHoverAdapter {
	
	private Main owner = null;
	
	LevelHoverListener( final Main owner ) {
		super( owner );
		this.owner = owner;
	}
	
	@Override
	public final void mouseEntered( final MouseEvent evt ) {
		// The status text is the one belonging to the help button.
		Main.showStatusFor( owner, owner.helpButton );
	} /* mouseEntered() */
} /* class LevelHoverListener */
