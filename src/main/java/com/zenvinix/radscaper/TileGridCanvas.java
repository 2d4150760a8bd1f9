/*
 * Draws a grid of rows by columns image tiles on one AWT canvas and maps mouse points and frame
 * indices onto those tiles. setGrid sizes the tile array, and layoutTiles, run from the
 * constructor and fitToWindow, fills it with MapView tiles spaced by tileSize. setZoom and
 * refreshTiles then push the zoom to each tile. offset is the frame index shown in the first tile,
 * and scrollTo keeps it within the buffered frames. paint picks a drawing path from the selected
 * tool and mode, and reads mode, cursorPoint, overlay, dragTile, lensImage and backBuffer, which
 * other code in the package must set.
 */
package com.zenvinix.radscaper;

import java.awt.Canvas;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;

public final class TileGridCanvas extends Canvas {
  
  Main main;
  private Dimension canvasSize = new Dimension();
  private Dimension tileSize = new Dimension();
  long timestamp = 0;
  Point cursorPoint = new Point();
  Point dragStart = new Point();
  Point clickPoint = new Point();
  float windowWidthShift;
  float windowCenterShift;
  /**
   * Zoom shared by all tiles; setZoom keeps it between 0.05 and 8.
   */
  float zoom = 1;
  /**
   * Holds a MouseEvent id such as MOUSE_DRAGGED or MOUSE_MOVED, which paint compares to decide how
   * much to redraw.
   */
  int mode = 0;
  int rows = 0;
  int columns = 0;
  /**
   * A frame index minus offset gives its tile position, as isValidIndex and paint use it.
   */
  int offset = 0;
  MapView[] tiles;
  /**
   * Tile that is redrawn alone while the window level tool is dragged.
   */
  MapView dragTile;
  /**
   * Drawn over the current tile while measuring. paint calls it without a null check, so it must
   * be set whenever a measuring tool is dragged.
   */
  HighlightableShape overlay = null; 
  Image lensImage = null;
  /**
   * Off-screen image reused by the drag, measure and magnifier paths instead of creating one per
   * paint. The window level and measure paths use it without a null check.
   */
  Image backBuffer = null;
  
  public TileGridCanvas(Main main) {
    this.main = main;
    
    addMouseListener(new ViewerMouseListener(this));
    addMouseMotionListener(new ImageMouseHandler(this));

    // tileSize is still 0 by 0 here, so the canvas and its single tile start at zero size until
    // fitToWindow computes tileSize.
    setGrid(1, 1);
    layoutTiles();
  }

  public synchronized final void setGrid(int rows, int columns) {
    // An unchanged grid keeps its tiles. Otherwise the new array holds only nulls until
    // layoutTiles runs, so refreshTiles, setZoom and paint must not run in between.
    if(this.rows == rows && this.columns == columns) return;
    
    this.rows = rows;
    this.columns = columns;
    
    // Uses the current tileSize, so the canvas size is right only after fitToWindow has set
    // tileSize.
    canvasSize.setSize(tileSize.width * this.columns, tileSize.height * this.rows);
    setSize(canvasSize);
    
    tiles = new MapView[this.rows * this.columns];
  }
    
  private synchronized void layoutTiles() {

    canvasSize.setSize(tileSize.width * columns, tileSize.height * rows);
    setSize(canvasSize);
    
    // Fills the grid row by row: in a 2 by 2 grid of 300 by 200 tiles, tile 3 sits at (300, 200).
    // Each call makes new MapView objects, so per-tile view state starts fresh.
    for(int c = 0, r = 0, i = 0; r < rows; r++) {
      for(c = 0; c < columns && i < tiles.length; c++, i++) {
        tiles[i] = new MapView(tileSize.width * c, tileSize.height * r, tileSize, this);
      }
    }
  }
  
  public synchronized final void refreshTiles() {
    for(int c = 0, r = 0, i = 0; r < rows; r++) {
      for(c = 0; c < columns && i < tiles.length; c++, i++) {
        // Tiles must already exist from layoutTiles; each one resets its view using the shared
        // zoom.
        tiles[i].resetView(zoom);
      }
    }
  }
  
  public synchronized final int getTileCount() {
    return tiles.length;
  }

  public final boolean isValidIndex(int index) {
    // Valid indices run from offset to offset plus tile count minus 1: with offset 8 and 4 tiles,
    // 8 through 11 pass and 12 fails.
    return tiles.length > 0 && index - getOffset() >= 0 && index - getOffset() < tiles.length;
  }

  public synchronized final int getOffset() {
    return offset;
  }
  
  public synchronized final void setOffset(int offset) {
    this.offset = offset;
  }
  
  /**
   * direction 0 centres index, 1 puts it first, -1 puts it last, >1 pages forward and <-1 pages
   * back. Example: buffered frame total 20 and 4 tiles; index 10 with direction 0 gives offset 8,
   * and index 19 with direction 1 is clamped to 16.
   */
  public synchronized final void scrollTo(int index, int direction) {

    int bufferedBackward = 0, bufferedForward = 0;
    // Frames of the list entries before bufferStart are added to those of the bufferedFiles
    // entries from bufferStart on, so the upper clamp covers every frame up to the end of the
    // buffered files.
    for(int i = 0; i < main.bufferStart; i++) {
      bufferedBackward += ((ImageListEntry)main.imageList.elementAt(i)).frameCount;
    }
    for(int i = 0; i < main.bufferedFiles.length; i++) {
      bufferedForward += ((ImageListEntry)main.imageList.elementAt(i + main.bufferStart)).frameCount;
    }
    
    if(direction == 0) {
      offset = index - (getTileCount() >> 1);
    } else if(direction == 1) {
      offset = index;
    } else if(direction == -1) {
      offset = index - getTileCount() + 1;
    } else if(direction > 1) {
      offset += getTileCount();
    } else if(direction < -1) {
      offset -= getTileCount();
    }
    
    // The upper clamp runs first and the lower one last. With fewer frames than tiles, for example
    // 3 frames and 4 tiles, the offset becomes 0 rather than -1.
    offset = Math.min(offset, bufferedBackward + bufferedForward - getTileCount());
    offset = Math.max(offset, 0);
  }
  
  // Override parent so that this never clears the canvas
  public final void update(Graphics g) {
    paint(g);
  }
  
  public synchronized final void setZoom(float zoom) {
    this.zoom = zoom;
    // A request of 10 becomes 8 and 0.01 becomes 0.05; every tile then gets the clamped value.
    this.zoom = Math.min(this.zoom, 8);
    this.zoom = Math.max(this.zoom, 0.05f);
    
    for(int i = 0; i < tiles.length; i++) {
      tiles[i].applyZoom(this.zoom);
    }
  }

  public synchronized final void fitToWindow(boolean whole) {
    Dimension size = main.scrollPane.getSize();
    // Leaves a 5-pixel margin in the scroll pane. A 1005 by 805 pane split 2 by 2 gives 500 by 400
    // tiles, and a 512 by 512 image then fits at min(500/512, 400/512) = 0.78125.
    tileSize.setSize((size.width - 5) / columns, (size.height - 5) / rows);
    float fitZoom;
    fitZoom = Math.min((float)tileSize.width / main.imageWidth, (float)tileSize.height / main.imageHeight);
    fitZoom = Math.min(fitZoom, 8);
    
    // Tiles are rebuilt at the new size before the zoom is applied, so the new tiles receive it.
    layoutTiles();
    if(whole) {
      setZoom(fitZoom);
    } else {
      // Keep the current zoom relative to the zoom that fits the whole grid
      float gridZoom = Math.min(((float)size.width - 5f) / (main.imageWidth * main.cursor.getSavedColumns()), ((float)size.height - 5f) / (main.imageHeight * main.cursor.getSavedRows()));
      // gridZoom fits the image into the whole pane at the saved grid size, and scaling by fitZoom
      // / gridZoom carries the zoom over. With the pane above and a saved 4 by 4 grid, gridZoom is
      // 800/2048 = 0.390625, so a zoom of 1 becomes 2.
      gridZoom = Math.min(gridZoom, 8);
      setZoom(zoom * fitZoom / gridZoom);
    }
  }

  public synchronized final int tileIndexAt(int mouseX, int mouseY) {
    // Integer division picks the row and column: with 500 by 400 tiles in 2 columns, point (620,
    // 450) is row 1, column 1, index 3. The point must lie inside the grid, and -1 means that tile
    // holds no data.
    int index = ((mouseY / tileSize.height) * columns + (mouseX / tileSize.width));
    return tiles[index].data == null ? -1 : index;
  }

  public final void paint(Graphics g) {
    
    SelectableImage tool = main.toolGroup.getSelected();
    
    boolean measuring = (tool == main.measureDistanceTool || tool == main.measureEllipseTool || tool == main.measureAngleTool) &&
                        mode == MouseEvent.MOUSE_DRAGGED;
    // The angle tool also takes the measuring path on plain mouse movement, but only once an
    // overlay exists.
    boolean angle = tool == main.measureAngleTool && overlay != null && mode == MouseEvent.MOUSE_MOVED;
    
    // Window level drag redraws only dragTile, in full, into backBuffer and copies it to that
    // tile's position, leaving the other tiles as they were.
    if(tool == main.windowLevelTool && mode == MouseEvent.MOUSE_DRAGGED) {
      // Update entire image while dragging
      Graphics imageGraphics = backBuffer.getGraphics();
      dragTile.paintFull(imageGraphics);
      imageGraphics.dispose();
      g.drawImage(backBuffer, dragTile.x, dragTile.y, this);
      
    } else if(measuring || angle) {
      // Measuring redraws only the tile at cursor value minus offset. The overlay is then drawn on
      // top using that tile's viewport origin, image bounds and the zoom.
      int selIndex = main.cursor.getValue() - offset;
      MapView viewport = tiles[selIndex];

      Graphics imageGraphics = backBuffer.getGraphics();
      imageGraphics.clearRect(0, 0, tiles[0].width, tiles[0].height);
      viewport.paintImage(imageGraphics);

      if(tiles.length > 1) {
        viewport.paintBorder(imageGraphics, selIndex == main.cursor.getValue() - offset);
      }

      if(main.dicomInfoButton.isEnabled() && main.dicomInfoButton.isSelected()) {
        viewport.paintLabels(imageGraphics);
        viewport.paintOverlays(imageGraphics);
      }
      
      overlay.paint(imageGraphics, viewport.viewport.originX, viewport.viewport.originY, viewport.imageBounds.x, viewport.imageBounds.y, zoom);
      
      // Paint back buffer to screen
      g.drawImage(backBuffer, viewport.x, viewport.y, this);
      
    } else if(tool == main.magnifierTool && (mode == MouseEvent.MOUSE_DRAGGED || mode == MouseEvent.MOUSE_PRESSED) && lensImage != null) {

      // Source rectangle
      Rectangle src = new Rectangle(cursorPoint.x - (RadscaperSettings.magnifierSize >> 1) ,
                                    cursorPoint.y - (RadscaperSettings.magnifierSize >> 1),
                                    RadscaperSettings.magnifierSize, RadscaperSettings.magnifierSize);
      
      // Paint the lens image if magnifying
      Graphics lensGraphics = lensImage.getGraphics();
      // The lens is built from a magnifierSize square centred on cursorPoint: size 100 at cursor
      // (250, 300) gives source (200, 250, 100, 100). Each tile then copies the part of that
      // square it covers into the lens.
      lensGraphics.clearRect(0, 0, RadscaperSettings.magnifierSize, RadscaperSettings.magnifierSize);
      
      for(int i = 0; i < tiles.length; i++) {
        tiles[i].paintRegion(lensGraphics, src);
      }
      
      lensGraphics.setColor(Color.white);
      // Subtracting 1 from width and height keeps the one-pixel white frame inside the lens image.
      lensGraphics.drawRect(0, 0, lensImage.getWidth(null) - 1, lensImage.getHeight(null) - 1);
      
      Graphics imageGraphics = backBuffer.getGraphics();

      for(int i = 0; i < tiles.length; i++) {
        
        // While dragging, a tile is skipped unless it touches the lens square now or did on the
        // previous pass. needsRepaint records the previous pass, so the tile is redrawn once more
        // to erase the lens after it moves away. A press redraws every tile.
        if(mode == MouseEvent.MOUSE_DRAGGED && (!tiles[i].needsRepaint && !tiles[i].intersects(src))) {
          continue;
        }
        
        if(mode == MouseEvent.MOUSE_DRAGGED) {
          tiles[i].needsRepaint = tiles[i].intersects(src);
        }
        
        imageGraphics.clearRect(0, 0, tiles[0].width, tiles[0].height);
        tiles[i].paintImage(imageGraphics);
        tiles[i].paintCentered(imageGraphics, lensImage, cursorPoint);
        g.drawImage(backBuffer, tiles[i].x, tiles[i].y, this);
      }
      
    } else if(tool == main.zoomTool || tool == main.panTool) {

      Graphics imageGraphics;
      
      // A zoom or pan drag reuses backBuffer; otherwise a new tile-sized image is created on each
      // paint. One buffer serves all tiles because layoutTiles gives every tile tileSize, and
      // clearing it before each tile stops the previous tile from showing through.
      if(mode == MouseEvent.MOUSE_DRAGGED && backBuffer != null) {
        
        imageGraphics = backBuffer.getGraphics();
        
        for(int i = 0; i < tiles.length; i++) {
    
          imageGraphics.clearRect(0, 0, tiles[0].width, tiles[0].height);
          tiles[i].paintImage(imageGraphics);
    
          if(tiles.length > 1) {
            // Borders appear only when there is more than one tile, and the tile at cursor value
            // minus offset is marked as the current one.
            tiles[i].paintBorder(imageGraphics, i == main.cursor.getValue() - offset);
          }
  
          // Labels and overlays are drawn only while the info button is both enabled and selected.
          if(main.dicomInfoButton.isEnabled() && main.dicomInfoButton.isSelected()) {
            tiles[i].paintLabels(imageGraphics);
            tiles[i].paintOverlays(imageGraphics);
          }
          
          // Paint back buffer to screen
          g.drawImage(backBuffer, tiles[i].x, tiles[i].y, this);
        }
        
      } else {

        Image imageBuffer = createImage(tiles[0].width, tiles[0].height);
        imageGraphics = imageBuffer.getGraphics();
        
        for(int i = 0; i < tiles.length; i++) {
          
          imageGraphics.clearRect(0, 0, tiles[0].width, tiles[0].height);
          tiles[i].paintImage(imageGraphics);
    
          if(tiles.length > 1) {
            tiles[i].paintBorder(imageGraphics, i == main.cursor.getValue() - offset);
          }
          
          if(main.dicomInfoButton.isEnabled() && main.dicomInfoButton.isSelected()) {
            tiles[i].paintLabels(imageGraphics);
            tiles[i].paintOverlays(imageGraphics);
          }
          
          // Paint buffer to screen
          g.drawImage(imageBuffer, tiles[i].x, tiles[i].y, this);
        }
      }     
      
    } else {

      // Any other tool gets the same full redraw as the zoom and pan path when not dragging, into
      // a new buffer on each paint.
      Image imageBuffer = createImage(tiles[0].width, tiles[0].height);
      Graphics imageGraphics = imageBuffer.getGraphics();
      
      for(int i = 0; i < tiles.length; i++) {
        
        imageGraphics.clearRect(0, 0, tiles[0].width, tiles[0].height);
        tiles[i].paintImage(imageGraphics);

        if(tiles.length > 1) {
          tiles[i].paintBorder(imageGraphics, i == main.cursor.getValue() - offset);
        }

        if(main.dicomInfoButton.isEnabled() && main.dicomInfoButton.isSelected()) {
          tiles[i].paintLabels(imageGraphics);
          tiles[i].paintOverlays(imageGraphics);
        }
        
        // Paint buffer to screen
        g.drawImage(imageBuffer, tiles[i].x, tiles[i].y, this);
      }     
      
      
    }
  }
}
