/*
 * Wraps an already decoded BufferedImage as an ImageFrame. load passes the raster's raw bytes to
 * processBytes, takes the pixel spacing from RadscaperSettings and resets the display state to the
 * image's own size. Windowing, scaling and monochrome handling are switched off by overrides that
 * do nothing or return fixed values.
 */
package com.zenvinix.radscaper;

import java.awt.image.BufferedImage;
import java.awt.image.DataBufferByte;

public abstract class BitmapTile extends ImageFrame {

  private BufferedImage image = null;
  private int baseWidth = 0, baseHeight = 0;

  protected BitmapTile(BufferedImage image, Main main) {
    super(null, 0, main);
    this.image = image;
    baseWidth = columns = image.getWidth();
    baseHeight = rows = image.getHeight();    
  }
  
  public final void initBuffers() {}

  public final ImageFrame createScaled(int x, int y, int width, int height, float scale) { return null; }
  
  public final void adjustWindow(float widthShift, float centerShift) {}
  
  public final void shiftWindow(float widthStep, float centerStep) {}

  public final void load() {
    configure();

    // The cast needs a byte-backed raster. The image reference is dropped right after, so load can
    // run only once.
    processBytes(((DataBufferByte) image.getRaster().getDataBuffer()).getData());
    image = null;

    aspectX = RadscaperSettings.horizontalSpacing;
    aspectY = RadscaperSettings.verticalSpacing;
  
    applyDisplayState();
  }
  
  public final void applyDisplayState() {
    columns = baseWidth;
    rows = baseHeight;
    
    imageData.orientation.transpose();
    imageData.applyOrientation();
    imageData.orientation.setMatrix(TileOrientation.IDENTITY);

    invertedMonochrome = false;
    
    updateImage();
  }
  
  public final boolean isInvertedMonochrome() {
    return false;
  }

  public final int getColumns() {
    return baseWidth;
  }
  
  public final int getRows() {
    return baseHeight;
  }
  
  public final boolean isMonochrome() {
    return false;
  }
}
