/*
 * Carries one file load: the file index plus the buffer start and size.
 */
package com.zenvinix.radscaper;

public final class LoadRequest {
  public int fileIndex;
  public int bufferStart;
  public int bufferSize;

  LoadRequest(int fileIndex, int bufferStart, int bufferSize, boolean forward) {
    this.fileIndex = fileIndex;
    this.bufferStart = bufferStart;
    this.bufferSize = bufferSize;
  }
}
