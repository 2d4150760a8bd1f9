package com.zenvinix.radscaper;

import java.awt.event.MouseEvent;

final class VerticalFlipHoverListener extends StatusHoverAdapter
{
    private Main main;

    VerticalFlipHoverListener( Main m )
    {
        // Passing m to StatusHoverAdapter lets the shared exit handler restore the status text.
        super(m);
        main = m;
    }

    /* Shows the hint of the vertical flip button while the mouse is over it. */
    public final void mouseEntered( MouseEvent ignore )
    {
        main.showButtonStatus(main.verticalFlipButton);
    }
}
