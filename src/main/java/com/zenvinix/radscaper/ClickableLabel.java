package com.zenvinix.radscaper;

import java.awt.Color;
import java.awt.Label;

/**
 * Label that reacts to the mouse. Holds a reference to the main window
 * and a key string for its listener.
 */
public final class ClickableLabel extends Label {
  
  static final Color NORMAL_COLOR = Color.white;
  static final Color HIGHLIGHT_COLOR = Color.cyan;
  
  Main owner;
  String key;
  
  public ClickableLabel(Main owner, String text, String key) {
    setText(text);
    this.owner = owner;
    this.key = key;
    // Mouse handling is delegated to LinkLabelListener, which receives this label and through it
    // the owner and key.
    addMouseListener(new LinkLabelListener(this));
  }
}
