/*
 * Turns each mouse wheel event into a step of the image scroll bar, except while cine autoplay
 * runs.
 */
package com.zenvinix.radscaper;

import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;

// Mouse wheel listener
final class MouseWheelScroller implements MouseWheelListener {
  
  private Main owner;
  
  MouseWheelScroller(Main owner) {
    this.owner = owner;
  }
  
  public final void mouseWheelMoved(MouseWheelEvent e) {
    // Ignore the wheel while cine plays
    if(owner.cineThread.isAutoPlay()) return;
    
    int units = 1;
    // Only the sign of the wheel movement is kept, so one event moves one step however far the
    // wheel turned; other scroll types keep the default of 1.
    if(e.getScrollType() == MouseWheelEvent.WHEEL_UNIT_SCROLL) {
      units = e.getUnitsToScroll() > 0 ? 1 : -1;
    } else if(e.getScrollType() == MouseWheelEvent.WHEEL_BLOCK_SCROLL) {
      units = e.getWheelRotation() > 0 ? 1 : -1;
    }
    // With unit increment 1 and mouseWheelSpeed 3, each positive notch moves the bar 3.
    owner.imageScrollBar.setValue(owner.imageScrollBar.getValue() + 
                                  units * owner.imageScrollBar.getUnitIncrement() * RadscaperSettings.mouseWheelSpeed);
  }
}
