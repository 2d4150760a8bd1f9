package com.zenvinix.radscaper;

/**
 * Row-major int pixels with row width info.width. buffer always points at the same array as
 * pixels.
 */
public final class IntPixelBuffer extends PixelBuffer {
	private int[] pixels = null;
	
    public IntPixelBuffer( ImageInfo info ) {
    	super( info );
    	this.pixels = new int[info.area()];
        this.buffer = this.pixels;
    }
    
    @Override
    public final void setInverted( boolean flag ) {
    	// inverted records the current inversion, so repeated calls with the same flag change
    	// nothing. Example: 0xFF102030 becomes 0xFFEFDFCF.
    	if ( this.inverted != flag ) {
    		final int mask = 0xFFFFFF;
    		final int addend = ~mask;
    		// Invert the color bits, keep the alpha bits
    		for ( int i = 0; i < this.pixelCount; i++ ) {
    			// & binds tighter than |, so this is (p & 0xFF000000) | (~p & 0xFFFFFF).
    			pixels[i] = pixels[i] & addend | ~pixels[i] & mask;
    		}
    		this.inverted = flag;
    	}
    }
    
    @Override
    public final void transpose() {
    	// In-place transpose; non-square images are left unchanged.
    	if ( !this.info.isSquare() ) {
    		return;
    	}
        
        int current = 0;  // start of the current row
        int w1 = 0;  // pixel right of the diagonal in the current row
        int w2 = 0;  // mirrored pixel below the diagonal in the current column
        int w3 = 0;  // end of the current row
        for ( int k = 0; k < info.height; k++ ) {
            w3 = info.width + current;
            w2 = current + k + info.width;
            // Row k swaps (k, j) with (j, k) for j > k. Example: for width 3, row 0 swaps 1<->3
            // and 2<->6.
            w1 = current + k + 1;
            while ( w1 < w3 ) {
            	// Interchange across the main diagonal
            	int px = pixels[w2];
            	pixels[w2] = pixels[w1];
            	pixels[w1] = px;
                w1++;
                w2 += info.width;
            }
            current += info.width;
        }
    }
    
    @Override
    public final void antiTranspose() {
    	// In-place flip across the anti-diagonal; non-square images are left unchanged.
    	if ( !this.info.isSquare() ) {
    		return;
    	}
        
        int current = 0;  // start of the current row
        int w1 = 0;  // pixel left of the anti-diagonal in the current row
        int w2 = 0;  // mirrored pixel below the anti-diagonal
        int w3 = 0;  // end of the part left of the anti-diagonal
        for ( int k = 0; k < info.height; k++ ) {
            w2 = info.area() - 1 - k;
            w1 = current;
            // Example: width 3 swaps 0<->8 and 1<->5 in row 0, then 3<->7 in row 1.
            w3 = info.width - 1 - k + current;
            while ( w1 < w3 ) {
            	// Interchange across the perpendicular of the main diagonal
            	int px = pixels[w2];
            	pixels[w2] = pixels[w1];
            	pixels[w1] = px;
                w1++;
                w2 -= info.width;
            }
            current += info.width;
        }
    }
    
    @Override
    protected final void rotateLeft() {
    	// A new array is needed because a non-square image changes shape. info.swap exchanges
    	// width and height after the copy.
    	int[] result = new int[pixels.length];
        
        int current = 0;  // start of the current source row
        int w1 = 0;  // source pixel within the row
        int w2 = 0;  // target pixel in the rotated buffer
        int w3 = 0;  // end of the current source row
        for ( int k = 0; k < info.height; k++ ) {
            w3 = current + info.width;
            w1 = current;
            // Example: width 3, height 2. Source row 0 (0,1,2) lands at 4, 2, 0, so its last pixel
            // ends up on top of column 0.
            w2 = pixelCount - info.height + k;
            while ( w1 < w3 ) {
            	// Rotate left
                result[w2] = pixels[w1];
                w1++;
                w2 -= info.height;
            }
            current += info.width;
        }
        
        this.pixels = result;
        this.buffer = this.pixels;
        info.swap();
    }

    @Override
    protected final void rotateRight() {
    	int[] result = new int[pixels.length];
    	
        int current = 0;  // start of the current source row
        int w1 = 0;  // source pixel within the row
        int w2 = 0;  // target pixel in the rotated buffer
        int w3 = 0;  // end of the current source row
        for ( int k = 0; k < info.height; k++ ) {
            w3 = current + info.width;
            w1 = current;
            // Example: width 3, height 2. Source row 0 lands at 1, 3, 5, forming the last column
            // from top to bottom.
            w2 = info.height - k - 1;
            while ( w1 < w3 ) {
            	// Rotate right
                result[w2] = pixels[w1];
                w1++;
                w2 += info.height;
            }
            current += info.width;
        }
        
        this.pixels = result;
        this.buffer = this.pixels;
        info.swap();
    }
    
    @Override
    public final void mirrorX() {
        // Mirror along the vertical central axis
        int current = 0;  // start of the current row
        // With an odd width the middle column is not touched.
        int vx = info.width >> 1;  // half width
        int w0 = 0;
        int w1 = 0; // pixel in the left half of the current row
        int w2 = 0; // mirrored pixel in the right half of the current row
        int w3 = 0; // a convenience term: width - 1
        w3 = info.width - 1;
        while ( w0 < info.height ) {
            for ( int k = 0; k < vx; k++ ) {
                w1 = current + k;
                w2 = current + w3 - k;
                int px = pixels[w1];
                pixels[w1] = pixels[w2];
                pixels[w2] = px;
            }
            w0++;
            current += info.width;
        }
    }
    
    @Override
    public final void mirrorY() {
    	// Swaps whole rows top with bottom; with an odd height the middle row is not touched.
    	int vy = info.height >> 1;
        
    	int current = 0;  // start of the upper row of the current pair
        int w1 = 0;  // start of the upper row of the current pair
        int w2 = 0;  // start of the lower row of the current pair
        int w0 = 0;
    	w1 = current;
        w2 = pixelCount - info.width;
        while ( w0 < vy ) {
            for ( int x = 0; x < info.width; x++ ) {
                int py = w1 + x;
                int pz = w2 + x;
                int px = pixels[py];
                pixels[py] = pixels[pz];
                pixels[pz] = px;
            }
            w0++;
            current += info.width;
            w1 = current;
            w2 -= info.width;
        }
    }
    
    @Override
    public final int getMinValue() {
        // Uses signed comparison. When every pixel has the same alpha byte, RGB order is preserved
        // even though the values are negative. No pixels gives Integer.MAX_VALUE.
        int result = Integer.MAX_VALUE;
        for ( int i = 0; i < pixelCount; i++ ) {
            result = Math.min( result, pixels[i] );
        }
        return result;
    }
    
    @Override
    public final int getMaxValue() {
        // No pixels gives Integer.MIN_VALUE.
        int result = Integer.MIN_VALUE;
        for ( int i = 0; i < pixelCount; i++ ) {
            result = Math.max( result, pixels[i] );
        }
        return result;
    }
    
    @Override
    public final int getValue( final int i ) {
    	return pixels[i];
    }
    
    @Override
    public final void setValue( final int i, final int val ) {
    	pixels[i] = val;
    }

}
