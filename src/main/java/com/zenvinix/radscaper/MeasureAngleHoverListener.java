package com.zenvinix.radscaper;

import java.awt.event.MouseEvent;

final class MeasureAngleHoverListener extends StatusHoverAdapter
{
    private Main main;

    MeasureAngleHoverListener( Main m )
    {
        // StatusHoverAdapter keeps its own Main reference private, so this class stores it again.
        super(m);
        main = m;
    }

    /* Shows the hint of the angle tool while the mouse is over it. */
    public final void mouseEntered( MouseEvent ignore )
    {
        main.showButtonStatus(main.measureAngleTool);
    }
}
