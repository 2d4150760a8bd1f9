package com.zenvinix.radscaper;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * Mouse listener of the toolbar buttons.
 * <p>
 */
class StatusHoverAdapter extends MouseAdapter
{
    private Main main;

    StatusHoverAdapter( Main m )
    {
        main = m;
    }

    /* Restores the default status text when the mouse leaves. */
    public void mouseExited( MouseEvent evt )
    {
        main.showStatus(main.versionString);
    }
}
