package com.zenvinix.radscaper;

public final class YCbCrColor { //RGB from YCbCr
  public byte red;
  public byte green;
  public byte blue;

  public YCbCrColor(byte Y, byte Cb, byte Cr) { //converts one YCbCr sample
    Cb &= 0xff;
    Cb -= 128;
    Cr &= 0xff;
    Cr -= 128;

    red = (byte) Math.round(Y + 1.371F * Cr);
    green = (byte) Math.round(Y - 0.698F * Cr - 0.336F * Cb);
    blue = (byte) Math.round(Y + 1.732F * Cb);
  }
}
