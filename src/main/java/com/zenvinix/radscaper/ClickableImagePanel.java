/*
 * A `ToggleImageButton` that also reacts to clicks by passing itself as both arguments to a
 * `ToggleMouseListener`.
 */
package com.zenvinix.radscaper;

import java.net.URL;

public final class ClickableImagePanel extends ToggleImageButton {

	public ClickableImagePanel( URL url, String primary, String secondary ) {
		super( url, primary, secondary );
        addMouseListener( new ToggleMouseListener( this, this ) );
	}

}
