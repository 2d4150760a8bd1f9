/*
 * Makes a ClickableLabel behave like a link. On hover it shows the label's key in the owner's
 * status area and switches to a hand cursor and the highlight color; on exit it restores all
 * three. A click opens the key as a URL in a new window through the applet context.
 */
package com.zenvinix.radscaper;

import java.awt.Cursor;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.net.URL;

final class LinkLabelListener extends MouseAdapter {
	
	private ClickableLabel label = null;
	
	LinkLabelListener( final ClickableLabel label ) {
		super();
		this.label = label;
	}
	
	@Override
	public final void mouseEntered( final MouseEvent evt ) {
		label.owner.showStatus( label.key );
		label.setCursor( new Cursor( Cursor.HAND_CURSOR ) );
		label.setForeground( ClickableLabel.HIGHLIGHT_COLOR );
	} /* mouseEntered() */

	@Override
	public final void mouseExited( final MouseEvent evt ) {
		label.owner.showStatus( "" );
		label.setCursor( new Cursor( Cursor.DEFAULT_CURSOR ) );
		label.setForeground( ClickableLabel.NORMAL_COLOR );
	} /* mouseExited */
	
	@Override
	public final void mouseClicked( final MouseEvent evt ) {
		// A malformed key or a failing context only prints a stack trace, so a click never throws
		// out of the handler.
		try {
			label.owner.getAppletContext().showDocument( new URL( label.key ), "_blank" );
		}
		catch ( Exception exc ) {
			exc.printStackTrace();
		}
	} /* mouseClicked() */
} /* class LinkLabelListener */
