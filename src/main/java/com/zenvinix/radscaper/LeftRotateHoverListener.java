package com.zenvinix.radscaper;

import java.awt.event.MouseEvent;

/**
 * Only mouse entry is handled here; exit falls through to StatusHoverAdapter.
 */
final class LeftRotateHoverListener extends StatusHoverAdapter
{
    private Main main;

    LeftRotateHoverListener( Main m )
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
