/*
 * Draws a fixed 10 by 21 vertical separator as a dark gray line with a white line just to its
 * right.
 */
package com.zenvinix.radscaper;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Panel;

public final class SeparatorPanel extends Panel {
	
	private int width = 10;
	private int height = 21;
	
	public SeparatorPanel() {
		
		super();
		setSize( width, height );
	} /* SeparatorPanel() */
	
	@Override
	public final Dimension getPreferredSize() {
		
		return new Dimension( width, height );
	} /* getPreferredSize() */
	
	@Override
	public final void paint( final Graphics graphics ) {
		
		// With width 10, the white line is at x 5 and the dark line at x 4, both spanning rows 0
		// to 20.
		final int separatorX = width >> 1;
		
		graphics.setColor( Color.darkGray );
		graphics.drawLine( separatorX - 1, 0, separatorX - 1, height - 1 );
		
		graphics.setColor( Color.white );
		graphics.drawLine( separatorX, 0, separatorX, height - 1 );
	} /* paint() */
} /* class SeparatorPanel */
