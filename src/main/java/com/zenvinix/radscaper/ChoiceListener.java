package com.zenvinix.radscaper;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

/**
 * Shows the tag group picked in the tag window's group choice.
 */
final class ChoiceListener implements ItemListener {

	private TagBrowserFrame frame;

	ChoiceListener(TagBrowserFrame frame) {
		this.frame = frame;
	}

	@Override
	public final void itemStateChanged(ItemEvent e) {
		int group = TagBrowserFrame.indexOfGroup(frame, frame.groupChoice.getSelectedItem());
		if (group >= 0) {
			frame.selectedGroup = group;
			frame.tagTable.setRows(frame.tagsByGroup[group]);
		}
	}
}
