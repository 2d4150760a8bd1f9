/*
 * Reacts to a pick in the owner's image selector by trying to activate that image, and makes it
 * the current image only when activation reports success.
 */
package com.zenvinix.radscaper;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ImageSelectListener implements ActionListener {
	
	private Main owner = null;
	
	ImageSelectListener( final Main owner ) {
		this.owner = owner;
	}
	
	@Override
	public final void actionPerformed( final ActionEvent evt ) {
		final int index = owner.imageSelector.getSelectedIndex();
		if ( owner.activateImage( index, 0 ) )
			owner.setCurrentImage( index );
	} /* actionPerformed() */
} /* class ImageSelectListener */
