package com.zenvinix.radscaper;

import java.awt.event.MouseEvent;

/**
 * Only mouse entry is handled here; exit falls through to R.
 */
final class FourthToolHoverListener extends R
{
    private Main main;

    FourthToolHoverListener( Main m )
    {
        super(m);
        main = m;
    }

    /* Shows the hint of the distance tool while the mouse is over it. */
    public final void mouseEntered( MouseEvent ignore )
    {
        main.showButtonStatus(main.measureDistanceTool);
    }
}
