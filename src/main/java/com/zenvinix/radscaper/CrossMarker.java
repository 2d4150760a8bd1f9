package com.zenvinix.radscaper;

import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Point;

/**
 * A cross marker, expressed in terms of a location at the current image layer.
 */
public final class CrossMarker extends GraphicsHelper {

	/** 
	 * The location of the cross marker's center, expressed in terms of a 
	 * location at the current image layer.
	 */
	private Point point = new Point( 0, 0 );
	
	/**
	 * Create a new cross marker at the specified location in terms of the
	 * current layer.
	 * 
	 * @param x the x coordinate of the center point.
	 * @param y the y coordinate of the center point.
	 */
	public CrossMarker( final int x, final int y ) {

		// Coordinates are in image space; drawMarker converts them to the screen.
		point.x = x;
		point.y = y;
	} /* CrossMarker() */
	
	/**
	 * Create a new cross marker at the specified location in terms of the
	 * current layer.
	 * 
	 * @param point the center point.
	 */
	public CrossMarker( final Point point ) {
		// Copies the coordinates, so later changes to the passed point do not move the marker.
		this.point.setLocation( point );
	} /* CrossMarker() */

	/**
	 * Draws the crosshair at the specified location at the current layer.
	 * 
	 * @param graphics the active graphics context.
	 * @param color the color to paint in.
	 * @param originX the x coordinate of the origin of the current viewport.
	 * @param originY the y coordinate of the origin of the current viewport.
	 * @param boundsX the x position of the image in the tile.
	 * @param boundsY the y position of the image in the tile.
	 * @param scale the current scale of the viewport.
	 */
	public final void drawMarker( final Graphics graphics, 
			final Color color, final float originX, final float originY,
			final int boundsX, final int boundsY, final float scale ) {
		
		// The marker size comes from the font rather than the scale, so it keeps the same screen
		// size at any zoom.
		final FontMetrics fontMetrics = graphics.getFontMetrics( defaultFont );

		/* The marker spans 70% of the font height.
		 */
		final int markerRadius = ( int ) Math.round( fontMetrics.getHeight() * 0.7 ) >> 1;
		
		final int x = toScreen( point.x, originX, boundsX, scale );
		final int y = toScreen( point.y, originY, boundsY, scale );
		
		graphics.setColor( color );
		graphics.drawLine( x - markerRadius, y, x + markerRadius, y );
		graphics.drawLine( x, y - markerRadius, x, y + markerRadius );
	} /* drawMarker() */
} /* class CrossMarker */
