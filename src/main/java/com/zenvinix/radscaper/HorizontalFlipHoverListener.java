package com.zenvinix.radscaper;

import java.awt.event.MouseEvent;

final class HorizontalFlipHoverListener extends StatusHoverAdapter
{
    private Main main;

    HorizontalFlipHoverListener( Main m )
    {
        // StatusHoverAdapter keeps its own Main reference private, so this class stores it again.
        super(m);
        main = m;
    }

    /* Shows the hint of the horizontal flip button while the mouse is over it. */
    public final void mouseEntered( MouseEvent ignore )
    {
        main.showButtonStatus(main.horizontalFlipButton);
    }
}
