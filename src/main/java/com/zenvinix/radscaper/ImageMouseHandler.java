package com.zenvinix.radscaper;

import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;

/**
 * Performs tool operations such as changing image WW/WL, panning, zooming,
 * etc. and supports measurement tools such as angle, ellipse and distance
 * measurements.
 * <p>
 */
final class ImageMouseHandler extends MouseMotionAdapter
{
    /*-----------------
    //     Data      //
    -----------------*/
    private TileGridCanvas viewer;

    /**
     * Initializes mouse move handler.
     * <p>
     * @param canvas parent instance
     */
    ImageMouseHandler( TileGridCanvas canvas )
    {
        super();
        viewer = canvas;
    }

    /**
     * Runs the operation of the currently selected tool.
     */
    public final void mouseDragged( MouseEvent evt )
    {
        viewer.mode = MouseEvent.MOUSE_DRAGGED;
        // dragStart now holds this event's point and cursorPoint the last one, so each event
        // applies only the new movement.
        viewer.dragStart.setLocation(evt.getX(), evt.getY());
        /* Tile showing the current image. */
        MapView tile = viewer.tiles[viewer.main.cursor.getValue() - viewer.offset];
        /* Tools are compared by identity; only one of them is selected. */
        SelectableImage sImage;
        // The tile index above requires the current image to be on a visible tile.
        if (((sImage = viewer.main.toolGroup.getSelected()) == viewer.main.windowLevelTool) &&
            viewer.dragTile != null &&
            tile.data.image.dataset.isMonochrome()) {

            viewer.main.voiLutEnabled = false;

            // A span of 400 and a 10 pixel move give 400 * 0.005 * 10 = 20.
            float valueRange = viewer.dragTile.data.image.maxValue - viewer.dragTile.data.image.minValue;

            /* Mouse movement is scaled by the current span. */
            float deltaContrast = valueRange * 0.005f * (viewer.dragStart.x - viewer.cursorPoint.x);
            float deltaBrightness = valueRange * 0.005f * (viewer.dragStart.y - viewer.cursorPoint.y);

            viewer.windowWidthShift += deltaContrast;
            viewer.windowCenterShift += deltaBrightness;

            viewer.dragTile.data.image.shiftWindow(deltaContrast, deltaBrightness);

            tile.repaintBounds();
        }
        else if (sImage == viewer.main.panTool) {
            // Movement is divided by zoom: 20 pixels at zoom 2 move the origin 10 image pixels,
            // opposite to the drag.
            tile.viewport.originX += (viewer.cursorPoint.x - viewer.dragStart.x) / viewer.zoom;
            tile.viewport.originY += (viewer.cursorPoint.y - viewer.dragStart.y) / viewer.zoom;

            tile.viewport.originX = Math.min(tile.viewport.originX, tile.data.image.columns - tile.viewport.extentX);
            tile.viewport.originY = Math.min(tile.viewport.originY, tile.data.image.rows    - tile.viewport.extentY);

            // The 0 floor is applied last, so it wins when the image is narrower than the offset.
            tile.viewport.originX = Math.max(tile.viewport.originX, 0.0f);
            tile.viewport.originY = Math.max(tile.viewport.originY, 0.0f);

            /* All tiles share the same viewport. */
            for (int i = 0; i < viewer.tiles.length; i++) {
                viewer.tiles[i].viewport.originX = tile.viewport.originX;
                viewer.tiles[i].viewport.originY = tile.viewport.originY;
                viewer.tiles[i].viewport.extentX = tile.viewport.extentX;
                viewer.tiles[i].viewport.extentY = tile.viewport.extentY;
            }

            viewer.repaint( );
        }
        else if (sImage == viewer.main.zoomTool) {
            // The step is relative to zoom: moving right or down by 20 pixels at zoom 2 gives 2.1.
            viewer.setZoom(viewer.zoom + 
                ((viewer.dragStart.x + viewer.dragStart.y) - (viewer.cursorPoint.x + viewer.cursorPoint.y)) * 0.0025f * viewer.zoom);
            
            viewer.repaint( );
        }
        else if (sImage == viewer.main.magnifierTool) {
            /* Redraw only the region covered by the magnifier. */
            int xMin = Math.min( viewer.cursorPoint.x, viewer.dragStart.x ) - (RadscaperSettings.magnifierSize >> 1);
            int yMin = Math.min( viewer.cursorPoint.y, viewer.dragStart.y ) - (RadscaperSettings.magnifierSize >> 1);
            int xMax = Math.max( viewer.cursorPoint.x, viewer.dragStart.x ) + (RadscaperSettings.magnifierSize >> 1);
            int yMax = Math.max( viewer.cursorPoint.y, viewer.dragStart.y ) + (RadscaperSettings.magnifierSize >> 1);

            // The rectangle covers the old and new cursor points widened by half the magnifier
            // size, so both magnifier areas are redrawn.
            viewer.repaint( xMin, yMin, xMax-xMin, yMax-yMin );
        }
        else if (sImage == viewer.main.measureDistanceTool ||
                 sImage == viewer.main.measureEllipseTool  ||
                 sImage == viewer.main.measureAngleTool) {

            if (viewer.overlay != null) {
                int x = tile.clampX(evt.getX( ) - tile.x);
                int y = tile.clampY(evt.getY( ) - tile.y);

                viewer.overlay.handleMouse(0, x, y);

                tile.repaintBounds();
            }
        }

        // This must stay last: the next event measures its movement from this point.
        viewer.cursorPoint.setLocation(viewer.dragStart);
    }

    /**
     * Shows the information of the hovered tile in the status bar and lets
     * the angle tool follow the mouse.
     */
    public final void mouseMoved( MouseEvent evt )
    {
        viewer.mode = MouseEvent.MOUSE_MOVED;
        // While cine plays the status text and the angle tool are left as they are.
        if (viewer.main.cineThread.isAutoPlay()) {
            return;
        }

        int i;
        for ( i = 0; i < viewer.tiles.length; i++ ) {
            if (viewer.tiles[i].data != null &&
                viewer.tiles[i].contains(evt.getX( ), evt.getY( ))) {
                viewer.tiles[i].showTileInfo(evt.getX( ), evt.getY( ));

                break;
            }
        }

        /* Not over any of the tiles.  Show the default status text. */
        if (i == viewer.tiles.length) {
            viewer.main.showStatus(viewer.main.versionString);
        }

        if (viewer.main.toolGroup.getSelected() == viewer.main.measureAngleTool &&
            viewer.overlay != null) {

            // This is the current image's tile, not the hovered tile found above.
            MapView maps = viewer.tiles[viewer.main.cursor.getValue() - viewer.offset];

            int x = maps.clampX(evt.getX() - maps.x);
            int y = maps.clampY(evt.getY() - maps.y);

            viewer.overlay.handleMouse(1, x, y);

            maps.repaintBounds();
        }
    }
}
