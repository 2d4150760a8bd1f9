package com.zenvinix.radscaper;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.geom.Point2D;
import java.util.Vector;

/**
 * One tile of a TileGridCanvas, in canvas coordinates. Image pixel p is drawn at
 * imageBounds.x + (p - zoomOrigin.x) * zoom within the tile (the same for y). An image smaller
 * than the tile is centred; of a larger one the part from the pan origin on is shown.
 */
final class MapView extends Rectangle {

	/** Enlargement of the magnifier lens. */
	private static final int MAGNIFICATION = 2;

	private TileGridCanvas canvas;
	/** The frame shown and its measurements. */
	ImageUpdater data = null;
	/** The part of the tile that the image covers, in tile coordinates. */
	Rectangle imageBounds = new Rectangle();
	/** The image pixel shown at the top left of imageBounds. */
	Point2D.Float zoomOrigin = new Point2D.Float();
	/** Pan origin and visible extent in image pixels; every tile holds the same values. */
	PanOffset viewport = new PanOffset();
	/** Set while the magnifier lens touches the tile, so it is painted once more after. */
	boolean needsRepaint = false;

	MapView(int x, int y, Dimension size, TileGridCanvas canvas) {
		this(x, y, size.width, size.height, canvas);
	}

	MapView(int x, int y, int width, int height, TileGridCanvas canvas) {
		super(x, y, width, height);
		this.canvas = canvas;
	}

	/** Drops the pan and lays the image out for zoom. */
	final void resetView(float zoom) {
		viewport.originX = 0;
		viewport.originY = 0;
		viewport.setExtent(0, 0);
		applyZoom(zoom);
	}

	/** Lays the image out for zoom, keeping the image pixel at the centre of the view. */
	final void applyZoom(float zoom) {
		float extentX = viewport.extentX, extentY = viewport.extentY;
		viewport.setExtent(width / zoom, height / zoom);
		if (data == null || data.image == null) return;
		int columns = data.image.columns, rows = data.image.rows;
		// A new view, or one that shows the whole image, is centred on the image.
		float centreX = extentX == 0 || columns <= extentX ? columns / 2f : viewport.originX + extentX / 2;
		float centreY = extentY == 0 || rows <= extentY ? rows / 2f : viewport.originY + extentY / 2;
		viewport.originX = Math.max(Math.min(centreX - viewport.extentX / 2, columns - viewport.extentX), 0);
		viewport.originY = Math.max(Math.min(centreY - viewport.extentY / 2, rows - viewport.extentY), 0);
		zoomOrigin.setLocation(viewport.originX, viewport.originY);
		int w = Math.round(columns * zoom), h = Math.round(rows * zoom);
		imageBounds.setBounds(Math.max((width - w) / 2, 0), Math.max((height - h) / 2, 0), Math.min(w, width), Math.min(h, height));
	}

	/** Paints the frame at the canvas zoom and pan into g, whose origin is the tile's corner. */
	final void paintImage(Graphics g) {
		if (data == null || data.image == null || data.image.sourceImage == null) return;
		applyZoom(canvas.zoom);
		drawImage(g);
	}

	private void drawImage(Graphics g) {
		Graphics2D g2 = (Graphics2D) g.create();
		g2.clipRect(imageBounds.x, imageBounds.y, imageBounds.width, imageBounds.height);
		g2.translate(imageBounds.x - zoomOrigin.x * canvas.zoom, imageBounds.y - zoomOrigin.y * canvas.zoom);
		g2.scale(canvas.zoom, canvas.zoom);
		g2.drawImage(data.image.sourceImage, 0, 0, canvas);
		g2.dispose();
	}

	/** Paints the whole frame unscaled; the window level drag tile holds a scaled copy. */
	final void paintFull(Graphics g) {
		g.drawImage(data.image.sourceImage, 0, 0, canvas);
	}

	final void paintBorder(Graphics g, boolean current) {
		g.setColor(current ? Color.red : Color.darkGray);
		g.drawRect(0, 0, width - 1, height - 1);
	}

	/** Paints the corner annotations of the settings, filled from the frame's dataset. */
	final void paintLabels(Graphics g) {
		if (data == null || data.image == null || data.image.dataset == null) return;
		g.setFont(GraphicsHelper.defaultFont);
		paintCorner(g, RadscaperSettings.topLeftAnnotations, false, false);
		paintCorner(g, RadscaperSettings.topRightAnnotations, true, false);
		paintCorner(g, RadscaperSettings.bottomLeftAnnotations, false, true);
		paintCorner(g, RadscaperSettings.bottomRightAnnotations, true, true);
	}

	private void paintCorner(Graphics g, Vector lines, boolean right, boolean bottom) {
		if (lines == null) return;
		FontMetrics fm = g.getFontMetrics();
		for (int i = 0; i < lines.size(); i++) {
			String text = ((TagTemplate) lines.elementAt(i)).fill(data.image.dataset);
			// Bottom corners stack their lines upwards from the tile's lower edge.
			int y = bottom ? height - 3 - fm.getDescent() - (lines.size() - 1 - i) * fm.getHeight()
				: 3 + fm.getAscent() + i * fm.getHeight();
			int left = right ? width - 3 - fm.stringWidth(text) : 3;
			// A dark shadow keeps the text legible on light image parts.
			g.setColor(Color.black);
			g.drawString(text, left + 1, y + 1);
			g.setColor(Color.white);
			g.drawString(text, left, y);
		}
	}

	/** Paints the frame's measurements. */
	final void paintOverlays(Graphics g) {
		if (data == null) return;
		for (int i = 0; i < data.measurements.size(); i++) {
			((HighlightableShape) data.measurements.elementAt(i)).paint(g, zoomOrigin.x, zoomOrigin.y, imageBounds.x, imageBounds.y, canvas.zoom);
		}
	}

	/**
	 * Paints this tile's share of the canvas area src into the lens g (src-sized), enlarged about
	 * the centre of src.
	 */
	final void paintRegion(Graphics g, Rectangle src) {
		if (data == null || data.image == null || data.image.sourceImage == null || !intersects(src)) return;
		Graphics2D g2 = (Graphics2D) g.create();
		g2.translate(src.width / 2.0, src.height / 2.0);
		g2.scale(MAGNIFICATION, MAGNIFICATION);
		g2.translate(x - src.getCenterX(), y - src.getCenterY());
		drawImage(g2);
		g2.dispose();
	}

	/** Paints the lens centred on the canvas point, into g whose origin is the tile's corner. */
	final void paintCentered(Graphics g, Image lens, Point centre) {
		g.drawImage(lens, centre.x - x - (lens.getWidth(null) >> 1), centre.y - y - (lens.getHeight(null) >> 1), canvas);
	}

	/** Shows the position and value of the image pixel under the canvas point in the status bar. */
	final void showTileInfo(int canvasX, int canvasY) {
		int px = (int) Math.floor((canvasX - x - imageBounds.x) / canvas.zoom + zoomOrigin.x);
		int py = (int) Math.floor((canvasY - y - imageBounds.y) / canvas.zoom + zoomOrigin.y);
		if (data.image != null && imageBounds.contains(canvasX - x, canvasY - y) && px < data.image.columns && py < data.image.rows) {
			canvas.main.showStatus(data.image.describePixel(px, py));
		} else {
			canvas.main.showStatus(canvas.main.versionString);
		}
	}

	/** Clamps a tile x coordinate into the image. */
	final int clampX(int x) {
		return Math.max(imageBounds.x, Math.min(x, imageBounds.x + imageBounds.width - 1));
	}

	/** Clamps a tile y coordinate into the image. */
	final int clampY(int y) {
		return Math.max(imageBounds.y, Math.min(y, imageBounds.y + imageBounds.height - 1));
	}

	final void repaintBounds() {
		canvas.repaint(x, y, width, height);
	}

	/** Repaints the tile, as when it becomes or stops being the current one. */
	final void refresh() {
		repaintBounds();
	}
}
