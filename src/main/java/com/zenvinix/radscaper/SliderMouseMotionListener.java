package com.zenvinix.radscaper;

import java.awt.Cursor;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;

final class SliderMouseMotionListener extends MouseMotionAdapter {

	private SortableTablePanel panel;

	SliderMouseMotionListener(SortableTablePanel panelParam) {
		this.panel = panelParam;
	}

	@Override
	public final void mouseMoved(MouseEvent e) {
		int total = 0;
		int i = 0;
		// Looks for a column border within 2 pixels of the pointer. If none is found, i ends equal
		// to the column count.
		while (i < panel.columns.length) {
			total += panel.columnWidths[i];
			if (Math.abs(total - e.getX()) < 3) {
				break;
			}
			i++;
		}
		if (i < panel.columns.length && e.getY() < panel.getHeaderHeight()) {
			// Resize state is captured once, when the border is first reached. scrollOffset holds
			// the column's left edge and hoverRow holds the column index.
			if (!panel.pending) {
				panel.setCursor(new Cursor(Cursor.E_RESIZE_CURSOR));
				panel.pending = true;
				panel.scrollOffset = e.getX() - panel.columnWidths[i];
				panel.hoverRow = i;
			}
		} else {
			panel.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
			panel.pending = false;
		}

		// Past the last column nothing is hovered, so both highlights are cleared.
		if (e.getX() >= panel.totalWidth()) {
			panel.repaintRow(panel.selectedRow);
			panel.selectedRow = -1;
			panel.repaintHeaderColumn(panel.hoverColumn);
			panel.hoverColumn = -1;
			return;
		}

		if (panel.isInHeaderRow(e.getY())) {
			int col = panel.columnAt(e.getX());
			if (col != panel.hoverColumn) {
				panel.repaintHeaderColumn(panel.hoverColumn);
				panel.hoverColumn = col;
				panel.repaintHeaderColumn(panel.hoverColumn);
			}
			panel.repaintRow(panel.selectedRow);
			panel.selectedRow = -1;
		} else {
			panel.repaintHeaderColumn(panel.hoverColumn);
			panel.hoverColumn = -1;
			int row = panel.rowAt(e.getY());
			if (row != panel.selectedRow) {
				panel.repaintRow(panel.selectedRow);
				panel.selectedRow = row;
				panel.repaintRow(panel.selectedRow);
			}
		}
	}

	@Override
	public final void mouseDragged(MouseEvent e) {
		if (!panel.pending || e.getX() >= panel.getSize().width) {
			return;
		}
		int width = e.getX() - panel.scrollOffset;
		// The new width is the pointer position minus the left edge, never below zero.
		panel.columnWidths[panel.hoverRow] = Math.max(0, width);
		panel.repaint();
	}
}
