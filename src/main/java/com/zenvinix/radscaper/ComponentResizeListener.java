package com.zenvinix.radscaper;

import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;

/**
 * Listens for component resizes and re-applies the main window layout.
 */
final class ComponentResizeListener implements ComponentListener {

  private Main owner;
  
  ComponentResizeListener(Main owner) {
    this.owner = owner;
  }
  
  // Re-apply layout after resize
  public final void componentResized(ComponentEvent e) {
    // Every resize re-applies the whole layout. Moves, shows and hides are ignored below.
    owner.applyLayout(true);
  }
  
  public final void componentMoved(ComponentEvent e) {}
  public final void componentShown(ComponentEvent e) {}
  public final void componentHidden(ComponentEvent e) {}
  
}
