package com.zenvinix.radscaper;

import java.awt.event.MouseEvent;

final class HoverUpdater extends ToolbarHoverListener {
  private Main owner;

  HoverUpdater(Main owner) {
    super(owner);
    this.owner = owner;
  }

  @Override
  public final void mouseEntered(MouseEvent mouseEvent) {
    owner.showButtonStatus(owner.windowLevelTool);
  }
}
