/*
 * Holds the mutable size and signedness of a bitmap.
 */
package com.zenvinix.radscaper;

public final class ImageInfo {
  public int width = 0;
  public int height = 0;
  public boolean signed = false;
  public boolean hasNegativeValues = false;

  public ImageInfo(int width, int height, boolean signed) {
    this.width = width;
    this.height = height;
    this.signed = signed;
  }

  /**
   * Exchanges the two sides, e.g. 512x256 becomes 256x512.
   */
  public final void swap() { int saved = width; width = height; height = saved; }

  public final boolean isSquare() { return width == height; }

  public final int area() { return width * height; }
}
