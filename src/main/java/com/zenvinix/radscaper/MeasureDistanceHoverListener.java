package com.zenvinix.radscaper;

import java.awt.event.MouseEvent;

/**
 * Only mouse entry is handled here; exit falls through to StatusHoverAdapter.
 */
final class MeasureDistanceHoverListener extends StatusHoverAdapter
{
    private Main main;

    MeasureDistanceHoverListener( Main m )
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
