package com.zenvinix.radscaper;

import java.awt.Graphics;

/**
 * Measures the distance between a start and an end point in image coordinates and shows the result
 * at the line's midpoint.
 */
public final class LengthMeasure extends HighlightableShape {
	
	private LineSegment line = new LineSegment();
	private TextLabel label = new TextLabel();
	
	public LengthMeasure( final int x1, final int y1, 
			final float originX1, final float originY1, 
			final int boundsX, final int boundsY, 
			final float scale1, 
			final float xSpacing1, final float ySpacing1 ) {
		
		super( originX1, originY1, boundsX, boundsY, scale1, xSpacing1, ySpacing1 );
		
		// Only the start point is set here; every later mouse event moves the end point.
		line.setStart( fromScreen( x1, originX1, boundsX, scale1 ), 
				fromScreen( y1, originY1, boundsY, scale1 ) );
	} /* LengthMeasure() */
	
	@Override
	public final void handleMouse( final int eventType, final int x, final int y ) {
		// Each event moves the end point and rebuilds the label, so the text follows the drag.
		line.setEnd( fromScreen( x, originX, boundsX, scale ), 
				fromScreen( y, originY, boundsY, scale ) );
		
		String label = null;
		
		final double deltaX = line.start.x - line.end.x;
		final double deltaY = line.start.y - line.end.y;
		
		// spacingX and spacingY are the pixel spacing. If either one is zero, the length is given
		// in pixels. For example, a 10-pixel horizontal delta at spacing 0.5 with unitScale 1
		// gives 5.0.
		if ( spacingX != 0.0f && spacingY != 0.0f ) {
			
			/* Scale the pixel deltas by the pixel spacing to get a
			 * physical length.
			 */
			final double value = Math.sqrt( ( deltaX * spacingX ) * ( deltaX * spacingX ) + 
					( deltaY * spacingY ) * ( deltaY * spacingY ) ) * RadscaperSettings.unitScale;
			
			String unit = null;
			
			// Unit code 1 is mm, 2 is um and 3 is in; every other value is cm.
			if ( RadscaperSettings.unit == 1 )
				unit = " mm";
			
			else if ( RadscaperSettings.unit == 3 )
				unit = " in";
			
			else if ( RadscaperSettings.unit == 2 )
				unit = " um";
			
			else
				unit = " cm";
			
			/* Round to one digit after the decimal point.
			 */
			label = Double.toString( Math.round( value * 10 ) / 10.0 ) + unit;
		}
		
		else 
			/* No pixel spacing available - display the distance in pixels.
			 */
			label = Double.toString( Math.round( Math.sqrt( deltaX * deltaX + 
					deltaY * deltaY ) * 10 ) / 10.0 ) + " pxl";
		
		this.label.setLabel( label, line.getMidX(), line.getMidY() );
	} /* handleMouse() */
	
	@Override
	public final boolean isComplete( final int mode ) {
		// The mode is ignored; the measure counts as active whenever its line is valid.
		return line.isValid();
	} /* isComplete() */
	
	@Override
	public final void paint( final Graphics graphics,
			final float originX, final float originY,
			final int boundsX, final int boundsY, final float scale ) {
		
		line.paint( graphics, currentColor(), originX, originY, boundsX, boundsY, scale );
		new CrossMarker( line.start ).drawMarker( graphics, currentColor(),
				originX, originY, boundsX, boundsY, scale );
		new CrossMarker( line.end ).drawMarker( graphics, currentColor(), 
				originX, originY, boundsX, boundsY, scale );

		/* When highlighted, paint the label only if the measured line is
		 * larger than the label, both on screen and by its bounding box.
		 */
		if ( selected ) {
			
			// While highlighted, the label is skipped if the line fits inside the label in both
			// directions. Either the screen delta or the scaled bounding box is enough.
			if ( ( toScreen( Math.abs( line.start.x - line.end.x ), originX, 
					boundsX, scale ) <= label.getWidth( graphics ) && 
					toScreen( Math.abs( line.start.y - line.end.y ), originY, boundsY, 
					scale ) <= label.getHeight( graphics ) ) || 
					( Math.round( line.getWidth() * scale ) <= label.getWidth( graphics ) && 
					Math.round( line.getHeight() * scale ) <= label.getHeight( graphics ) ) )
				
				return;
			
			this.label.paint( graphics, currentColor(), originX, originY, boundsX, boundsY, scale );
		} /* if ( selected ) */
		
		else 
			this.label.paint( graphics, currentColor(), originX, originY, boundsX, boundsY, scale );
	} /* paint() */
	
	@Override
	public final void applyState( final TileOrientation state ) {
		// Line and label are transformed together so the label stays at the line's midpoint.
		line.transform( state );
		label.transform( state );
	} /* applyState() */
} /* class LengthMeasure */
