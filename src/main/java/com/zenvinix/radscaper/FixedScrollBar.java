/*
 * Builds a horizontal scroll bar with value 12, extent 1 and range 1 to 21, and reports its
 * current size as its preferred size.
 */
package com.zenvinix.radscaper;

import java.awt.Dimension;

import javax.swing.JScrollBar;

public final class FixedScrollBar extends JScrollBar
{

public FixedScrollBar ( int orientation, int unitIncrement )
{
super ( JScrollBar.HORIZONTAL, 12, 1, 1, 21 );
}

@Override
public final Dimension getPreferredSize ()
{
return getSize();
}

}
