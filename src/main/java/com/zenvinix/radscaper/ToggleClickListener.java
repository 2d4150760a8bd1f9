/*
 * Selects the image toggle when it is clicked while enabled and unselected; clicks on a selected
 * or disabled toggle change nothing, so it never deselects.
 */
package com.zenvinix.radscaper;

import java.awt.event.MouseEvent;

final class ToggleClickListener extends HoverMouseListener {

  private SelectableImage toggle;
  
  ToggleClickListener(SelectableImage toggle, ImageButton parent) {
    super(parent);
    this.toggle = toggle;
  }
  
  public final void mouseClicked(MouseEvent e) {
    if(!toggle.isEnabled() || toggle.isSelected()) return;
    toggle.setSelected(true);
  }
}
