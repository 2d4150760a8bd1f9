/*
 * Turns mouse events on a TileGridCanvas into viewer actions by writing to the canvas's shared
 * fields. A press selects the image under the pointer and, depending on the selected tool,
 * allocates a back buffer and sets up a window-level drag tile, a magnifier lens image or a new
 * measurement overlay. The matching release hands on window shifts, commits or discards the
 * overlay and clears those buffers. Clicks detect a double click to toggle maximizing, and leaving
 * the canvas shows the version string in the status bar.
 */
package com.zenvinix.radscaper;

import java.awt.Cursor;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Calendar;

final class ViewerMouseListener extends MouseAdapter
{
	private TileGridCanvas canvas;
	
	ViewerMouseListener(TileGridCanvas tileGridCanvas)
	{
		canvas = tileGridCanvas;
	}

	@Override
	public final void mouseClicked(MouseEvent mouseEvent)
	{
		canvas.mode = MouseEvent.MOUSE_CLICKED;
		
		int tile = canvas.tileIndexAt(mouseEvent.getX(),mouseEvent.getY());
		
		// Clicks outside every tile return before clickPoint and timestamp are updated, so they
		// neither count as a first click nor break up a pair.
		if (tile == -1)
			return;
		
		//a second click at the same spot within 500 ms counts as a double click
		if ((canvas.clickPoint.x == mouseEvent.getX()) && (canvas.clickPoint.y == mouseEvent.getY()) && (Calendar.getInstance().getTime().getTime() - canvas.timestamp < 500))
		{
			// Zeroing the timestamp means a third quick click is compared against 0 and starts a
			// new pair instead of toggling again.
			canvas.timestamp = 0;
			canvas.main.toggleMaximize();
		}
		else
			canvas.timestamp = Calendar.getInstance().getTime().getTime();
		
		canvas.clickPoint.setLocation(mouseEvent.getX(),mouseEvent.getY());
	}

	@Override
	public final void mousePressed(MouseEvent mouseEvent)
	{
		canvas.mode = MouseEvent.MOUSE_PRESSED;
		
		canvas.cursorPoint.setLocation(mouseEvent.getX(),mouseEvent.getY());
		// The window shifts restart at zero for every press and are handed to shiftWindow on
		// release.
		canvas.windowWidthShift = 0;
		canvas.windowCenterShift = 0;
		
		int tile = canvas.tileIndexAt(mouseEvent.getX(),mouseEvent.getY());
		
		if (tile != -1)
			canvas.main.setCurrentImage(Utils.wrapIndex(tile + canvas.offset,canvas.main.getTotalImageCount()));
		
		// This tile is looked up even when the press misses every tile, from the cursor value
		// minus offset.
		MapView currentTile = canvas.tiles[canvas.main.cursor.getValue() - canvas.offset];
		
		SelectableImage selectedTool = canvas.main.toolGroup.getSelected();
		
		if ((selectedTool == canvas.main.windowLevelTool) && (tile != -1))
		{
			canvas.setCursor(new Cursor(Cursor.MOVE_CURSOR));
			
			if (currentTile.data.image.dataset.isMonochrome())
			{
				// The drag area is a square of windowLevelSize centred on the press point, clipped
				// to the tile's image in canvas coordinates. With size 400, a press at x 300 and
				// an image spanning x 10..522 gives x1 100 and x2 500.
				int x1 = canvas.cursorPoint.x - (RadscaperSettings.windowLevelSize >> 1);
				int y1 = canvas.cursorPoint.y - (RadscaperSettings.windowLevelSize >> 1);
				int x2 = Math.min(x1 + RadscaperSettings.windowLevelSize,currentTile.x + currentTile.imageBounds.x + currentTile.imageBounds.width);
				int y2 = Math.min(y1 + RadscaperSettings.windowLevelSize,currentTile.y + currentTile.imageBounds.y + currentTile.imageBounds.height);
				
				x1 = Math.max(x1,currentTile.x + currentTile.imageBounds.x);
				y1 = Math.max(y1,currentTile.y + currentTile.imageBounds.y);
				
				int width = x2 - x1;
				int height = y2 - y1;
				
				//set up the tile being used for Window Level dragging
				canvas.dragTile = new MapView(x1,y1,
					width,height,
					canvas);
				
				// The drag area's offset inside the image, plus the zoomed zoomOrigin, gives where
				// the scaled copy starts.
				ImageFrame image = currentTile.data.image.createScaled(
					canvas.dragTile.x - currentTile.x - currentTile.imageBounds.x + Math.round(currentTile.zoomOrigin.x * canvas.zoom),
					canvas.dragTile.y - currentTile.y - currentTile.imageBounds.y + Math.round(currentTile.zoomOrigin.y * canvas.zoom),
					width,height,canvas.zoom);
				
				//set the image
				canvas.dragTile.data = new ImageUpdater(image);
				
				// The back buffer matches the drag tile, not a full tile.
				canvas.backBuffer = canvas.createImage(canvas.dragTile.width,canvas.dragTile.height);
			}
		}
		else if (selectedTool == canvas.main.panTool)
		{
			canvas.setCursor(new Cursor(Cursor.HAND_CURSOR));
			canvas.backBuffer = canvas.createImage(canvas.tiles[0].width,canvas.tiles[0].height);
		}
		else if (selectedTool == canvas.main.zoomTool)
		{
			canvas.setCursor(new Cursor(Cursor.MOVE_CURSOR));
			canvas.backBuffer = canvas.createImage(canvas.tiles[0].width,canvas.tiles[0].height);
		}
		else if (selectedTool == canvas.main.magnifierTool)
		{
			canvas.setCursor(new Cursor(Cursor.CROSSHAIR_CURSOR));
			canvas.lensImage = canvas.createImage(RadscaperSettings.magnifierSize,RadscaperSettings.magnifierSize);
			canvas.backBuffer = canvas.createImage(canvas.tiles[0].width,canvas.tiles[0].height);
			
			canvas.repaint();
		}
		else if ((selectedTool == canvas.main.measureDistanceTool) && currentTile.imageBounds.contains(mouseEvent.getX() - currentTile.x,mouseEvent.getY() - currentTile.y))
		{
			// The press must lie inside the tile's image, tested in tile-relative coordinates, and
			// the overlay starts at that point.
			canvas.overlay = new LengthMeasure(mouseEvent.getX() - currentTile.x,mouseEvent.getY() - currentTile.y,currentTile.zoomOrigin.x,currentTile.zoomOrigin.y,currentTile.imageBounds.x,currentTile.imageBounds.y,canvas.zoom,currentTile.data.image.aspectX,currentTile.data.image.aspectY);
			canvas.backBuffer = canvas.createImage(canvas.tiles[0].width,canvas.tiles[0].height);
		}
		else if ((selectedTool == canvas.main.measureEllipseTool) && currentTile.imageBounds.contains(mouseEvent.getX() - currentTile.x,mouseEvent.getY() - currentTile.y))
		{
			canvas.overlay = new EllipseArea(mouseEvent.getX() - currentTile.x,mouseEvent.getY() - currentTile.y,currentTile.zoomOrigin.x,currentTile.zoomOrigin.y,currentTile.imageBounds.x,currentTile.imageBounds.y,canvas.zoom,currentTile.data.image.aspectX,currentTile.data.image.aspectY);
			canvas.backBuffer = canvas.createImage(canvas.tiles[0].width,canvas.tiles[0].height);
		}
		else if ((selectedTool == canvas.main.measureAngleTool) && currentTile.imageBounds.contains(mouseEvent.getX() - currentTile.x,mouseEvent.getY() - currentTile.y) && (canvas.overlay == null))
		{
			// An angle starts only when no overlay is pending; a later press with isComplete(1)
			// holding takes the branch below and stores it.
			canvas.overlay = new AngleMeasure(mouseEvent.getX() - currentTile.x,mouseEvent.getY() - currentTile.y,currentTile.zoomOrigin.x,currentTile.zoomOrigin.y,currentTile.imageBounds.x,currentTile.imageBounds.y,canvas.zoom,currentTile.data.image.aspectX,currentTile.data.image.aspectY);
			canvas.backBuffer = canvas.createImage(canvas.tiles[0].width,canvas.tiles[0].height);
		}
		else if ((canvas.main.toolGroup.getSelected() == canvas.main.measureAngleTool) && (canvas.overlay != null) && canvas.overlay.isComplete(1))
		{
			canvas.overlay.setSelected(false);
			currentTile.data.measurements.addElement(canvas.overlay);
			canvas.overlay = null;
			currentTile.repaintBounds();
		}
	}
	
	@Override
	public final void mouseReleased(MouseEvent mouseEvent)
	{
		canvas.mode = MouseEvent.MOUSE_RELEASED;
		
		canvas.dragStart.setLocation(mouseEvent.getX(),mouseEvent.getY());
		
		canvas.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
		
		MapView currentTile = canvas.tiles[canvas.main.cursor.getValue() - canvas.offset];
		
		SelectableImage selectedTool = canvas.main.toolGroup.getSelected();
		
		if ((selectedTool == canvas.main.windowLevelTool) && currentTile.data.image.dataset.isMonochrome())
		{
			// Window shifts apply only for monochrome datasets, the same condition under which the
			// press built the drag tile.
			canvas.main.shiftWindow(canvas.windowWidthShift,canvas.windowCenterShift);
			canvas.dragTile = null;
			canvas.repaint();
			canvas.backBuffer = null;
		}
		else if ((selectedTool == canvas.main.zoomTool) || (selectedTool == canvas.main.panTool))
		{
			canvas.backBuffer = null;
		}
		else if (selectedTool == canvas.main.magnifierTool)
		{
			canvas.repaint();
			// The lens image exists only from press to release.
			canvas.lensImage = null;
			canvas.backBuffer = null;
		}
		else if ((selectedTool == canvas.main.measureDistanceTool) || (selectedTool == canvas.main.measureEllipseTool))
		{
			// The overlay is attached to the tile only if isComplete(0) holds when the button is
			// released.
			if ((canvas.overlay != null) && canvas.overlay.isComplete(0))
			{
				canvas.overlay.setSelected(false);
				currentTile.data.measurements.addElement(canvas.overlay);
				canvas.overlay = null;
			}
			
			currentTile.repaintBounds();
			canvas.backBuffer = null;
		}
		else if ((selectedTool == canvas.main.measureAngleTool) && (canvas.overlay != null) && !canvas.overlay.isComplete(0))
		{
			// An angle overlay that is not isComplete(0) at release is dropped, so the next press
			// starts over.
			canvas.overlay = null;
			canvas.backBuffer = null;
		}
	}
	
	@Override
	public final void mouseExited(MouseEvent mouseEvent)
	{
		canvas.main.showStatus(canvas.main.versionString);
	}
}
