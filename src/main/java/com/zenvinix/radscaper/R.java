package com.zenvinix.radscaper;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * Mouse listener of the toolbar buttons.
 * <p>
 */
class R extends MouseAdapter
{
    private Main main;

    R( Main m )
    {
        main = m;
    }

    /* Restores the default status text when the mouse leaves. */
    public void mouseExited( MouseEvent evt )
    {
        main.showStatus(main.versionString);
    }
}
