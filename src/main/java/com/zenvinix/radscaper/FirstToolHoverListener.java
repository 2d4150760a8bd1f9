package com.zenvinix.radscaper;

import java.awt.event.MouseEvent;

/**
 * Mouse exit is handled by R, which puts back the version text.
 */
final class FirstToolHoverListener extends R
{
    private Main main;

    FirstToolHoverListener( Main m )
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
