/*
 * Queue of load requests. Enqueue, poll, index lookup and add are synchronized on the queue, so
 * containsIndex scans without those calls changing it meanwhile.
 */
package com.zenvinix.radscaper;

import java.util.Iterator;
import java.util.concurrent.ConcurrentLinkedQueue;

public final class LoadQueue extends ConcurrentLinkedQueue {
  public final synchronized boolean enqueue(LoadRequest request) {
    return super.add(request);
  }

  @Override
  public final synchronized LoadRequest poll() { return (LoadRequest) super.poll(); }

  public final synchronized boolean containsIndex(int fileIndex) {
    Iterator queue = iterator();
    while (queue.hasNext())
      if (((LoadRequest) queue.next()).fileIndex == fileIndex) return true;
    return false;
  }

  /**
   * add goes through enqueue, so any object that is not a LoadRequest fails with a
   * ClassCastException.
   */
  @Override
  public final synchronized boolean add(Object request) { return enqueue((LoadRequest) request); }
}
