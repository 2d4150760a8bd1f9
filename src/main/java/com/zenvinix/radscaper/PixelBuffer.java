package com.zenvinix.radscaper;

public abstract class PixelBuffer {
  public Object buffer = null;
  public int pixelCount = 0;

  public ImageInfo info = null;
  public TileOrientation orientation = null;
  protected boolean inverted = false;

  public abstract void setInverted(boolean invert);

  protected abstract void rotateLeft();

  protected abstract void rotateRight();

  public abstract void mirrorX();

  public abstract void mirrorY();

  public abstract void transpose();

  public abstract void antiTranspose();

  public abstract int getMinValue();

  public abstract int getMaxValue();

  public abstract int getValue(int i);

  public abstract void setValue(int offset, int value);

  protected PixelBuffer(ImageInfo info) {
    this.info = info;
    pixelCount = this.info.width * this.info.height; //dimensions
    orientation = new TileOrientation(TileOrientation.IDENTITY, this.info.width, this.info.height); //based on raw data
  }

  public int getValueAt(int x, int y) { return getValue(x + y * info.width); } //2D convenience method

  public final void applyOrientation() { //apply current orientation to the image
    if (orientation.matrixEquals(TileOrientation.IDENTITY)) return; //no change
    else if (orientation.matrixEquals(TileOrientation.ROTATE_90))
      if (info.width == info.height) { transpose(); mirrorY(); } //square tiles
      else rotateLeft();
    else if (orientation.matrixEquals(TileOrientation.ROTATE_270))
      if (info.width == info.height) { transpose(); mirrorX(); } //square tiles
      else rotateRight();
    else if (orientation.matrixEquals(TileOrientation.ROTATE_180))
      if (info.width == info.height) { transpose(); antiTranspose(); } //square tiles
      else { rotateLeft(); rotateLeft(); } //treated like two consecutive rotations
    else if (orientation.matrixEquals(TileOrientation.MIRROR_X)) mirrorX();
    else if (orientation.matrixEquals(TileOrientation.MIRROR_Y)) mirrorY();
    else if (orientation.matrixEquals(TileOrientation.TRANSPOSE))
      if (info.width == info.height) transpose(); //square tiles
      else { rotateLeft(); mirrorY(); } //a left turn, then mirrored in Y
    else if (orientation.matrixEquals(TileOrientation.ANTI_TRANSPOSE))
      if (info.width == info.height) antiTranspose(); //square tiles
      else { rotateLeft(); mirrorX(); } //a left turn, then mirrored in X
  }
}
