package com.zenvinix.radscaper;

/**
 * The part of the image a tile shows: the pan origin and the extent (width and height in image
 * pixels) from it.
 */
public final class PanOffset {
	float originX = 0;
	float originY = 0;
	float extentX = 0;
	float extentY = 0;
	
	public PanOffset() {
		
	}

	/**
	 * Replaces the extent; it does not accumulate.
	 */
	public final void setExtent( final float width, final float height ) {
		this.extentX = width;
		this.extentY = height;
	}
	
	public final float getX() {
		return ( this.originX + this.extentX );
	}
	
	public final float getY() {
		return ( this.originY + this.extentY );
	}

}
