/*
 * Maps the cine speed scroll bar onto playback direction and frame delay: the middle is slowest,
 * both ends are fastest, and values above the middle play forward.
 */
package com.zenvinix.radscaper;

import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;

final class CineSpeedListener implements AdjustmentListener {

  private Main owner;

  CineSpeedListener(Main owner) {
    this.owner = owner;
  }
          
  // Scroll bar listener to play cine
  public final void adjustmentValueChanged(AdjustmentEvent e) {
    owner.cineThread.setForward(owner.cineSpeedBar.getValue() > (owner.cineSpeedBar.getMaximum() - 1) >> 1);
    int mid = (owner.cineSpeedBar.getMaximum() - 1) >> 1;
    double val = owner.cineSpeedBar.getValue() - mid;
    // With maximum 101 and mid 50, value 100 gives a 100 ms delay, 50 gives 982 ms and 0 gives 82
    // ms.
    val = val > 0 ? val / mid : (1 - val) / mid;
    val = Math.round(1000.0 - val * 900.0);
    owner.cineThread.setDelay((long)val);
  }
}
