/*
 * Hides the given about window when the user closes it, rather than disposing of it.
 */
package com.zenvinix.radscaper;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

final class CloseHandler extends WindowAdapter {
  private AboutFrame frame;

  CloseHandler(AboutFrame intro) {
    super();
    frame = intro;
  }

  @Override
  public final void windowClosing(WindowEvent e) {
    frame.setVisible(false);
  }
}
