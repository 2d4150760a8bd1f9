/*
 * A line between two image-space points, with (-1,-1) marking an unset end. `paint` converts the
 * ends to screen coordinates with `toScreen` and skips zero-length lines. The accessors give the
 * integer midpoint and the absolute extent. `transform` moves both ends through a
 * `TileOrientation`.
 */
package com.zenvinix.radscaper;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Point;

public final class LineSegment extends GraphicsHelper {
    public Point start = new Point( -1, -1 );
    public Point end = new Point( -1, -1 );
    
    public LineSegment() {
		
	}
    
    public LineSegment( final Point s, final Point e ) {
    	// `setLocation` copies the coordinates, so later changes to the caller's `Point` objects
    	// do not move this segment.
    	this.start.setLocation( s );
		this.end.setLocation( e );
	}
	
	public final void setStart( final int x, final int y ) {
		this.start.x = x;
		this.start.y = y;
	}
	
	public final void setEnd( final int x, final int y ) {
		this.end.x = x;
		this.end.y = y;
	}
	
    public final void paint( final Graphics g, final Color borderColor,
    		                 final float originX, final float originY,
                             final int paneWidth, final int paneHeight,
                             final float scaleFactor ) {
		// A segment with both ends equal is not drawn.
		if ( this.start.equals( this.end ) ) {
			return;
		}
		
        g.setColor( borderColor );
        g.drawLine(
            toScreen( this.start.x, originX, paneWidth, scaleFactor ),
            toScreen( this.start.y, originY, paneHeight, scaleFactor ),
            toScreen( this.end.x, originX, paneWidth, scaleFactor ),
            toScreen( this.end.y, originY, paneHeight, scaleFactor ) );
    }
	
	public final int getMidX() {
		// An arithmetic shift rounds toward negative infinity, so ends 3 and 4 give a midpoint of
		// 3.
		return ( ( this.start.x + this.end.x ) >> 1 );
	}
	
	public final int getMidY() {
		return ( ( this.start.y + this.end.y ) >> 1 );
	}
	
	public final int getWidth() {
		return ( Math.abs( this.start.x - this.end.x ) );
	}
	
	public final int getHeight() {
		return ( Math.abs( this.start.y - this.end.y ) );
	}
	
	public final boolean isValid() {
		// A coordinate of -1 means unset. A segment is valid only if all four coordinates are set
		// and the two ends differ.
		if ( ( this.start.x != -1 ) && ( this.start.y != -1 ) &&
			 ( this.end.x != -1 ) && ( this.end.y != -1 ) ) {
			if ( !this.start.equals( this.end ) ) {
				return true;
			}
		}
		
		return false;
	}

    public final void transform( final TileOrientation orientation ) {
    	// The ends are replaced by the returned points rather than changed in place.
    	this.start = orientation.mapPoint( this.start );
    	this.end = orientation.mapPoint( this.end );
    }
}
