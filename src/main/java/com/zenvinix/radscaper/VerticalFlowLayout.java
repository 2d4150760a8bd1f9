/*
 * Lays visible components out top to bottom in the order they were added, starting a new column to
 * the right when the next one would pass the container's usable height. layoutContainer sizes each
 * component, finds the column breaks and hands each finished run to layoutColumn for placement.
 * The two size methods report a single column holding everything. hgap and vgap are kept in local
 * fields that the setters also pass on to FlowLayout.
 */
package com.zenvinix.radscaper;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Insets;
import java.io.Serializable;

public final class VerticalFlowLayout extends FlowLayout implements Serializable {

  private int hgap = 5;
  private int vgap = 5;
  private boolean fillWidth = true;
  /**
   * fillWidth starts true and stretchLast false, and nothing in the class reassigns them, so each
   * visible component gets the full inner width and the last one keeps its preferred height.
   */
  private boolean stretchLast = false;

  // Just a left-aligned column
  public VerticalFlowLayout() {
    this(FlowLayout.LEFT, 5, 5, true, false);
  }

  private VerticalFlowLayout(int alignment, int hgap, int vgap, boolean fillWidth, boolean last) {
    this.setAlignment(FlowLayout.LEFT);
  }

  public final int getHgap() {
    return hgap;
  }

  public final void setHgap(int hgap) {
    super.setHgap(hgap);
    this.hgap = hgap;
  }

  public final int getVgap() {
    return vgap;
  }

  public final void setVgap(int vgap) {
    super.setVgap(vgap);
    this.vgap = vgap;
  }

  public final Dimension preferredLayoutSize(Container target) {

    Dimension dim = new Dimension(0, 0);

    for(int i = 0; i < target.getComponentCount(); i++) {
      Component c;
      if((c = target.getComponent(i)).isVisible()) {
        Dimension d = c.getPreferredSize();
        dim.width = Math.max(dim.width, d.width);
        // The gap test uses the component index, so a gap comes before every visible component
        // except component 0. Three visible 20-pixel components with vgap 5 and no insets give
        // 20+5+20+5+20 plus 10 for the outer gaps, which is 80.
        if(i > 0) {
          dim.height += vgap;
        }
        dim.height += d.height;
      }
    }

    Insets insets = target.getInsets();
    dim.width += insets.left + insets.right + hgap * 2;
    dim.height += insets.top + insets.bottom + vgap * 2;

    return dim;
  }

  public final Dimension minimumLayoutSize(Container target) {
    Dimension dim = new Dimension(0, 0);

    for(int i = 0; i < target.getComponentCount(); i++) {
      Component c;
      if((c = target.getComponent(i)).isVisible()) {
        Dimension d = c.getMinimumSize();
        dim.width = Math.max(dim.width, d.width);
        if(i > 0) {
          dim.height += vgap;
        }
        dim.height += d.height;
      }
    }
    Insets insets = target.getInsets();
    dim.width += insets.left + insets.right + hgap * 2;
    dim.height += insets.top + insets.bottom + vgap * 2;

    return dim;
  }

  private void layoutColumn(Container target, int x, int y, int colWidth, int extra, int start,
      int end) {

    int align = getAlignment();
    // Alignment moves the whole run down: CENTER by half the unused height and RIGHT by all of it,
    // while the LEFT set in the constructor keeps it at the top.
    if(align == FlowLayout.CENTER) {
      y += extra / 2;
    }
    if(align == FlowLayout.RIGHT) {
      y += extra;
    }

    for(int i = start; i < end; i++) {
      Component c;
      Dimension d = (c = target.getComponent(i)).getSize();
      if(c.isVisible()) {
        // Centres each component in the column width; with fillWidth the widths match, so the
        // offset is 0.
        c.setLocation(x + (colWidth - d.width) / 2, y);
        y += vgap + d.height;
      }
    }
  }

  public final void layoutContainer(Container target) {
    Insets insets = target.getInsets();
    int maxheight = target.getSize().height - (insets.top + insets.bottom + vgap * 2);
    int colWidth = target.getSize().width - (insets.left + insets.right + hgap * 2);
    int nmembers = target.getComponentCount();
    int x = insets.left + hgap, y = 0;
    int colw = 0, start = 0;

    for(int i = 0; i < nmembers; i++) {
      Component c;
      if((c = target.getComponent(i)).isVisible()) {
        Dimension d = c.getPreferredSize();
        if(stretchLast && i == nmembers - 1) {
          d.height = Math.max(maxheight - y, c.getPreferredSize().height);
        }
        if(fillWidth) {
          c.setSize(colWidth, d.height);
          d.width = colWidth;
        } else {
          c.setSize(d.width, d.height);
        }

        // A component that would pass maxheight closes the column. With maxheight 100, vgap 5 and
        // three 40-pixel components, y goes 40, then 85, then 125 overflows. The first two are
        // placed with 15 spare pixels, and the third starts a new column at y = 40.
        if(y + d.height > maxheight) {
          layoutColumn(target, x, insets.top + vgap, colw, maxheight - y, start, i);
          y = d.height;
          x += hgap + colw;
          colw = d.width;
          start = i;
        } else {
          if(y > 0) {
            y += vgap;
          }
          y += d.height;
          colw = Math.max(colw, d.width);
        }
      }
    }
    // The last run, from the final break to the end, is placed after the loop.
    layoutColumn(target, x, insets.top + vgap, colw, maxheight - y, start, nmembers);
  }
}
