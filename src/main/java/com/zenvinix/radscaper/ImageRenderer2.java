package com.zenvinix.radscaper;

public abstract class ImageRenderer2 {
  public Object buffer = null;
  public int pixelCount = 0;

  public ImageInfo info = null;
  public TileOrientation state = null;
  protected boolean dirty = false;

  public abstract void setActive(boolean active);

  protected abstract void moveLeft();

  protected abstract void moveRight();

  public abstract void moveUp();

  public abstract void moveDown();

  public abstract void reset();

  public abstract void fill();

  public abstract int currentValue();

  public abstract int nextValue();

  public abstract int getValue(int i);

  public abstract void setValue(int offset, int value);

  protected ImageRenderer2(ImageInfo info) {
    this.info = info;
    pixelCount = this.info.width * this.info.height; //dimensions
    state = new TileOrientation(TileOrientation.IDENTITY, this.info.width, this.info.height); //based on raw data
  }

  public int getValueAt(int x, int y) { return getValue(x + y * info.width); } //2D convenience method

  public final void applyState() { //apply current orientation to the image
    if (state.matrixEquals(TileOrientation.IDENTITY)) return; //no change
    else if (state.matrixEquals(TileOrientation.ROTATE_90))
      if (info.width == info.height) { reset(); moveDown(); } //square tiles
      else moveLeft();
    else if (state.matrixEquals(TileOrientation.ROTATE_270))
      if (info.width == info.height) { reset(); moveUp(); } //square tiles
      else moveRight();
    else if (state.matrixEquals(TileOrientation.ROTATE_180))
      if (info.width == info.height) { reset(); fill(); } //square tiles
      else { moveLeft(); moveLeft(); } //treated like two consecutive rotations
    else if (state.matrixEquals(TileOrientation.MIRROR_X)) moveUp();
    else if (state.matrixEquals(TileOrientation.MIRROR_Y)) moveDown();
    else if (state.matrixEquals(TileOrientation.TRANSPOSE))
      if (info.width == info.height) reset(); //square tiles
      else { moveLeft(); moveDown(); } //a left turn, then mirrored in Y
    else if (state.matrixEquals(TileOrientation.ANTI_TRANSPOSE))
      if (info.width == info.height) fill(); //square tiles
      else { moveLeft(); moveUp(); } //a left turn, then mirrored in X
  }
}
