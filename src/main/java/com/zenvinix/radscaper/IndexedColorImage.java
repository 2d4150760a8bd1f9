/*
 * A palette image with one byte per pixel, where each byte is an index into the source image's
 * `ColorModel`. `configure` creates a `ByteBitmap` that serves as both `renderState` and
 * `imageData`. `processBytes` fills it with unsigned index values, and `updateImage` wraps the
 * buffer with the color model in an animated `MemoryImageSource`.
 */
package com.zenvinix.radscaper;

import java.awt.Toolkit;
import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.awt.image.MemoryImageSource;

public final class IndexedColorImage extends BitmapTile {
	private ColorModel colorModel = null;

	protected IndexedColorImage( BufferedImage source, Main params ) {
		super( source, params );
		
		colorModel = source.getColorModel();
	}
	
	@Override
	public final int getByteCount() {
		// Multiplication binds tighter than the shift, so this is rows·columns·2 + 768. For
		// example, 100×100 gives 20768.
		return ( this.columns * this.rows << 1 ) + 768;
	}
	
	@Override
	public final void updateImage() {
		imageSource = new MemoryImageSource(
			columns, rows, colorModel, (byte[]) renderState.buffer, 0, columns );
		imageSource.setAnimated( true );
        sourceImage = Toolkit.getDefaultToolkit().createImage(imageSource);
	}
	
	@Override
	protected final void processBytes(final byte[] buffer) {
		for ( int i = 0; i < imageData.pixelCount; i++ ) {
	        // The mask keeps indices in the range 0 to 255, since Java bytes are signed.
	        imageData.setValue( i, 0xFF & buffer[i] );
	    }
	}
	
	@Override
	protected final void configure() {
		renderState = imageData = new ByteBitmap(
		    new ImageInfo( columns, rows, false ) );
	}
	
	@Override
	public final String describePixel( int x, int y ) {
		// The stored value is a palette index; the color model resolves it to its red, green and
		// blue components.
		int result = imageData.getValueAt( x, y );
		
		StringBuffer text = new StringBuffer().append( "(" ).append( x ).append( "," ).append( y ).append( ") = (" );
		text.append( colorModel.getRed( result ) );
		text.append( "," );
		text.append( colorModel.getGreen( result ) );
		text.append( "," );
		text.append( colorModel.getBlue( result ) );
		text.append( ")" );
		
		return text.toString();
	}
}
