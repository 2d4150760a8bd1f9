package com.zenvinix.radscaper;

import java.util.Iterator;
import java.util.concurrent.ConcurrentLinkedQueue;

public final class PixelQueue extends ConcurrentLinkedQueue {
  public final synchronized boolean enqueue(PixelValue pe) {
    return super.add(pe);
  }

  @Override
  public final synchronized PixelValue poll() { return (PixelValue) super.poll(); }

  public final synchronized boolean containsIndex(int tag) {
    Iterator queue = iterator();
    while (queue.hasNext())
      if (((PixelValue) queue.next()).tag == tag) return true;
    return false;
  }

  @Override
  public final synchronized boolean add(Object pe) { return enqueue((PixelValue) pe); }
}
