/*
 * Toggles cine playback from one button. A playing thread is suspended and the speed bar disabled,
 * while a paused one is resumed and the bar enabled. The controls are refreshed afterwards.
 */
package com.zenvinix.radscaper;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class CineToggleListener implements ActionListener {
  private Main owner;

  CineToggleListener(Main newParent) { owner = newParent; }

  @Override
  public final void actionPerformed(ActionEvent e) {
    if (!owner.cineThread.isSuspended()) { //currently playing
      owner.cineThread.setSuspended(true); //pause it
      owner.cineSpeedBar.setEnabled(false);
    }
    else { //currently paused
      // setSuspended also wakes the waiting thread, so playback steps at once.
      owner.cineThread.setSuspended(false); //resume
      owner.cineSpeedBar.setEnabled(true);
    }
    owner.updateControls();
  }
}
