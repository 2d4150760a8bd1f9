/*
 * Shows a hint about setting the column count in the owner's status line when the pointer enters
 * the watched component.
 */
package com.zenvinix.radscaper;

import java.awt.event.MouseEvent;

final class ColumnsStatusHandler extends StatusHoverAdapter {
  private Main owner;

  ColumnsStatusHandler(Main owner) {
    super(owner);
    this.owner = owner;
  }

  @Override
  public final void mouseEntered(MouseEvent mouseEvent) { owner.showStatus("Set Number of Columns"); }
}
