/*
 * Shows a fixed-size error window centered on the given bounds, with the message and a console
 * hint in a read-only, word-wrapped text area. A static set remembers messages already shown. A
 * repeated message makes the constructor return early, so each distinct text is displayed at most
 * once while the class is loaded.
 */
package com.zenvinix.radscaper;

import java.awt.Color;
import java.awt.Insets;
import java.awt.Rectangle;
import java.util.HashSet;

import javax.swing.JFrame;
import javax.swing.JTextArea;

public final class ErrorFrame extends JFrame {

	private static final Color backgroundColor = Color.black;

	private static final Color foregroundColor = Color.white;

	private static HashSet shownErrors = new HashSet();

	public ErrorFrame(String title, Rectangle bounds, String message) {
		super(title);

		// On a repeated message the frame object still exists, but it is never sized, filled or
		// made visible.
		if (shownErrors.contains(message)) {
			return;
		} else {
			shownErrors.add(message);
		}

		setIconImage(getToolkit().getImage(getClass().getResource("res/frame.gif")));

		// Set my size
		setSize(300, 200);
		setBackground(backgroundColor);
		setResizable(false);
		setLocation(bounds.x + (bounds.width - getSize().width) / 2,
				bounds.y + (bounds.height - getSize().height) / 2);

		// Create message component
		String fullMessage = message + "\n\nOpen Java Console for more details.";

		JTextArea viewer = new JTextArea(fullMessage);
		viewer.setEditable(false);
		viewer.setLineWrap(true);
		viewer.setWrapStyleWord(true);
		viewer.setForeground(foregroundColor);
		viewer.setBackground(backgroundColor);
		viewer.setMargin(new Insets(10, 10, 10, 10));
		add(viewer);
		setVisible(true);
		addWindowListener(new WindowCloseHandler(this));
	}

}// end of class ErrorFrame
