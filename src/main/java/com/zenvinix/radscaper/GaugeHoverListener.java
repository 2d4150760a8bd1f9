package com.zenvinix.radscaper;

import java.awt.event.MouseEvent;

final class GaugeHoverListener extends R {
	
	private Main owner = null;
	
	GaugeHoverListener( final Main owner ) {
		super( owner );
		this.owner = owner;
	}
	
	@Override
	public final void mouseEntered( final MouseEvent evt ) { 
		// The status text is the one belonging to the delete-measurements button, not to this
		// component.
		owner.showButtonStatus( owner.deleteMeasurementsButton );
	} /* mouseEntered() */
} /* class GaugeHoverListener */
