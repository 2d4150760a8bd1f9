/*
 * Base for image frames that opt out of buffering, scaling and windowing. Each of these overrides
 * is final and empty, and createScaled always returns null.
 */
package com.zenvinix.radscaper;

public abstract class AbstractImage extends ImageFrame {
  protected AbstractImage(DicomDataset ds, int frame, Main view) { super(ds, frame, view); }

  @Override
  public final void initBuffers() {}

  @Override
  public final ImageFrame createScaled(int x, int y, int w, int h, float scale) { return null; }

  @Override
  public final void adjustWindow(float widthShift, float centerShift) {}

  @Override
  public final void shiftWindow(float widthStep, float centerStep) {}
}
