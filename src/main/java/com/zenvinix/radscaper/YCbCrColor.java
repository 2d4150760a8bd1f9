/*
 * Converts one YCbCr sample to clamped RGB bytes. The value 255 is stored as byte -1, so readers
 * mask with 0xff.
 */
package com.zenvinix.radscaper;

public final class YCbCrColor { //RGB from YCbCr
  public byte red;
  public byte green;
  public byte blue;

  public YCbCrColor(byte Y, byte Cb, byte Cr) { //converts one YCbCr sample
    Cb &= 0xff;
    // Byte arithmetic wraps, so 0xff becomes 127 and 0x00 becomes -128, centering chroma on zero.
    Cb -= 128;
    Cr &= 0xff;
    Cr -= 128;

    int luma = Y & 0xff;
    red = (byte) Math.max(0, Math.min(255, Math.round(luma + 1.371F * Cr))); //saturate at 0 and 255
    green = (byte) Math.max(0, Math.min(255, Math.round(luma - 0.698F * Cr - 0.336F * Cb)));
    blue = (byte) Math.max(0, Math.min(255, Math.round(luma + 1.732F * Cb)));
  }
}
