package com.zenvinix.radscaper;

import java.awt.Color;
import java.awt.Graphics;
import java.net.URL;

/**
 * Image button with a toggled state of its own and a label for each state.
 */
public class ToggleImageButton extends ImageButton {
	public boolean selected = false;
	private String primaryLabel;
	private String secondaryLabel;

	public ToggleImageButton(URL imageFile, String primary, String secondary) {
		super(imageFile, primary);
		primaryLabel = primary;
		secondaryLabel = secondary;
	}

	@Override
	public boolean isSelected() {
		return selected;
	}

	@Override
	public void setSelected(boolean flag) {
		selected = flag;
		repaint();
	}

	// whether the overlay that the button switches is shown
	public boolean isShown() {
		return selected;
	}

	public void setOverlay(boolean shown) {
		setSelected(shown);
	}

	@Override
	public String getLabel() {
		return selected ? secondaryLabel : primaryLabel;
	}

	@Override
	public void paint(Graphics graphics) {
		super.paint(graphics);
		if (isEnabled() && selected) {
			drawBevel(graphics, Color.darkGray, Color.white);
		}
	}
}
