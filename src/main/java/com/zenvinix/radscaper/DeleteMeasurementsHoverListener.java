package com.zenvinix.radscaper;

import java.awt.event.MouseEvent;

final class DeleteMeasurementsHoverListener extends StatusHoverAdapter {
	
	private Main owner = null;
	
	DeleteMeasurementsHoverListener( final Main owner ) {
		super( owner );
		this.owner = owner;
	}
	
	@Override
	public final void mouseEntered( final MouseEvent evt ) { 
		// The status text is the one belonging to the delete-measurements button.
		owner.showButtonStatus( owner.deleteMeasurementsButton );
	} /* mouseEntered() */
} /* class DeleteMeasurementsHoverListener */
