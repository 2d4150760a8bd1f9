package com.zenvinix.radscaper;

/**
 * The effective origin is the base origin plus the pan offset.
 */
public final class PanOffset {
	float originX = 0;
	float originY = 0;
	float offsetX = 0;
	float offsetY = 0;
	
	public PanOffset() {
		
	}

	/**
	 * Replaces the offset; it does not accumulate.
	 */
	public final void setOffset( final float dx, final float dy ) {
		this.offsetX = dx;
		this.offsetY = dy;
	}
	
	public final float getX() {
		return ( this.originX + this.offsetX );
	}
	
	public final float getY() {
		return ( this.originY + this.offsetY );
	}

}
