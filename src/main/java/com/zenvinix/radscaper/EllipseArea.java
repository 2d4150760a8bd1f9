/*
 * Measures an ellipse drawn inside a rectangle dragged on an image. The constructor converts the
 * press point from screen to image coordinates as the start. handleMouse moves the end and
 * rebuilds the area label, and isComplete rejects drags with no width or no height. paint converts
 * back to screen and draws the oval and label, adding a box and four corner markers while the
 * shape is selected. applyState transforms both the selection and the label, so they follow
 * orientation changes together.
 */
package com.zenvinix.radscaper;

import java.awt.Graphics;

public final class EllipseArea extends HighlightableShape {

	private LineSegment selection = new LineSegment();
	private TextLabel label = new TextLabel();

	public EllipseArea(int sx, int sy,
			float originXParam, float originYParam,
			int widthParam, int heightParam, float scaleParam,
			float startXParam, float startYParam) {
		super(originXParam, originYParam, widthParam, heightParam, scaleParam, startXParam, startYParam);
		
		selection.setStart(fromScreen(sx, originXParam, widthParam, scaleParam),
				fromScreen(sy, originYParam, heightParam, scaleParam));
	}

	@Override
	public final void handleMouse(int type, int x, int y) {
		selection.setEnd(fromScreen(x, originX, boundsX, scale),
				fromScreen(y, originY, boundsY, scale));
		
		// Area is represented by pi/4*a*b
		// where a and b are the horizontal and vertical diameters respectively
		
		// Calculate area value in real scale
		double cmSquareArea;
		String measurement;
		
		// Both spacingX and spacingY must be nonzero to scale pixel extents into real units; otherwise
		// the area stays in pixels. Example: a 10 by 20 pixel box gives 10*20*pi/4 = 157.08, shown
		// as 157.1 pxl².
		if (spacingX != 0 && spacingY != 0) {
			// Each extent is multiplied by its spacing, and unitScale is applied twice because
			// area is squared. Example: a 10 by 20 pixel box with both spacings 0.5 and unitScale
			// 1 gives 10*0.5*20*0.5*pi/4 = 39.27.
			cmSquareArea = RadscaperSettings.unitScale * RadscaperSettings.unitScale
				* selection.getWidth() * spacingX * selection.getHeight() * spacingY
				* Math.PI/4;
	
	        // Unit codes 1, 2 and 3 select mm², um² and in². Any other value falls back to cm².
	        if (RadscaperSettings.unit == 1) {
	        	measurement = " mm²";
	        } else if (RadscaperSettings.unit == 3) {
	        	measurement = " in²";
	        } else if (RadscaperSettings.unit == 2) {
	        	measurement = " um²";
	        } else {
	            measurement = " cm²";
	        }
		
		} else {
			cmSquareArea = selection.getWidth()*selection.getHeight()
				* Math.PI/4;
			
			measurement = " pxl²";
		}

		// Rounds to one decimal place: 39.27 becomes round(392.7) = 393, then 39.3.
		measurement = Double.toString(Math.round(cmSquareArea*10)/10.0)
			+ measurement;

		label.setLabel(measurement, selection.getMidX(), selection.getMidY());
	}

	@Override
	public final boolean isComplete(int type) {
		// Equal start and end x or y values would give an empty ellipse, so such a selection
		// counts as incomplete.
		if (!selection.isValid()
				|| selection.start.x == selection.end.x
				|| selection.start.y == selection.end.y) {
			return false;
		} else {
			return true;
		}
	}

	@Override
	public final void paint(Graphics g,	float originXParam,
			float originYParam, int widthParam, int heightParam,
			float scaleParam) {
		
		// The smaller start or end coordinate is used, so the drawn box starts at its upper-left
		// corner whichever way the drag ran.
		int sx = toScreen(Math.min(selection.start.x, selection
				.end.x), originXParam, widthParam, scaleParam);
		
		int sy = toScreen(Math.min(selection.start.y, selection
				.end.y), originYParam, heightParam, scaleParam);
		
		int width = Math
				.round(selection.getWidth() * scaleParam);
		
		int height = Math
				.round(selection.getHeight() * scaleParam);
		
		// Draw selection area and draggable anchors
		if (selected) {
			g.setColor(baseColor);
			g.drawRect(sx, sy, width, height);
			// Anchor markers
			(new CrossMarker(selection.start)).drawMarker(g, this
					.currentColor(), originXParam, originYParam, widthParam,
					heightParam, scaleParam);
			(new CrossMarker(selection.start.x, selection.end.y)).drawMarker(g, this
					.currentColor(), originXParam, originYParam, widthParam,
					heightParam, scaleParam);
			(new CrossMarker(selection.end.x, selection.start.y)).drawMarker(g, this
					.currentColor(), originXParam, originYParam, widthParam,
					heightParam, scaleParam);
			(new CrossMarker(selection.end)).drawMarker(g, this
					.currentColor(), originXParam, originYParam, widthParam,
					heightParam, scaleParam);

			// Ellipse
			g.setColor(this.currentColor());
			g.drawOval(sx, sy, width, height);

			// Measurement Label.
			if (width > label.getWidth(g)
					|| height > label.getHeight(g)) {
				label.paint(g, this.currentColor(),
						originXParam, originYParam, widthParam,
						heightParam, scaleParam);
			}
		} else {
			g.setColor(this.currentColor());
			g.drawOval(sx, sy, width, height);
			label.paint(g, this.currentColor(), originXParam,
					originYParam, widthParam, heightParam,
					scaleParam);
		}
	}

	@Override
	public final void applyState(TileOrientation state) {
		selection.transform(state);
		label.transform(state);
	}
}
