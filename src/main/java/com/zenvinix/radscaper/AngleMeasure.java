/*
 * Measures the angle at a vertex from three points the user places in image coordinates. The
 * constructor stores the first point from the mouse position. Each `handleMouse` call with event
 * type 0 moves the vertex; any other type sets the third point and recomputes the label text and
 * its position. Points left at (-1,-1) count as unset because `LineSegment.isValid` rejects that
 * value, so `isComplete` and `paint` only show segments whose two ends are both placed.
 * `applyState` moves all three points and the label through a `TileOrientation` so they stay
 * aligned with the rotated or mirrored image.
 */
package com.zenvinix.radscaper;

import java.awt.Graphics;
import java.awt.Point;

public final class AngleMeasure extends HighlightableShape {
	/**
	 * The order is fixed: first arm end, then vertex, then second arm end.
	 */
	private Point[] handles = new Point[3];
	private TextLabel angleLabel = new TextLabel();
   
    public AngleMeasure( final int mouseX, final int mouseY,
                         final float originX, final float originY,
                         final int paneWidth, final int paneHeight,
                         final float scaleFactor,
                         final float pixelSpacingX, final float pixelSpacingY ) {
        super( originX, originY, paneWidth, paneHeight, scaleFactor, pixelSpacingX, pixelSpacingY );
        
        // Every slot gets its own `Point` at (-1,-1), so unset points fail the validity checks
        // instead of causing a null dereference.
        for ( int i = 0; i < 3; i++ ) {
        	handles[i] = new Point( -1, -1 );
        }
        
        handles[0].setLocation( fromScreen( mouseX, originX, paneWidth, scaleFactor ),
        	fromScreen( mouseY, originY, paneHeight, scaleFactor ) );
    }
    
    @Override
    public final void handleMouse( final int eventType, final int mouseX, final int mouseY ) {
    	// Conversion uses the origin, bounds and scale stored in the shape, not the values passed
    	// to `paint`.
    	int ndx = fromScreen( mouseX, originX, this.boundsX, this.scale );
    	int ndy = fromScreen( mouseY, originY, this.boundsY, this.scale );
    	
    	if ( eventType == 0 ) {
    		handles[1].setLocation( ndx, ndy );
    	} else {
    		handles[2].setLocation( ndx, ndy );
    		
    		// handles[1] is the vertex of the angle
    		float x1 = handles[0].x - handles[1].x;
    		float y1 = handles[0].y  - handles[1].y;
    		float x2 = handles[1].x - handles[2].x;
    		float y2 = handles[1].y  - handles[2].y;
    		float x3 = handles[0].x - handles[2].x;
    		float y3 = handles[0].y  - handles[2].y;
    		
    		// Pixel spacing scales the distances only when both spacings are nonzero; otherwise
    		// the angle is computed in raw pixel units.
    		if ( ( this.spacingX != 0 ) && ( this.spacingY != 0 ) ) {
    			x1 *= this.spacingX;
    			x2 *= this.spacingX;
    			x3 *= this.spacingX;
    			y1 *= this.spacingY;
    			y2 *= this.spacingY;
    			y3 *= this.spacingY;
    		}

    		// These are squared side lengths: d1 and d2 for the two arms from the vertex, d3 for
    		// the side opposite the vertex.
    		float d1 = x1*x1 + y1*y1;
    		float d2 = x2*x2 + y2*y2;
    		float d3 = x3*x3 + y3*y3;
    		
    		// The law of cosines gives cos = (d1 + d2 - d3) / (2·√(d1·d2)). For points (10,0),
    		// vertex (0,0) and (0,10), d1 = 100, d2 = 100 and d3 = 200, so cos = 0 and the angle
    		// is 90.
    		double angle = (180 * Math.acos(( d1 + d2 - d3) * 0.5 / Math.sqrt(d1*d2))) / Math.PI;
    		// The angle is rounded to whole degrees, so 89.6 becomes "90" followed by the symbol.
    		String value = Long.toString(Math.round(angle)) + "\u00ba";
    		// The label sits 6/8 of the way toward the vertex, using integer division. For the
    		// points above it lands at ((10+0+0)/8, (0+0+10)/8) = (1,1).
    		angleLabel.setLabel( value,
    			( handles[0].x + 6*handles[1].x + handles[2].x ) / 8,
    			( handles[0].y + 6*handles[1].y + handles[2].y ) / 8 );
    	}
    }
    
    @Override
    public final boolean isComplete( final int iteration ) {
        // Iteration 0 needs only the first arm. Later iterations need both arms placed.
        if ( iteration == 0 ) {
        	return new LineSegment( handles[0], handles[1] ).isValid();
        } else {
        	if ( ( new LineSegment( handles[0], handles[1] ).isValid() ) &&
        		 ( new LineSegment( handles[1], handles[2] ).isValid() ) ) {
        		 return true;
        	}
        }
        
        return false;
    }
    
    @Override
    public final void paint( final Graphics g, final float originX, final float originY,
                             final int paneWidth, final int paneHeight, final float scaleFactor ) {
    	// All three markers are built, but A and B are drawn only with the first arm, and C only
    	// with the second arm.
    	CrossMarker handleA = new CrossMarker( handles[0] );
        CrossMarker handleB = new CrossMarker( handles[1] );
        CrossMarker handleC = new CrossMarker( handles[2] );
        
        LineSegment lineA = new LineSegment( handles[0], handles[1] );
        if ( lineA.isValid() ) {
            lineA.paint( g, currentColor(), originX, originY, paneWidth, paneHeight, scaleFactor );
            handleA.drawMarker( g, currentColor(), originX, originY, paneWidth, paneHeight, scaleFactor );
            handleB.drawMarker( g, currentColor(), originX, originY, paneWidth, paneHeight, scaleFactor );
        }
        LineSegment lineB = new LineSegment( handles[1], handles[2] );
        if ( lineB.isValid() ) {
            lineB.paint( g, currentColor(), originX, originY, paneWidth, paneHeight, scaleFactor );
            handleC.drawMarker( g, currentColor(), originX, originY, paneWidth, paneHeight, scaleFactor );
        }
        
        // Until the third point has been set, the label text is null and nothing is drawn.
        this.angleLabel.paint( g, currentColor(), originX, originY, paneWidth, paneHeight, scaleFactor );
    }

    @Override
    public final void applyState( final TileOrientation orientation ) {
    	for ( int i = 0; i < 3; i++ ) {
    		// `mapPoint` may return a new `Point`, so each slot is reassigned rather than changed
    		// in place.
    		handles[i] = orientation.mapPoint( handles[i] );
    	}
    	angleLabel.transform( orientation );
    }

}
