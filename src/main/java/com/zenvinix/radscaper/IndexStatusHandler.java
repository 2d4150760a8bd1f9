/*
 * Shows a hint about choosing an image by index in the owner's status line when the pointer enters
 * the watched component.
 */
package com.zenvinix.radscaper;

import java.awt.event.MouseEvent;

final class IndexStatusHandler extends StatusHoverAdapter {
  private Main owner;

  IndexStatusHandler(Main owner) {
    super(owner);
    this.owner = owner;
  }

  @Override
  public final void mouseEntered(MouseEvent mouseEvent) { owner.showStatus("Select Image by Index"); }
}
