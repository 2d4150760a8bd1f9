package com.zenvinix.radscaper;

import java.awt.event.MouseEvent;

/**
 * Mouse exit is handled by R, which puts back the version text.
 */
final class SeventhToolHoverListener extends R
{
    private Main main;

    SeventhToolHoverListener( Main m )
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
