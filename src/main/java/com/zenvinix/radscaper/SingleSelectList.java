package com.zenvinix.radscaper;

import java.util.Vector;

public final class SingleSelectList extends Vector { //one item selectable at a time
  public final void select(SelectableImage target) { //enforcing rule
    target.setSelected(true);
    for (int i = 0; i < size(); i++) { //others
      SelectableImage item = (SelectableImage) elementAt(i);
      if (item != target) item.setSelected(false);
    }
  }

  public final SelectableImage getSelected() {
    for (int i = 0; i < size(); i++) { //look
      SelectableImage item = (SelectableImage) elementAt(i);
      if (item.isSelected()) return item; //for current
    }
    return null;
  }
}
