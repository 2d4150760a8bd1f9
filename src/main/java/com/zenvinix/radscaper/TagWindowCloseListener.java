/*
 * Hides the tag window when it is closed and deselects the tag window button, so the button
 * matches the window's visibility.
 */
package com.zenvinix.radscaper;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Listener to close tag window.
 */
final class TagWindowCloseListener extends WindowAdapter {
  
  private Main owner;
  
  TagWindowCloseListener(Main owner) {
    this.owner = owner;
  }
  
  // Close tag window
  public final void windowClosing(WindowEvent e) {
    owner.tagWindow.setVisible(false);
    owner.tagWindowButton.setSelected(false);
  }
}
