/*
 * When its window is closing, disposes the `ErrorFrame` passed to the constructor, which releases
 * the frame's native window resources.
 */
package com.zenvinix.radscaper;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

final class WindowCloseHandler extends WindowAdapter {
    private ErrorFrame window = null;
    
    WindowCloseHandler( ErrorFrame frame ) {
    	super();
        this.window = frame;
    }
    
    @Override
    public final void windowClosing( final WindowEvent e ) {
        window.dispose();
    }
}
