/*
 * An RGB image stored as packed 0xAARRGGBB ints in an `IntPixelBuffer`. `configure` creates the
 * buffer. `processBytes` packs 8-bit samples from either plane-by-plane or interleaved layouts.
 * `updateImage` applies the current inversion flag before wrapping the int buffer in an animated
 * `MemoryImageSource`. `describePixel` reports components with the inversion undone.
 */
package com.zenvinix.radscaper;

import java.awt.Toolkit;
import java.awt.image.MemoryImageSource;

public class IntRgbImage extends AbstractImage {

    public IntRgbImage(final DicomDataset dataset, final int frame, final Main params) {
        super(dataset, frame, params);
    }
    
    @Override
    public final int getByteCount() {
    	// The reported size is columns·rows·8 bytes.
    	return ( this.columns * this.rows << 3 );
    }

    @Override
    protected final void configure() {
        // DICOM tag (0028,0103)
        renderState = imageData = new IntPixelBuffer(
            new ImageInfo( columns, rows,
            	this.dataset.getInt( 0x280103 ) == 1 ) );
    }

    @Override
    public final void updateImage() {
        // This is called on every update. `IntPixelBuffer.setInverted` does nothing when the flag
        // is unchanged, so repeated updates do not toggle the pixels back and forth.
        renderState.setInverted( this.invertedMonochrome );
        imageSource = new MemoryImageSource(
        	columns, rows, (int[]) renderState.buffer, 0, columns );
        imageSource.setAnimated( true );
        sourceImage = Toolkit.getDefaultToolkit().createImage( imageSource );
    }

    @Override
    protected void processBytes( final byte[] buffer ) {
        // Each color plane holds one byte per pixel, so it is as long as the pixel count.
        final int planeSize = imageData.pixelCount;
        
    	// Planar image: separate red, green and blue planes (DICOM tag (0028,0006))
        if ( ( this.dataset.isUncompressed() && ( this.dataset.getInt( 2621446 ) == 1 ) ) ||
        	 this.dataset.transferSyntaxEquals( "1.2.840.10008.1.2.5" ) ) {
        	
    	    // The planes follow one another in the buffer. In a 4-pixel image, pixel 1 takes red
    	    // from byte 1, green from byte 5 and blue from byte 9.
    	    final int greenPlane = planeSize;
    	    final int bluePlane = planeSize << 1;
    	    for ( int i = 0; i < planeSize; i++ ) {
    	    	// Alpha is always set to opaque, and each sample is masked to 0–255 before
    	    	// shifting.
    	    	final int value = 0xFF000000 | 
    	    		( ( buffer[i] & 0xFF ) << 16 ) |
    	    		( ( buffer[i + greenPlane] & 0xFF ) << 8 ) |
    	    		( buffer[i + bluePlane] & 0xFF );
    	        imageData.setValue( i, value );
    	    }
        } else {  // Pixel interleaved image
        	for ( int i = 0; i < planeSize; i++ ) {
        		// Index j is the offset of the pixel's red sample
        	    final int j = ( i << 1 ) + i;
        	    // With j = 3i, pixel 2 reads red, green and blue from bytes 6, 7 and 8.
        	    final int value = 0xFF000000 |
        	    	( ( buffer[j] & 0xFF ) << 16 ) |
        	    	( ( buffer[j + 1] & 0xFF ) << 8 ) |
        	    	( buffer[j + 2] & 0xFF );
        	    imageData.setValue( i, value );
        	}
        }
    }
    
	@Override
	public final String describePixel( int x, int y ) {
		StringBuffer text = new StringBuffer().append( "(" ).append( x ).append( "," ).append( y ).append( ") = (" );
		int rgb = imageData.getValueAt( x, y );
		
		if ( this.invertedMonochrome ) {
			// XOR flips all 32 bits, which undoes the stored color inversion; only the low 24 bits
			// are printed. A stored 0xFFEFDFCF is reported as (16,32,48).
			rgb = rgb ^ 0xFFFFFFFF;
		}
		
		text.append( ( rgb & 0xFF0000 ) >> 16 );
		text.append( "," );
		text.append( ( rgb & 0xFF00 ) >> 8 );
		text.append( "," );
		text.append( rgb & 0xFF );
		text.append( ")" );
		
		return text.toString();
	}

}
