/*
 * Handles mouse buttons on a SortableTablePanel by reading and writing its shared fields. A press
 * in the header sets pressedColumn and repaints it, and a release or exit repaints the hover
 * state. A double-click within 3 pixels of a border resets that column's width. Otherwise, when no
 * resize cursor is shown, a header click sorts by that column. TableMouseMotionListener sets the
 * resize cursor, so the two listeners work through the panel's cursor and fields.
 */
package com.zenvinix.radscaper;

import java.awt.Cursor;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class TableMouseListener extends MouseAdapter {

	private SortableTablePanel panel;

	TableMouseListener(SortableTablePanel panelParam) {
		this.panel = panelParam;
	}

	@Override
	public final void mousePressed(MouseEvent e) {
		int y = e.getY();
		// A press made while the resize cursor shows on a border does not mark a column.
		if (panel.isInHeaderRow(y) && panel.getCursor().getType() != Cursor.E_RESIZE_CURSOR) {
			panel.pressedColumn = panel.columnAt(e.getX());
			SortableTablePanel.repaintColumn(panel, panel.pressedColumn);
			return;
		}
		
	}

	@Override
	public final void mouseReleased(MouseEvent e) {
		SortableTablePanel.repaintColumn(panel, panel.hoverColumn);
	}

	@Override
	public final void mouseClicked(MouseEvent e) {

		// Double-click on a column border resets that column's width.
		if (e.getClickCount() == 2 && panel.isInHeaderRow(e.getY())) {
			int total = 0;
			// A running total of the widths gives each column's right border. Example: with widths
			// 50 and 80, the borders are at 50 and 130, so a double-click at x 129 resets column 1
			// to columnWidth(1).
			for (int i = 0; i < panel.columns.length; i++) {
				total += panel.columnWidths[i];
				if (Math.abs(total - e.getX()) < 3) {
					panel.columnWidths[i] = panel.columnWidth(i);
					panel.repaint();
					return;
				}
			}
		}

		// Ignore clicks while the resize cursor is shown.
		if (panel.getCursor().getType() == Cursor.E_RESIZE_CURSOR) {
			return;
		}

		// Otherwise, handle column sorting.
		if (panel.isInHeaderRow(e.getY())) {
			int col = panel.columnAt(e.getX());
			if (col >= 0) {
				// Clicking the column already sorted flips the order. A new column starts
				// ascending.
				if (col == panel.selectedColumn) {
					panel.sortAscending = !panel.sortAscending;

				} else {
					panel.selectedColumn = col;
					panel.sortAscending = true;
				}

				// Sort the underlying vector and repaint.
				panel.sortRows(col, panel.sortAscending);
				panel.repaint();
			}
		}
	}

	@Override
	public final void mouseExited(MouseEvent e) {
		SortableTablePanel.repaintColumn(panel, panel.hoverColumn);
		SortableTablePanel.repaintRow(panel, panel.hoverRow);
		// Both markers are cleared only after their old cells are repainted.
		panel.hoverRow = panel.hoverColumn = -1;
	}
}
