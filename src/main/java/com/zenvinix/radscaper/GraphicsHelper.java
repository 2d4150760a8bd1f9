/*
 * Holds a shared default font and paired conversions between image and screen coordinates.
 */
package com.zenvinix.radscaper;

import java.awt.Font;

public abstract class GraphicsHelper {
  protected static final Font defaultFont = new Font("Helvetica", Font.PLAIN, 12);

  /**
   * fromScreen undoes this, so scale must be nonzero: with offset 10, center 100 and scale 2,
   * image 30 maps to 140 and back to 30.
   */
  protected static int toScreen(int v, float offset, int center, float scale) { //image to screen coordinates
    return Math.round((v - offset) * scale + center);
  }

  protected static int fromScreen(int v, float offset, int center, float scale) { //screen to image coordinates
    return Math.round((v - center) / scale + offset);
  }
}
