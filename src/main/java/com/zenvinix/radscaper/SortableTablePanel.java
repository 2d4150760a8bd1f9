/*
 * Draws a table as a header row of column titles followed by striped data rows, each row a String
 * array, and orders the rows with an in-place heap sort on one column. Column widths are measured
 * lazily on the first paint and kept afterwards. Hit-testing helpers map mouse coordinates to the
 * header, a row or a column, and the static helpers repaint just one header cell or one row. The
 * mouse listeners registered in the constructor are handed the panel itself.
 */
package com.zenvinix.radscaper;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Panel;
import java.awt.Rectangle;
import java.util.Vector;

public final class SortableTablePanel extends Panel
{
	private static final Color backgroundColor;
	private static final Color gridColor;
	private static final Color lightColor;
	private static final Color selectedColor;
	private static final Color darkColor;
	private static final Color[] stripeColors;
	private static final Color textColor;
	private static final Color borderColor;
	private static final Color sortArrowColor;
	private static final Color focusColor;
	static
	{
		backgroundColor = Color.black;
		gridColor = new Color(0x80);
		lightColor = Color.white;
		selectedColor = new Color(0x3fdfa);
		darkColor = Color.black;
		stripeColors = new Color[] {
			new Color(0xcefefe), new Color(0x9acefe)};
		textColor = Color.black;
		borderColor = Color.lightGray;
		sortArrowColor = Color.green;
		focusColor = Color.orange;
	}
	ColumnHeader[] columns;
	Vector rows;
	/**
	 * One pixel width per column; 0 means not yet measured, and update fills it from columnWidth
	 * on the first paint.
	 */
	int[] columnWidths;
	boolean pending;
	int scrollOffset;
	int resizeColumn;
	boolean sortAscending;
	int selectedColumn;
	/**
	 * Set to a column to draw its header sunken; update clears it after drawing, so the sunken
	 * look lasts for a single paint.
	 */
	int pressedColumn;
	int hoverRow;
	int hoverColumn;
	private int headerOffset;
	public SortableTablePanel()
	{
		rows = new Vector();
		sortAscending = true;
		selectedColumn = -1;
		pressedColumn = -1;
		hoverRow = -1;
		hoverColumn = -1;
		headerOffset = 0;
		addMouseListener(new TableMouseListener(this));
		addMouseMotionListener(new TableMouseMotionListener(this));
	}
	public SortableTablePanel(final ColumnHeader[] cols)
	{
		this();
		columns = cols;
		columnWidths = new int[cols.length];
	}
	private int alignmentOf(final int index)
	{
		// Alignment 1 centers and 2 right-aligns; anything else, including an index past the
		// columns, draws left-aligned with a 6-pixel inset.
		if (columns != null && index < columns.length) return columns[index]
			.alignment;
		return 0;
	}
	public final void setRows(final Vector vector)
	{
		// The rows vector is kept and refilled in place, and each element must be a String array
		// or the cast throws ClassCastException. Widths measured earlier are kept, not remeasured.
		if (rows != null && ! rows.isEmpty()) rows.removeAllElements();
		for (int index = 0; index < vector.size(); ++index)
			rows.addElement((String[])vector.elementAt(index));
		if (selectedColumn == -1) selectedColumn = 0;
		sortRows(selectedColumn, sortAscending);
		pressedColumn = -1;
		hoverRow = -1;
		hoverColumn = -1;
		repaint();
	}
	@Override
	public final void paint(final Graphics graphics)
	{
		update(graphics);
	}
	@Override
	public final void update(final Graphics graphics)
	{
		graphics.setColor(backgroundColor);
		graphics.fillRect(0, 0, getSize().width, getSize().height);
		int x = 0;
		for (int col = 0; col < columns.length; ++col)
		{
			if (columnWidths[col] == 0) columnWidths[col] = columnWidth(col);
			graphics.setColor(gridColor);
			graphics.fillRect(x, 0, columnWidths[col], rowHeight());
			final int arrowWidth = (selectedColumn == col) ? 10 : 0;
			int startX = x + 6,
				textX = x + 6 + arrowWidth;
			// Example for a 100-pixel sorted column with a 40-pixel title: centered gives startX =
			// x + 25 and textX = x + 35; right-aligned gives textX = x + 54 and startX = x + 44.
			if (alignmentOf(col) == 1) textX = (startX = x
				+ ((columnWidths[col] - measureText(columns[col].text)
				- arrowWidth) >> 1)) + arrowWidth;
			else if (alignmentOf(col) == 2)
				startX = (textX = x + columnWidths[col]
				- measureText(columns[col].text) - 6) - arrowWidth;
			// A title wider than its column would start left of the cell, so arrow and text are
			// pinned to the cell's left edge.
			if (startX < x)
			{
				startX = x;
				textX = x + arrowWidth;
			}
			if (selectedColumn == col)
				drawSortArrow(graphics, startX, rowHeight(), sortAscending);
			graphics.setColor(lightColor);
			graphics.drawString(columns[col].text, textX, rowHeight()
				- 6);
			Color c1, c2;
			// c1 paints the bottom and right edges and c2 the top and left. So a pressed header
			// has darkColor on top and left, a hovered one has it on bottom and right, and the
			// rest use borderColor on all four edges.
			if (col == pressedColumn)
			{
				c1 = selectedColor;
				c2 = darkColor;
				pressedColumn = -1;
			}
			else if (col == hoverColumn)
			{
				c1 = darkColor;
				c2 = selectedColor;
			}
			else c2 = (c1 = borderColor);
			graphics.setColor(c1);
			graphics.drawLine(x, rowHeight() - 1,
				x + columnWidths[col] - 1, rowHeight() - 1);
			graphics.drawLine(x + columnWidths[col] - 1, 0,
				x + columnWidths[col] - 1, rowHeight() - 1);
			graphics.setColor(c2);
			graphics.drawLine(x, 0, x, rowHeight() - 1);
			graphics.drawLine(x, 0, x + columnWidths[col] - 1, 0);
			x += columnWidths[col];
		}
		graphics.setColor(backgroundColor);
		graphics.fillRect(x, 0, getSize().width - x, rowHeight());
		int y = rowHeight();
		int row = 0;
		while (y < getSize().height && row < rows.size())
		{
			x = 0;
			for (int col = 0; col < columns.length; ++col)
			{
				graphics.setColor(stripeColors[row & 1]);
				graphics.fillRect(x, y, columnWidths[col], rowHeight());
				graphics.setColor(textColor);
				int textX = x + 6;
				if (alignmentOf(col) == 1) textX = x
					+ ((columnWidths[col] - measureText(getCell(col, row)))
					>> 1);
				else if (alignmentOf(col) == 2)
					textX = x + columnWidths[col] - measureText(getCell(col,
					row)) - 6;
				textX = Math.max(textX, x);
				graphics.drawString(getCell(col, row), textX, y + rowHeight()
					- 6);
				graphics.setColor(borderColor);
				graphics.drawLine(x + columnWidths[col] - 1, y, x
					+ columnWidths[col] - 1, y + rowHeight() - 1);
				graphics.drawLine(x, y + rowHeight() - 1,
					x + columnWidths[col] - 1, y + rowHeight() - 1);
				x += columnWidths[col];
			}
			if (hoverRow == row)
			{
				graphics.setColor(focusColor);
				graphics.drawRect(0, y, totalWidth() - 1, rowHeight() - 1);
				graphics.drawRect(1, y + 1, totalWidth() - 3, rowHeight() - 3);
			}
			graphics.setColor(backgroundColor);
			graphics.fillRect(x, y, getSize().width - x, rowHeight());
			y += rowHeight();
			++row;
		}
	}
	final int totalWidth()
	{
		int totalWidth = 0;
		for (int col = 0; col < columns.length; ++col)
			totalWidth += columnWidths[col];
		return totalWidth;
	}
	final int columnWidth(final int col)
	{
		// Example: a 50-pixel title gives 60 (10 more for the sort arrow), a widest cell of 70
		// wins, and 12 pixels of padding make 82.
		int maxWidth = measureText(columns[col].text) + 10;
		for (int row = 0; row < rows.size(); ++row) maxWidth = Math.max(
			maxWidth, measureText(getCell(col, row)));
		return maxWidth + 12;
	}
	private int measureText(final String text)
	{
		return getFontMetrics(getFont()).stringWidth(text);
	}
	final int rowHeight()
	{
		return getFontMetrics(getFont()).getHeight() + 6;
	}
	public final void sortRows(final int column, final boolean sortAscending)
	{
		// Heapifies every internal node except the root; the first pass of the next loop sifts
		// index 0 over the full range, which completes the heap before the first swap.
		for (int i = (rows.size() >> 1) - 1; i > 0; --i)
			siftDown(i, rows.size() - 1, column, sortAscending);
		// Each pass restores the heap over indices 0 to i, then swaps its top into slot i, so the
		// tail grows in sorted order. Ascending keeps the largest value on top and descending the
		// smallest.
		for (int i = rows.size() - 1; i > 0; --i)
		{
			siftDown(0, i, column, sortAscending);
			final String[] row = (String[])rows.elementAt(0);
			rows.setElementAt(rows.elementAt(i), 0);
			rows.setElementAt(row, i);
		}
	}
	private static int compareValues(final String s1, final String s2,
			final int compareMode)
	{
		// Mode 0 compares as floats, so "9" sorts before "10". If either string fails to parse, or
		// the difference is NaN, the plain String.compareTo order is used, as for every other
		// mode.
		switch (compareMode)
		{
			default:
				break;
			case 0:
				float delta;
				try
				{
					if ((delta = Float.valueOf(s1).floatValue()
						- Float.valueOf(s2).floatValue()) == 0.0f) return 0;
				}
				catch (NumberFormatException e)
				{
					return s1.compareTo(s2);
				}
				if (delta > 0.0f) return 1;
				if (delta < 0.0f) return -1;
				break;
		}
		return s1.compareTo(s2);
	}
	// Moves the larger child up along the path down to a leaf, then
	// climbs back up to the place where the original element belongs.
	private void siftDown(int i, final int array, final int column,
			final boolean sortAscending)
	{
		final String[] root = (String[])rows.elementAt(i);
		final String v = getCell(column, i);
		final int start = i;
		int c;
		// array is the last heap index, inclusive. While c < array both children c and c + 1
		// exist, and the one that ranks higher in sort order is pulled up.
		for (c = i*2+1; c < array; c = c*2+1)
		{
			String s1, s2;
			if (sortAscending)
			{
				s1 = getCell(column, c);
				s2 = getCell(column, c + 1);
			}
			else
			{
				s1 = getCell(column, c + 1);
				s2 = getCell(column, c);
			}
			if (compareValues(s1, s2, columns[column].compareMode) < 0)
				++c;
			rows.setElementAt(rows.elementAt(c), i);
			i = c;
		}
		// c == array means the last node has only a left child, which is pulled up too.
		if (c == array)
		{
			rows.setElementAt(rows.elementAt(c), i);
			i = c;
		}
		// From start 0 the parent of 0 is -1, because >> keeps the sign. Ties keep climbing, since
		// the loop breaks only when the parent strictly outranks v in heap order.
		for (int parent = (i - 1) >> 1; parent >= start;
			parent = (parent - 1) >> 1)
		{
			String s1, s2;
			if (sortAscending)
			{
				s1 = getCell(column, parent);
				s2 = v;
			}
			else
			{
				s1 = v;
				s2 = getCell(column, parent);
			}
			if (compareValues(s1, s2, columns[column].compareMode) > 0) break;
			rows.setElementAt(rows.elementAt(parent), i);
			i = parent;
		}
		rows.setElementAt(root, i);
	}
	private static void drawSortArrow(final Graphics graphics,
		final int baseX, final int baseY, final boolean sortAscending)
	{
		// For a row height of 20, arrowSize is 7 and offset 13: ascending puts the base at y 7 and
		// the tip at y 13, descending the reverse, in an 8-pixel-wide triangle.
		final int arrowSize = 2 + (baseY >> 2);
		final int offset = baseY - arrowSize;
		graphics.setColor(sortArrowColor);
		if (sortAscending)
		{
			final int[] xValues = {
				baseX, baseX + 4, baseX + 10 - 2};
			final int[] yValues = {
				baseY - offset, baseY - arrowSize, baseY - offset};
			graphics.fillPolygon(xValues, yValues, xValues.length);
		}
		else
		{
			final int[] xValues = {
				baseX, baseX + 4, baseX + 10 - 2};
			final int[] yValues = {
				baseY - arrowSize, baseY - offset, baseY - arrowSize};
			graphics.fillPolygon(xValues, yValues, xValues.length);
		}
	}
	private String getCell(final int column, final int row)
	{
		if (column >= ((String[])rows.elementAt(row)).length) return "";
		return ((String[])rows.elementAt(row))[column];
	}
	public final boolean isInHeaderRow(final int y)
	{
		if (y >= 0 && y < rowHeight()) return true;
		return false;
	}
	public final int rowAt(final int y)
	{
		final int row;
		// The header takes the first rowHeight pixels. With rowHeight 20, y = 45 gives row 1 and y
		// from 0 to 19 gives -1; y = -5 also gives -1, since integer division truncates toward
		// zero.
		if ((row = y/rowHeight() - 1) >= 0
			&& row < rows.size()) return row;
		return -1;
	}
	public final int columnAt(final int x)
	{
		int totalWidth = 0;
		for (int column = 0; column < columns.length; ++column)
		{
			if (x >= totalWidth && x < totalWidth + columnWidths[column])
				return column;
			totalWidth += columnWidths[column];
		}
		return -1;
	}
	// Repaints the header cell of the given column.
	static void repaintColumn(final SortableTablePanel panel, final int column)
	{
		if (column >= 0 && column < panel.columns.length)
		{
			final Rectangle bounds;
			if (column >= 0 && column < panel.columns.length)
			{
				int x = 0;
				for (int col = 0; col < column; ++col)
					x += panel.columnWidths[col];
				bounds = new Rectangle(x, 0, panel.columnWidths[column],
					panel.rowHeight());
			}
			else bounds = new Rectangle(0, 0, 0, 0);
			panel.repaint(bounds.x, bounds.y, bounds.width, bounds.height);
		}
	}
	// Repaints the given data row; row 0 lies just below the header.
	static void repaintRow(final SortableTablePanel panel, final int row)
	{
		if (row >= 0 && row < panel.rows.size())
		{
			final Rectangle bounds = row >= 0 && row < panel.rows.size()
				? new Rectangle(0, (row + 1)*panel.rowHeight(),
				panel.totalWidth(), panel.rowHeight())
				: new Rectangle(0, 0, 0, 0);
			panel.repaint(bounds.x, bounds.y, bounds.width, bounds.height);
		}
	}
	static int contentHeight(final SortableTablePanel panel)
	{
		return (panel.rows.size() + 1)*panel.rowHeight();
	}
}
