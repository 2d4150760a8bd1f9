/*
 * Decodes 16-bit single-sample frames: raw values go into a short store, while rendering uses a
 * byte bitmap. sampleAt reads each little-endian pair and aligns its stored bits, and toIndex
 * folds values into 0..65535.
 */
package com.zenvinix.radscaper;

public final class ShortImage extends ImageRenderer { //16-bit short indexed color (image)
  public ShortImage(DicomDataset ds, int frame, Main view) { super(ds, frame, view); }

  @Override
  public final int getByteCount() { return columns * rows << 2; }

  @Override
  protected final void configure() {
    ImageInfo info = new ImageInfo(columns, rows, dataset.getInt(0x280103) == 1);
    renderState = new ByteBitmap(info);
    imageData = new ShortPixels(info);
  }

  @Override
  protected final int getMinIndex() { return Short.MIN_VALUE; }

  @Override
  protected final int getMaxIndex() { return Short.MAX_VALUE; }

  @Override
  protected final int toIndex(int val) { return ((short) val) & 0xffff; }

  @Override
  protected final int sampleAt(byte[] data, int i) {
    // Pixel i spans bytes 2i and 2i+1, low byte first, so 0x34 then 0x12 reads as 0x1234.
    int val = ((data[i << 1] & 0xff) | (data[(i << 1) + 1] & 0xff) << 8) & 0xffff; //little-endian
    if (imageData.info.signed) val = (short) val; //sign-extend pixel value
    return val << bitShift >> bitOffset; //align stored bits
  }

  @Override
  public final ImageFrame createScaled(int x, int y, int w, int h, float scale) {
    ShortImage result = new ShortImage(dataset, frameIndex, viewer);
    result.copyScaledFrom(x, y, w, h, scale, this);
    return result;
  }
}
