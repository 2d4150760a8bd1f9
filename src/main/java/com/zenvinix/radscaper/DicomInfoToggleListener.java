package com.zenvinix.radscaper;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Action of the DICOM info button: the tiles are drawn again with or without the overlay.
 */
final class DicomInfoToggleListener implements ActionListener {

	private Main owner;

	DicomInfoToggleListener(Main owner) {
		this.owner = owner;
	}

	@Override
	public final void actionPerformed(ActionEvent e) {
		owner.viewport.repaint();
	}
}
