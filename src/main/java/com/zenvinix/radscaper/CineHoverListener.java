package com.zenvinix.radscaper;

import java.awt.event.MouseEvent;

final class CineHoverListener extends StatusHoverAdapter
{
    private Main main;

    CineHoverListener( Main m )
    {
        super(m);
        main = m;
    }

    /* Shows the hint of the cine button while the mouse is over it. */
    public final void mouseEntered( MouseEvent ignore )
    {
        // The hint stays until StatusHoverAdapter restores the version text on mouse exit.
        main.showButtonStatus(main.cineButton);
    }
}
