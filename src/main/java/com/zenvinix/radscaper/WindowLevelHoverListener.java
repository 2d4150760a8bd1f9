/*
 * Passes the window-level tool to Main.showButtonStatus when the pointer enters;
 * StatusHoverAdapter's mouseExited shows versionString again.
 */
package com.zenvinix.radscaper;

import java.awt.event.MouseEvent;

final class WindowLevelHoverListener extends StatusHoverAdapter {
  private Main owner;

  WindowLevelHoverListener(Main owner) {
    super(owner);
    this.owner = owner;
  }

  @Override
  public final void mouseEntered(MouseEvent mouseEvent) {
    owner.showButtonStatus(owner.windowLevelTool);
  }
}
