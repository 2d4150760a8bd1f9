package com.zenvinix.radscaper;

import java.awt.event.MouseEvent;

final class InvertHoverListener extends StatusHoverAdapter
{
    private Main main;

    InvertHoverListener( Main m )
    {
        super(m);
        main = m;
    }

    /* Shows the hint of the invert button while the mouse is over it. */
    public final void mouseEntered( MouseEvent ignore )
    {
        // The hint stays until StatusHoverAdapter restores the version text on mouse exit.
        main.showButtonStatus(main.invertButton);
    }
}
