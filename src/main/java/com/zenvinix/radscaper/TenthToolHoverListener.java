package com.zenvinix.radscaper;

import java.awt.event.MouseEvent;

/**
 * Only mouse entry is handled here; exit falls through to R.
 */
final class TenthToolHoverListener extends R
{
    private Main main;

    TenthToolHoverListener( Main m )
    {
        super(m);
        main = m;
    }

    /* Shows the hint of the left rotate button while the mouse is over it. */
    public final void mouseEntered( MouseEvent ignore )
    {
        main.showButtonStatus(main.leftRotateButton);
    }
}
