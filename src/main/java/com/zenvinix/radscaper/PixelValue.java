package com.zenvinix.radscaper;

public final class PixelValue {
  public int tag;
  public int index;
  public int count;

  PixelValue(int tag, int index, int count, boolean asStrictIndex) {
    this.tag = tag;
    this.index = index;
    this.count = count;
  }
}
