/*
 * Tracks mouse motion over a SortableTablePanel. Each move checks whether the pointer is within 3
 * pixels of a column border in the top band of one row height, and sets the cursor and the panel's
 * pending flag to match. It then updates hoverColumn or hoverRow and repaints both the old and the
 * new cell. A drag while pending sets the chosen column's width to the pointer's distance from
 * that column's left edge.
 */
package com.zenvinix.radscaper;

import java.awt.Cursor;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;

final class TableMouseMotionListener extends MouseMotionAdapter {

	private SortableTablePanel panel;

	TableMouseMotionListener(SortableTablePanel panelParam) {
		this.panel = panelParam;
	}

	@Override
	public final void mouseMoved(MouseEvent e) {
		int total = 0;
		int i = 0;
		// When no border is near, the loop ends with i equal to columns.length.
		while (i < panel.columns.length) {
			total += panel.columnWidths[i];
			if (Math.abs(total - e.getX()) < 3) {
				break;
			}
			i++;
		}
		if (i < panel.columns.length && e.getY() < panel.rowHeight()) {
			// Resize state is captured once, when the border is first reached. scrollOffset holds
			// the column's left edge and resizeColumn holds the column index.
			if (!panel.pending) {
				panel.setCursor(new Cursor(Cursor.E_RESIZE_CURSOR));
				panel.pending = true;
				panel.scrollOffset = e.getX() - panel.columnWidths[i];
				panel.resizeColumn = i;
			}
		} else {
			panel.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
			panel.pending = false;
		}

		// Past the last column, both hover markers are repainted and cleared.
		if (e.getX() >= panel.totalWidth()) {
			SortableTablePanel.repaintRow(panel, panel.hoverRow);
			panel.hoverRow = -1;
			SortableTablePanel.repaintColumn(panel, panel.hoverColumn);
			panel.hoverColumn = -1;
			return;
		}

		if (panel.isInHeaderRow(e.getY())) {
			int col = panel.columnAt(e.getX());
			// A repaint happens only when the hovered column changes, once before and once after
			// the new value is assigned.
			if (col != panel.hoverColumn) {
				SortableTablePanel.repaintColumn(panel, panel.hoverColumn);
				panel.hoverColumn = col;
				SortableTablePanel.repaintColumn(panel, panel.hoverColumn);
			}
			SortableTablePanel.repaintRow(panel, panel.hoverRow);
			panel.hoverRow = -1;
		} else {
			SortableTablePanel.repaintColumn(panel, panel.hoverColumn);
			panel.hoverColumn = -1;
			int row = panel.rowAt(e.getY());
			if (row != panel.hoverRow) {
				SortableTablePanel.repaintRow(panel, panel.hoverRow);
				panel.hoverRow = row;
				SortableTablePanel.repaintRow(panel, panel.hoverRow);
			}
		}
	}

	@Override
	public final void mouseDragged(MouseEvent e) {
		// Drags at or past the panel's right edge are ignored, so the column stops growing there.
		if (!panel.pending || e.getX() >= panel.getSize().width) {
			return;
		}
		// Example: a border reached at x 130 on an 80-pixel column stores a left edge of 50.
		// Dragging to x 160 makes the column 110 wide, and dragging left of 50 clamps it to 0.
		int width = e.getX() - panel.scrollOffset;
		panel.columnWidths[panel.resizeColumn] = Math.max(0, width);
		panel.repaint();
	}
}
