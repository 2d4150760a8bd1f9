/*
 * Text anchored at an image-space point and drawn centered on its screen position, over a
 * translucent box in the inverse of the border color. Null text means nothing is drawn and both
 * measured sizes are zero. `transform` moves the anchor with the image orientation.
 */
package com.zenvinix.radscaper;

import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Point;

public final class TextLabel extends GraphicsHelper {
	private String text = null;
	private Point position = new Point( 0, 0 );
	
	public TextLabel() {
		
	}
	
	public final void setLabel( final String label, final int x, final int y ) {
		this.text = label;
		this.position.x = x;
		this.position.y = y;
	}
    
    public final int getWidth( final Graphics g ) {
    	if ( this.text == null ) {
    		return 0;
    	}
    	
    	FontMetrics fm = g.getFontMetrics( defaultFont );
        // The 4 extra pixels give 2 pixels of padding on each side. This matches the box width and
        // text offset used in `paint`.
        return fm.stringWidth( this.text ) + 4;
    }
    
    public final int getHeight( final Graphics g ) {
    	if ( this.text == null ) {
    		return 0;
    	}
    	
    	FontMetrics fm = g.getFontMetrics( defaultFont );
        return fm.getHeight();
    }

    public final void paint(final Graphics g, final Color borderColor,
    		                final float originX, final float originY,
                            final int paneWidth, final int paneHeight,
                            final float scaleFactor ) {
    	if ( this.text == null ) {
    		return;
    	}
    	
        FontMetrics fm = g.getFontMetrics( defaultFont );
        int px = toScreen( this.position.x, originX, paneWidth, scaleFactor );
        int py = toScreen( this.position.y, originY, paneHeight, scaleFactor );
        int width = fm.stringWidth( this.text ) + 4;

        // Draw translucent shading in the inverse of the border color
        g.setColor( new Color( 255 - borderColor.getRed(), 255 - borderColor.getGreen(),
        	255-borderColor.getBlue(), 100 ) );
        // The box is centered vertically using half of ascent plus descent. A red border (255,0,0)
        // gets cyan shading at alpha 100.
        g.fillRect( px - ( width >> 1 ), py - ( ( fm.getAscent() + fm.getDescent() ) >> 1 ),
            width, fm.getHeight() );
        
        // Draw the border and the text
        g.setColor( borderColor );
        g.drawRect( px - ( width >> 1 ), py - ( ( fm.getAscent() + fm.getDescent() ) >> 1 ),
            width, fm.getHeight() );
        // The baseline is offset by half of max ascent minus descent, which centers the glyphs on
        // the anchor.
        g.drawString( this.text, px - ( width >> 1 ) + 2, py + ( ( fm.getMaxAscent() - fm.getDescent() ) >> 1 ) );
    }
    
    public final void transform( final TileOrientation orientation ) {
    	// The anchor is replaced by the mapped point.
    	position = orientation.mapPoint( position );
    }

}
