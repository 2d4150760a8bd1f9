/*
 * Decodes 8-bit single-sample frames. configure sizes two byte bitmaps from columns, rows and the
 * dataset's signedness flag, sampleAt turns each stored byte into an aligned value, and toIndex
 * folds that value into 0..255.
 */
package com.zenvinix.radscaper;

public final class ByteImage extends ImageRenderer { //unsigned byte indexed color (gray photo)
  public ByteImage(DicomDataset ds, int frame, Main view) { super(ds, frame, view); }

  @Override
  public final int getByteCount() { return columns * rows * 3; }

  @Override
  protected final void configure() {
    ImageInfo info = new ImageInfo(columns, rows, dataset.getInt(0x280103) == 1);
    renderState = new ByteBitmap(info);
    imageData = new ByteBitmap(info);
  }

  @Override
  protected final int getMinIndex() { return Byte.MIN_VALUE; }

  @Override
  protected final int getMaxIndex() { return Byte.MAX_VALUE; }

  /**
   * Maps the signed range onto unsigned indices, e.g. -1 becomes 255, -128 becomes 128 and 127
   * stays 127.
   */
  @Override
  protected final int toIndex(int val) { return ((byte) val) & 0xff; }

  @Override
  protected final int sampleAt(byte[] data, int i) {
    int val = data[i] & 0xff; //unsigned byte
    if (imageData.info.signed) val = (byte) val; //sign-extend
    return val << bitShift >> bitOffset; //align stored bits
  }

  @Override
  public final ImageFrame createScaled(int x, int y, int w, int h, float scale) {
    ByteImage result = new ByteImage(dataset, frameIndex, viewer);
    result.copyScaledFrom(x, y, w, h, scale, this);
    return result;
  }
}
