package com.zenvinix.radscaper;

import java.awt.event.MouseEvent;

/**
 * Mouse exit is handled by StatusHoverAdapter, which puts back the version text.
 */
final class MeasureEllipseHoverListener extends StatusHoverAdapter
{
    private Main main;

    MeasureEllipseHoverListener( Main m )
    {
        super(m);
        main = m;
    }

    /* Shows the hint of the ellipse tool while the mouse is over it. */
    public final void mouseEntered( MouseEvent ignore )
    {
        main.showButtonStatus(main.measureEllipseTool);
    }
}
