package com.zenvinix.radscaper;

import java.awt.event.MouseEvent;

final class ResetHoverListener extends StatusHoverAdapter
{
    private Main main;

    ResetHoverListener( Main m )
    {
        super(m);
        main = m;
    }

    /* Shows the hint of the reset button while the mouse is over it. */
    public final void mouseEntered( MouseEvent ignore )
    {
        // The hint stays until StatusHoverAdapter restores the version text on mouse exit.
        main.showButtonStatus(main.resetButton);
    }
}
