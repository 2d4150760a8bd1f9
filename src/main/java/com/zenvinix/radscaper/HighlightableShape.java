package com.zenvinix.radscaper;

import java.awt.Color;
import java.awt.Graphics;

/**
 * Base of the measurement shapes such as distance, ellipse and angle ROI's.
 * The shape is drawn in a different color depending on its selection flag.
 */
public abstract class HighlightableShape extends GraphicsHelper
{
    /*-----------------
    //     Data      //
    -----------------*/
    private static Color
        idleColor   = Color.yellow,
        activeColor = Color.orange;

    /*----------------------
    //     Constants      //
    ----------------------*/
    /** Shared color for subclasses */
    protected final static Color baseColor = new Color( 128, 64, 0 );
    /**
     * Tests whether the shape is complete at the given stage.
     * <p>
     * @param stage 0 on release, 1 on the second press of an angle
     */
    public abstract boolean isComplete( int stage );
    /** 
     * Paints the shape.
     */
    public abstract void paint(final Graphics window, float originX, float originY, int boundsX, int boundsY, float scale );
    /**
     * Applies an image orientation to the shape.
     * <p>
     */
    public abstract void applyState( TileOrientation transform );
    /**
     * Handles mouse events.
     * <p>
     * @param operation 0 while dragging, 1 while moving
     * @param x         x coordinate relative to the tile
     * @param y         y coordinate relative to the tile
     */
    public abstract void handleMouse(int operation, int x, int y);

    /**
     * Image position and scale.
     */
    protected float
        originX = 0.0f,
        originY = 0.0f,
        scale   = 0.0f;
    /**
     * Position of the image in the tile.
     */
    protected int
        boundsX  = 0,
        boundsY = 0;

    /*---------------------------------------
     * Pixel spacing                        */
    protected float
        spacingX = 0.0f,
        spacingY = 0.0f;

    /*-----------------------------------
     * Selects the drawing color.       */
    protected boolean
        selected = true;

    /**
     * Initializes origin, image position, scale and pixel spacing.
     * <p>
     */
    public HighlightableShape( float x, float y, int w, int h, float z, float dx, float dy )
    {
        // All values are stored as given, without range checks; x, y and z give the image origin
        // and scale.
        originX = x;
        originY = y;

        boundsX  = w;
        boundsY = h;

        scale = z;

        // The pixel spacing is kept apart from the origin and is not scaled here.
        spacingX = dx;
        spacingY = dy;
    }

    /**
     * Used internally by subclasses.  Returns the color matching the
     * selection flag.
     * <p>
     */
    protected final Color currentColor( )
    {
        // Selected shapes draw orange, others yellow; a new shape starts selected, so it draws
        // orange until setSelected is called.
        return selected ? activeColor : idleColor;
    }

    /**
     * Clears the selection flag; the argument is not used.
     */
    public final void setSelected( boolean flag )
    {
        // No method of this class sets the flag back to true, so once cleared the shape keeps the
        // idle color unless a subclass sets it.
        selected = false;
    }
}
