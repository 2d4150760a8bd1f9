/*
 * Maps keyboard shortcuts to image navigation in the owner. Page Up and Page Down move the image
 * scroll bar by its block increment. The arrow keys, keypad ones included, move it by one, with up
 * and left going back and down and right going forward. Home and End select the first or last
 * entry of the image selector. Other keys are ignored, and new values are passed on as computed,
 * with no range check here.
 */
package com.zenvinix.radscaper;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

public final class KeyNavigationListener extends KeyAdapter {

	/**
	 * The owner whose scroll bar and image selector the key presses drive.
	 */
	private Main owner = null;
	
	public KeyNavigationListener( final Main owner ) {
		super();
		this.owner = owner;
	}
	
	/**
	 * Handle various keyboard shortcuts.
	 * 
	 * @param evt the key event.
	 */
	@Override
	public final void keyPressed( final KeyEvent evt ) {
		
		/* Handle image navigation via page up/down, scrolling.
		 */
		if ( evt.getKeyCode() == KeyEvent.VK_PAGE_UP ) 
			owner.imageScrollBar.setValue( owner.imageScrollBar.getValue() - 
					owner.imageScrollBar.getBlockIncrement() );
		
		else if ( evt.getKeyCode() == KeyEvent.VK_PAGE_DOWN ) 
			owner.imageScrollBar.setValue( owner.imageScrollBar.getValue() + 
					owner.imageScrollBar.getBlockIncrement() );
		
		else if ( evt.getKeyCode() == KeyEvent.VK_UP 
				|| evt.getKeyCode() == KeyEvent.VK_KP_UP 
				|| evt.getKeyCode() == KeyEvent.VK_LEFT 
				|| evt.getKeyCode() == KeyEvent.VK_KP_LEFT ) 
			owner.imageScrollBar.setValue( owner.imageScrollBar.getValue() - 1 );
		
		else if ( evt.getKeyCode() == KeyEvent.VK_DOWN 
				|| evt.getKeyCode() == KeyEvent.VK_KP_DOWN 
				|| evt.getKeyCode() == KeyEvent.VK_RIGHT 
				|| evt.getKeyCode() == KeyEvent.VK_KP_RIGHT ) 
			owner.imageScrollBar.setValue( owner.imageScrollBar.getValue() + 1 );
		
		/* Handle navigation via a list drop-down.
		 */
		else if ( evt.getKeyCode() == KeyEvent.VK_HOME ) 
			owner.imageSelector.setSelectedIndex( 0 );
		
		else if ( evt.getKeyCode() == KeyEvent.VK_END ) 
			owner.imageSelector.setSelectedIndex( owner.imageSelector.getItemCount() - 1 );		
	} /* keyPressed() */
} /* class KeyNavigationListener */
