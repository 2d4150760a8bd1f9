package com.zenvinix.radscaper;

import java.awt.event.MouseEvent;

/**
 * Mouse exit is handled by StatusHoverAdapter, which puts back the version text.
 */
final class RightRotateHoverListener extends StatusHoverAdapter
{
    private Main main;

    RightRotateHoverListener( Main m )
    {
        super(m);
        main = m;
    }

    /* Shows the hint of the right rotate button while the mouse is over it. */
    public final void mouseEntered( MouseEvent ignore )
    {
        main.showButtonStatus(main.rightRotateButton);
    }
}
