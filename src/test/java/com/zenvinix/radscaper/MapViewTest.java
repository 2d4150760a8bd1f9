package com.zenvinix.radscaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import javax.swing.DebugGraphics;

import org.junit.Test;

/**
 * The tiles of the image grid and the tools that draw on them, driven through the canvas's mouse
 * listeners on a host-less Main with 100x100 tiles. Every test image codes its pixels as
 * red = x, green = y, blue = 255, so a painted pixel names the image pixel it shows.
 */
public class MapViewTest {

	private String status;
	private Main main;
	private ViewerMouseListener buttons;
	private ImageMouseHandler motion;

	/** Loads one coded frame per tile into a one-row grid. */
	private void grid(int columns, int width, int height) {
		main = new Main() {
			@Override
			public void showStatus(String text) {
				status = text;
			}
		};
		for (int i = 0; i < columns; i++) {
			BufferedImage coded = new BufferedImage(width, height, BufferedImage.TYPE_3BYTE_BGR);
			for (int y = 0; y < height; y++)
				for (int x = 0; x < width; x++)
					coded.setRGB(x, y, x << 16 | y << 8 | 0xff);
			RgbImage frame = new RgbImage(coded, main);
			frame.load();
			ImageListEntry entry = new ImageListEntry("f" + i, null);
			entry.loadState = 1;
			entry.frameCount = 1;
			entry.frames.addElement(new ImageUpdater(frame));
			main.imageList.addElement(entry);
		}
		main.bufferedFiles = new BufferedFile[columns];
		main.setComboItemCount(main.imageSelector, columns);
		main.imageScrollBar.setValues(0, 1, 0, columns);
		main.imageWidth = width;
		main.imageHeight = height;
		main.scrollPane.setSize(100 * columns + 5, 105);
		main.viewport.setGrid(1, columns);
		main.viewport.fitToWindow(true);
		for (int i = 0; i < columns; i++)
			main.viewport.tiles[i].data = updater(i);
		main.viewport.setZoom(main.viewport.zoom); // lays the frames out, as their first paint does
		buttons = new ViewerMouseListener(main.viewport);
		motion = new ImageMouseHandler(main.viewport);
	}

	private ImageUpdater updater(int i) {
		return (ImageUpdater) ((ImageListEntry) main.imageList.elementAt(i)).frames.elementAt(0);
	}

	private MouseEvent at(int id, int x, int y) {
		return new MouseEvent(main.viewport, id, 0, 0, x, y, 1, false);
	}

	/** Presses at the first point, drags through the others and releases at the last. */
	private void drag(SelectableImage tool, int... xy) {
		main.toolGroup.select(tool);
		buttons.mousePressed(at(MouseEvent.MOUSE_PRESSED, xy[0], xy[1]));
		for (int i = 2; i < xy.length; i += 2)
			motion.mouseDragged(at(MouseEvent.MOUSE_DRAGGED, xy[i], xy[i + 1]));
		buttons.mouseReleased(at(MouseEvent.MOUSE_RELEASED, xy[xy.length - 2], xy[xy.length - 1]));
	}

	/** The image pixel that tile i shows at tile point (x, y), or null where no image is. */
	private Point shown(int i, int x, int y) {
		BufferedImage out = new BufferedImage(100, 100, BufferedImage.TYPE_INT_RGB);
		main.viewport.tiles[i].paintImage(out.getGraphics());
		return decode(out.getRGB(x, y));
	}

	private static Point decode(int rgb) {
		return (rgb & 0xff) == 0xff ? new Point(rgb >> 16 & 0xff, rgb >> 8 & 0xff) : null;
	}

	/** Graphics that keeps the lines and the text (but its black shadows) drawn through it. */
	private static final class Recorder extends DebugGraphics {
		final List<String> texts = new ArrayList<String>();
		final List<Point> textAt = new ArrayList<Point>();
		final List<int[]> lines = new ArrayList<int[]>();

		Recorder() {
			super(new BufferedImage(100, 100, BufferedImage.TYPE_INT_RGB).getGraphics());
		}

		@Override
		public void drawString(String text, int x, int y) {
			if (getColor().equals(Color.black))
				return;
			texts.add(text);
			textAt.add(new Point(x, y));
		}

		@Override
		public void drawLine(int x1, int y1, int x2, int y2) {
			lines.add(new int[] { x1, y1, x2, y2 });
		}
	}

	private List<String> measurementTexts(int tile) {
		Recorder g = new Recorder();
		main.viewport.tiles[tile].paintOverlays(g);
		return g.texts;
	}

	@Test
	public void zoomDragEnlargesAboutTheCentreAndShrinksIntoTheMiddle() {
		grid(1, 100, 100);
		assertEquals(new Point(0, 0), shown(0, 0, 0));
		drag(main.zoomTool, 50, 50, 250, 250); // 400 px at zoom 1: + 400 * 0.0025
		assertEquals(2f, main.viewport.zoom, 1e-4);
		assertEquals(new Point(25, 25), shown(0, 0, 0));
		assertEquals(new Point(74, 74), shown(0, 99, 99));
		drag(main.zoomTool, 50, 50, -100, -100); // 300 px at zoom 2: - 300 * 0.005
		assertEquals(0.5f, main.viewport.zoom, 1e-4);
		assertEquals(new Point(99, 99), shown(0, 74, 74)); // image at tile 25..74
		assertEquals(null, shown(0, 24, 50));
	}

	@Test
	public void panDragMovesEveryTileAlikeAndStopsAtTheImageEdge() {
		grid(2, 100, 100);
		main.viewport.setZoom(2);
		drag(main.panTool, 50, 50, 30, 40);
		for (int i = 0; i < 2; i++)
			assertEquals(new Point(35, 30), shown(i, 0, 0));
		drag(main.panTool, 50, 50, -950, 50);
		for (int i = 0; i < 2; i++)
			assertEquals(new Point(99, 79), shown(i, 99, 99));
	}

	@Test
	public void magnifierShowsTheRegionUnderThePointerEnlarged() {
		grid(1, 100, 100);
		RadscaperSettings.magnifierSize = 40;
		main.toolGroup.select(main.magnifierTool);
		TileGridCanvas canvas = main.viewport;
		canvas.mode = MouseEvent.MOUSE_PRESSED;
		canvas.cursorPoint.setLocation(50, 50);
		canvas.lensImage = new BufferedImage(40, 40, BufferedImage.TYPE_INT_RGB);
		canvas.backBuffer = new BufferedImage(100, 100, BufferedImage.TYPE_INT_RGB);
		BufferedImage screen = new BufferedImage(100, 100, BufferedImage.TYPE_INT_RGB);
		canvas.paint(screen.getGraphics());
		// The lens covers 30..69 and shows 40..59 at twice the size.
		assertEquals(new Point(41, 41), decode(screen.getRGB(32, 32)));
		assertEquals(new Point(50, 58), decode(screen.getRGB(50, 66)));
		assertEquals(new Point(20, 75), decode(screen.getRGB(20, 75)));
	}

	@Test
	public void measurementsShowUnitsFromPixelSpacingFollowTurnsAndAreDeleted() {
		grid(1, 100, 50); // at zoom 1 the image lies at tile y 25..74
		ImageFrame frame = updater(0).image;
		frame.aspectX = frame.aspectY = 0.5f;
		RadscaperSettings.unit = 1;
		RadscaperSettings.unitScale = 1;
		drag(main.measureDistanceTool, 10, 30, 25, 50, 40, 70); // image (10,5) to (40,45)
		assertEquals("[25.0 mm]", measurementTexts(0).toString());
		RadscaperSettings.unit = 0;
		RadscaperSettings.unitScale = 0.1;
		drag(main.measureEllipseTool, 10, 30, 50, 50); // 40 x 20 pixels
		frame.aspectX = frame.aspectY = 0;
		drag(main.measureDistanceTool, 60, 30, 90, 200); // end clamped to the image's last row
		drag(main.measureAngleTool, 10, 40, 50, 40);
		motion.mouseMoved(at(MouseEvent.MOUSE_MOVED, 50, 70));
		buttons.mousePressed(at(MouseEvent.MOUSE_PRESSED, 50, 70));
		assertEquals("[25.0 mm, 1.6 cm\u00b2, 53.3 pxl, 90\u00ba]", measurementTexts(0).toString());

		// Right rotate, then horizontal flip: the first line's ends stay on their pixels.
		main.orientation = new TileOrientation(TileOrientation.IDENTITY, 100, 50);
		HighlightableShape line = (HighlightableShape) updater(0).measurements.elementAt(0);
		new SwapActionListener(main).actionPerformed(null);
		main.viewport.tiles[0].data = updater(0); // the refitted tile gets its frame as the loader gives it
		updater(0).setMode(main.orientation, main.inverted);
		assertEnds(line, frame, "(10,5,255)", "(40,45,255)");
		new HorizontalFlipListener(main).actionPerformed(null);
		updater(0).setMode(main.orientation, main.inverted);
		assertEnds(line, frame, "(10,5,255)", "(40,45,255)");

		new DeleteMeasurementsListener(main).actionPerformed(null);
		assertEquals(0, measurementTexts(0).size());
	}

	private static void assertEnds(HighlightableShape shape, ImageFrame frame, String start, String end) {
		Recorder g = new Recorder();
		shape.paint(g, 0, 0, 0, 0, 1); // image coordinates
		int[] ends = g.lines.get(0);
		assertTrue(frame.describePixel(ends[0], ends[1]).endsWith("= " + start));
		assertTrue(frame.describePixel(ends[2], ends[3]).endsWith("= " + end));
	}

	@Test
	public void cornerAnnotationsFillTheirTagsFromTheDataset() {
		grid(1, 100, 100);
		DicomDataset dataset = new DicomDataset(Boolean.TRUE);
		dataset.put(Integer.valueOf(0x00100010), new DicomValue("PN", "DOE^JOHN".getBytes()));
		dataset.put(Integer.valueOf(0x00200013), new DicomValue("IS", "7 ".getBytes()));
		updater(0).image.dataset = dataset;
		RadscaperSettings.topLeftAnnotations = templates("Name: (0010,0010)");
		RadscaperSettings.topRightAnnotations = null;
		RadscaperSettings.bottomLeftAnnotations = new Vector();
		RadscaperSettings.bottomRightAnnotations = templates("(x) (0020,0013)", "(0008,0020)|");
		Recorder g = new Recorder();
		main.viewport.tiles[0].paintLabels(g);
		assertEquals("[Name: DOE^JOHN, (x) 7, |]", g.texts.toString());
		assertEquals(3, g.textAt.get(0).x);
		assertTrue(g.textAt.get(0).y < 20);
		// Bottom right: right-aligned, the last line lowest.
		assertEquals(97, g.textAt.get(2).x + g.getFontMetrics().stringWidth("|"));
		assertTrue(g.textAt.get(1).y < g.textAt.get(2).y && g.textAt.get(2).y > 80);
	}

	private static Vector templates(String... patterns) {
		Vector result = new Vector();
		for (String pattern : patterns)
			result.addElement(new TagTemplate(pattern));
		return result;
	}

	@Test
	public void hoveringAnImageShowsItsPixelAndElsewhereTheVersion() {
		grid(2, 100, 50);
		main.viewport.setZoom(2);
		motion.mouseMoved(at(MouseEvent.MOUSE_MOVED, 160, 41));
		assertEquals("(55,20) = (55,20,255)", status);
		main.viewport.setZoom(1); // the image lies at tile y 25..74
		motion.mouseMoved(at(MouseEvent.MOUSE_MOVED, 150, 10));
		assertEquals(main.versionString, status);
	}
}
