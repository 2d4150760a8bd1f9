/*
 * Exercises one shared Main through its toolbar, keys, mouse, tag window and About frame, checking
 * each result against known sample values of generated images. Class setup writes four DICOM files
 * into a temporary code base, serves them with AppletHelperStub over HTTP, and starts Main in a
 * shown Frame. Main gets an AppletStub and a proxy AppletContext that keeps the last status text.
 * Before each test the grid returns to one tile on the first image and reset is pressed. Helpers
 * send synthetic mouse and key events, and poll for changes that do not show at once.
 */
package com.zenvinix.radscaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.applet.AppletContext;
import java.applet.AppletStub;
import java.awt.Component;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.event.ItemEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;
import java.awt.event.WindowEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Proxy;
import java.net.URL;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import javax.swing.AbstractButton;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.sun.net.httpserver.HttpServer;

/**
 * Jobs 5, 6, 7, 9, 13, 14 and 15: the toolbar, navigation, window level, tag window and About
 * frame of one Main started as its host starts it (limited version), in a shown frame, on four
 * files made here: 64x64 (Pixel Spacing 0.5\0.25), 96x64 (bar of 4095 at x 3..34, y 3..6), RGB
 * 80x48 and four frames of 64x64.
 */
public class ToolbarTest {

	/**
	 * As a class rule the folder exists before startApplet runs and lasts for the whole class, as
	 * long as the shared Main reading from it.
	 */
	@ClassRule
	public static TemporaryFolder tmp = new TemporaryFolder();
	private static HttpServer server;
	private static Frame frame;
	private static Main main;
	/**
	 * Last text Main passed to showStatus, written by the proxy context and read by the hover
	 * tests.
	 */
	private static String status = "";

	@BeforeClass
	public static void startApplet() throws Exception {
		File root = tmp.newFolder("codebase");
		// Main reads the project's own settings file from the code base, so the tests see the
		// shipped configuration.
		Files.copy(new File("src/main/codebase/config.xml").toPath(), new File(root, "config.xml").toPath());
		String ex = TestDicom.EXPLICIT;
		// The frame counts add up to the seven awaited below: one each for the first three images
		// and four for the last.
		TestDicom[] files = { TestDicom.image(ex, 64, 64, 1, 8, "MONOCHROME2", false, TestDicom.pattern(64, 64, 1, 255, 1))
				.put(0x00280030, "DS", "0.5\\0.25"),
			TestDicom.image(ex, 96, 64, 1, 12, "MONOCHROME2", false, TestDicom.pattern(96, 64, 1, 4095, 1)),
			TestDicom.image(ex, 80, 48, 3, 8, "RGB", true, TestDicom.pattern(80, 48, 3, 255, 1)),
			TestDicom.image(ex, 64, 64, 1, 8, "MONOCHROME2", false, TestDicom.pattern(64, 64, 1, 255, 4)) };
		// Files are named 0.dcm to 3.dcm, the names later handed to Main as DicomImg1 to
		// DicomImg4.
		for (int i = 0; i < files.length; i++)
			Files.write(new File(root, i + ".dcm").toPath(), files[i].toBytes());
		// Port 0 lets the server pick a free port, so the base URL must be built from the address
		// it actually bound.
		server = AppletHelperStub.start(root, "127.0.0.2", 0, "/cgi-bin/AppletHelper.exe");
		URL base = new URL("http://127.0.0.2:" + server.getAddress().getPort() + "/");
		// Only showStatus has an effect; every other context call does nothing and returns null.
		AppletContext context = (AppletContext) Proxy.newProxyInstance(AppletContext.class.getClassLoader(),
			new Class[] { AppletContext.class }, (proxy, method, args) -> {
				if (method.getName().equals("showStatus"))
					status = (String) args[0];
				return null;
			});
		frame = new Frame();
		main = start(frame, base, context, "config.xml", "0.dcm", "1.dcm", "2.dcm", "3.dcm");
		await(() -> main.countLoadedFrames() == 7);
	}

	/** A Main in the frame, started by a host with the code base, settings file and images. */
	static Main start(Frame frame, URL base, AppletContext context, String config, String... images) {
		Main main = new Main();
		main.setStub(new AppletStub() {
			public boolean isActive() { return true; }
			public URL getDocumentBase() { return base; }
			public URL getCodeBase() { return base; }
			public String getParameter(String name) {
				if (name.equals("Config"))
					return config;
				// The digit after "DicomImg" picks the image: for "DicomImg3", charAt(8) is '3',
				// giving images[2].
				return name.matches("DicomImg[1-4]") ? images[name.charAt(8) - '1'] : null;
			}
			public AppletContext getAppletContext() { return context; }
			public void appletResize(int width, int height) {}
		});
		// Main is added and the frame shown before init, and the frame is validated after init so
		// the components init adds get laid out before start.
		frame.add(main);
		frame.setSize(1024, 768);
		frame.setVisible(true);
		main.init();
		frame.validate();
		main.start();
		// Any ErrorFrame opened during startup is closed so it does not stay open over the tests.
		for (Frame f : Frame.getFrames())
			if (f instanceof ErrorFrame)
				f.dispose();
		return main;
	}

	/**
	 * Main is stopped and destroyed as a host would do, before its frame goes and the server stops
	 * with no delay.
	 */
	@AfterClass
	public static void stopApplet() {
		main.stop();
		main.destroy();
		frame.dispose();
		server.stop(0);
	}

	/** Each test starts on one tile, first image, nothing turned. */
	@Before
	public void oneTileFirstImage() throws Exception {
		grid(1, 1);
		main.imageSelector.setSelectedIndex(0);
		press(main.resetButton);
		// 255 at (3,3) confirms the first image is back unturned, and loaded tile data means the
		// tile can be clicked.
		await(() -> at(0, 3, 3) == 255 && main.viewport.tiles[0].data != null);
	}

	private static void await(BooleanSupplier condition) throws InterruptedException {
		// Polls up to 200 times, 50 ms apart, about ten seconds in all; the final assert makes a
		// timeout fail the test.
		for (int i = 0; i < 200 && !condition.getAsBoolean(); i++)
			Thread.sleep(50);
		assertTrue(condition.getAsBoolean());
	}

	/** Sample at (x, y) of image i as it is turned now, or -1 off the image. */
	private static int at(int i, int x, int y) {
		// Reads the pixel buffer itself, so turns and flips change which sample sits at (x, y).
		PixelBuffer data = main.getImage(i).image.imageData;
		return x < data.info.width && y < data.info.height ? data.getValueAt(x, y) : -1;
	}

	private static void grid(int rows, int columns) {
		// Selector indices are one less than the count, so index 0 means one row or column.
		main.rowSelector.setSelectedIndex(rows - 1);
		main.columnSelector.setSelectedIndex(columns - 1);
	}

	private static void press(AbstractButton button) {
		// Besides firing the button's action, a click event is dispatched so mouse listeners on
		// the button see it too.
		button.doClick();
		mouse(button, MouseEvent.MOUSE_CLICKED, 1, 1, 1);
	}

	private static void mouse(Component c, int id, int x, int y, int clicks) {
		c.dispatchEvent(new MouseEvent(c, id, System.currentTimeMillis(), 0, x, y, clicks, false, MouseEvent.BUTTON1));
	}

	private static void key(int code) {
		// The first key listener is called directly, so the test does not depend on which
		// component has focus.
		main.getKeyListeners()[0].keyPressed(new KeyEvent(main, KeyEvent.KEY_PRESSED, 0, 0, code, KeyEvent.CHAR_UNDEFINED));
	}

	@Test
	public void selectorsChangeTheGridKeepTheCurrentImageOnItAndOfferNoMoreThanTheLoadedFrames() {
		// Seven items each because seven frames are loaded.
		assertEquals(7, main.rowSelector.getItemCount());
		assertEquals(7, main.columnSelector.getItemCount());
		main.rowSelector.setSelectedIndex(1);
		assertEquals(2, main.viewport.rows);
		// With two rows at most three columns are offered: 2 x 3 = 6 fits seven frames, 2 x 4 = 8
		// does not.
		assertEquals(3, main.columnSelector.getItemCount());
		main.columnSelector.setSelectedIndex(2);
		assertEquals(6, main.viewport.getTileCount());
		// Likewise with three columns only two rows are offered, since 3 x 3 = 9 is more than
		// seven.
		assertEquals(2, main.rowSelector.getItemCount());
		// from the fifth image back to one tile and out again: it stays shown, no tile is left empty
		main.setCurrentImage(4);
		grid(1, 1);
		assertEquals(4, main.viewport.getOffset());
		grid(2, 3);
		// Six tiles from offset 1 cover frames 1 to 6, the last frame, so frame 4 is still shown
		// and no tile is empty.
		assertEquals(1, main.viewport.getOffset());
		assertEquals(4, main.cursor.getValue());
		key(KeyEvent.VK_END);
		grid(1, 1);
		main.rowSelector.setSelectedIndex(1);
		// Two tiles on one column from offset 5 cover frames 5 and 6 after END moved to the last
		// frame.
		assertEquals(5, main.viewport.getOffset());
	}

	@Test
	public void keysSelectorScrollBarWheelAndTilesChangeTheCurrentImage() throws Exception {
		// With one tile, PAGE_DOWN and PAGE_UP move one image, as RIGHT and UP do.
		int[][] steps = { { KeyEvent.VK_END, 6 }, { KeyEvent.VK_HOME, 0 }, { KeyEvent.VK_RIGHT, 1 },
			{ KeyEvent.VK_PAGE_DOWN, 2 }, { KeyEvent.VK_UP, 1 }, { KeyEvent.VK_PAGE_UP, 0 } };
		for (int[] step : steps) {
			key(step[0]);
			assertEquals(step[1], main.cursor.getValue());
		}
		main.imageSelector.setSelectedIndex(3);
		assertEquals(3, main.cursor.getValue());
		main.imageScrollBar.setValue(5);
		assertEquals(5, main.cursor.getValue());
		for (int units : new int[] { 1, -1 }) {
			main.viewport.dispatchEvent(new MouseWheelEvent(main.viewport,
				MouseEvent.MOUSE_WHEEL, 0, 0, 0, 0, 0, false, MouseWheelEvent.WHEEL_UNIT_SCROLL, 3, units));
			assertEquals(units > 0 ? 6 : 5, main.cursor.getValue());
		}
		// a click makes a tile current, a double-click maximises it and another restores the grid
		grid(2, 1);
		float zoom = main.viewport.zoom;
		int offset = main.viewport.getOffset();
		// Clicks 1 and 3 are single; 2 and 4 follow quickly on the same tile and count as
		// double-clicks, so the tile count goes 2, 1, 1, 2.
		for (int click = 1; click <= 4; click++) {
			click(main.viewport.tiles[0]);
			assertEquals(offset, main.cursor.getValue());
			assertEquals(click == 2 || click == 3 ? 1 : 2, main.viewport.getTileCount());
		}
		// Restoring the grid brings the zoom back to within one percent of what it was.
		assertEquals(zoom, main.viewport.zoom, zoom / 100);
		// two quick clicks on two tiles are no double-click
		click(main.viewport.tiles[0]);
		click(main.viewport.tiles[1]);
		assertEquals(2, main.viewport.getTileCount());
		assertEquals(offset + 1, main.cursor.getValue());
	}

	private static void click(MapView tile) throws InterruptedException {
		await(() -> tile.data != null);
		// Each event carries a click count of 1, so Main itself decides from timing and tile
		// whether two clicks make a double-click.
		mouse(main.viewport, MouseEvent.MOUSE_PRESSED, tile.x + 20, tile.y + 20, 1);
		mouse(main.viewport, MouseEvent.MOUSE_RELEASED, tile.x + 20, tile.y + 20, 1);
		mouse(main.viewport, MouseEvent.MOUSE_CLICKED, tile.x + 20, tile.y + 20, 1);
	}

	@Test
	public void rotateFlipInvertAndResetTurnSquareAndNonSquareImagesRight() throws Exception {
		ImageFrame wide = main.getImage(1).image, square = main.getImage(0).image;
		// a left turn while the square image is current turns the 96x64 one too, and the square
		// one's pixel spacing
		press(main.leftRotateButton);
		// A left turn of the 64x64 image moves (x, y) to (y, 63 - x), so the sample at (3,3) lands
		// on (3,60).
		await(() -> at(0, 3, 60) == 255);
		// Its spacing swaps with the turn: aspectX goes from 0.25 to 0.5.
		assertEquals(0.5f, square.aspectX, 0f);
		main.imageSelector.setSelectedIndex(1);
		// A left turn of the 96x64 image maps (x, y) to (y, 95 - x), so the bar at x 3..34, y 3..6
		// becomes x 3..6, y 61..92.
		await(() -> wide.columns == 64 && at(1, 5, 65) == 4095);
		press(main.leftRotateButton);
		// Two left turns make half a turn, (x, y) to (95 - x, 63 - y), putting the bar at x
		// 61..92, y 57..60.
		await(() -> wide.columns == 96 && at(1, 65, 58) == 4095);
		press(main.resetButton);
		await(() -> wide.columns == 96 && at(1, 30, 5) == 4095);
		// a turn of the current wide image refits it: its 96 rows fit the tile
		press(main.rightRotateButton);
		// After a turn the image is 96 rows high, and the new zoom must fit all of them in the
		// tile.
		assertTrue(96 * main.viewport.zoom <= main.viewport.tiles[0].height);
		press(main.resetButton);
		await(() -> wide.columns == 96 && at(1, 30, 5) == 4095);
		assertEquals(0.25f, square.aspectX, 0f); // reset turns the square one's spacing back too
		// reset alone keeps the size; right turn (square image current again) and flips compose
		press(main.resetButton);
		assertEquals(96, wide.columns);
		main.imageSelector.setSelectedIndex(0);
		press(main.rightRotateButton);
		main.imageSelector.setSelectedIndex(1);
		// A right turn maps (x, y) to (63 - y, x), putting the bar at x 57..60, y 3..34.
		await(() -> wide.columns == 64 && at(1, 58, 30) == 4095);
		press(main.horizontalFlipButton);
		// The horizontal flip then maps x to 63 - x, so the bar moves to x 3..6.
		await(() -> at(1, 5, 30) == 4095);
		press(main.invertButton);
		await(() -> main.inverted && wide.invertedMonochrome);
		// reset undoes a turn that ended flipped, and the inversion
		press(main.resetButton);
		await(() -> wide.columns == 96 && at(1, 30, 5) == 4095 && !wide.invertedMonochrome);
		press(main.verticalFlipButton);
		// From the unturned image a vertical flip maps y to 63 - y, putting the bar at y 57..60.
		await(() -> at(1, 30, 58) == 4095);
	}

	@Test
	public void windowLevelDragFromTheBottomRightCornerOfTheFittedImageChangesItsWindow() throws Exception {
		ImageFrame image = main.getImage(0).image;
		float width = image.windowWidth;
		MapView tile = main.viewport.tiles[0];
		// imageBounds is set by painting, so the corner is only known after the first paint.
		await(() -> tile.imageBounds.width > 0); // laid out by its first paint
		// The press starts two pixels inside the bottom-right corner of the fitted image, in
		// viewport coordinates.
		int x = tile.x + tile.imageBounds.x + tile.imageBounds.width - 2, y = tile.y + tile.imageBounds.y + tile.imageBounds.height - 2;
		main.toolGroup.select(main.windowLevelTool);
		EventQueue.invokeAndWait(() -> { // as the host delivers them, so no paint comes in between
			mouse(main.viewport, MouseEvent.MOUSE_PRESSED, x, y, 1);
			mouse(main.viewport, MouseEvent.MOUSE_DRAGGED, x - 10, y, 0);
			mouse(main.viewport, MouseEvent.MOUSE_RELEASED, x - 10, y, 1);
		});
		// Leaves the magnifier selected so the window-level tool does not stay active for later
		// tests.
		main.toolGroup.select(main.magnifierTool);
		assertTrue(image.windowWidth < width);
	}

	@Test
	public void choosingAnotherToolLeavesOnlyItLookingSelected() {
		BufferedImage look = new BufferedImage(21, 21, BufferedImage.TYPE_INT_RGB);
		mouse(main.zoomTool, MouseEvent.MOUSE_CLICKED, 1, 1, 1);
		main.zoomTool.paint(look.getGraphics());
		mouse(main.panTool, MouseEvent.MOUSE_CLICKED, 1, 1, 1);
		main.zoomTool.paint(look.getGraphics()); // its repaint paints over what it showed
		mouse(main.magnifierTool, MouseEvent.MOUSE_CLICKED, 1, 1, 1);
		// After the pan tool is chosen, the zoom tool's repaint leaves its corner in the plain
		// background colour, with no selected look left.
		assertEquals(main.getBackground().getRGB(), look.getRGB(0, 0));
	}

	@Test
	public void tagWindowListsGroupsSortsResizesFollowsAndUntogglesOnClose() throws Exception {
		main.imageSelector.setSelectedIndex(1);
		press(main.tagWindowButton);
		TagBrowserFrame window = main.tagWindow;
		SortableTablePanel table = window.tagTable;
		assertTrue(window.isShowing());
		window.groupChoice.select("0028 - Image Presentation");
		// Choice.select fires no ItemEvent, so the listener is called by hand to show the chosen
		// group.
		window.groupChoice.getItemListeners()[0].itemStateChanged(new ItemEvent(window.groupChoice,
			ItemEvent.ITEM_STATE_CHANGED, window.groupChoice.getSelectedItem(), ItemEvent.SELECTED));
		// Each row is a String array with the title at index 1 and the value at index 2; the wide
		// image has 96 columns.
		assertEquals("96", value(table, "Columns"));
		await(() -> table.columnWidths[2] > 0);
		int y = table.rowHeight() / 2, border = table.columnWidths[0];
		// A click ten pixels past the first column's border, at half a row height, sorts by title;
		// a second click reverses the order, checked strictly in both directions.
		for (int order : new int[] { 1, -1 }) {
			mouse(table, MouseEvent.MOUSE_CLICKED, border + 10, y, 1);
			for (int r = 1; r < table.rows.size(); r++)
				assertTrue(order * title(table, r - 1).compareTo(title(table, r)) < 0);
		}
		mouse(table, MouseEvent.MOUSE_MOVED, border, y, 0);
		// Moving onto the border and dragging 40 pixels right widens the first column by exactly
		// 40.
		mouse(table, MouseEvent.MOUSE_DRAGGED, border + 40, y, 0);
		assertEquals(border + 40, table.columnWidths[0]);
		// A double-click on the border sets the first column back to the width columnWidth
		// computes for it.
		mouse(table, MouseEvent.MOUSE_CLICKED, border + 40, y, 2);
		assertEquals(table.columnWidth(0), table.columnWidths[0]);
		key(KeyEvent.VK_RIGHT);
		// The window follows the current image: RIGHT moves to the RGB image, 80 columns wide.
		assertEquals("80", value(table, "Columns"));
		window.dispatchEvent(new WindowEvent(window, WindowEvent.WINDOW_CLOSING));
		assertFalse(window.isShowing());
		assertFalse(main.tagWindowButton.isSelected());
	}

	private static String title(SortableTablePanel table, int row) {
		return ((String[]) table.rows.elementAt(row))[1];
	}

	private static String value(SortableTablePanel table, String title) {
		for (int r = 0; r < table.rows.size(); r++)
			if (title(table, r).equals(title))
				return ((String[]) table.rows.elementAt(r))[2];
		return null;
	}

	@Test
	public void helpOpensAboutWhoseLinksShowTheirTarget() {
		press(main.helpButton);
		assertTrue(main.aboutFrame.isShowing());
		int links = 0;
		for (Component c : main.aboutFrame.getComponents())
			if (c instanceof ClickableLabel) {
				links++;
				mouse(c, MouseEvent.MOUSE_ENTERED, 1, 1, 0);
				assertEquals(((ClickableLabel) c).key, status);
				mouse(c, MouseEvent.MOUSE_EXITED, 1, 1, 0);
				assertEquals("", status);
			}
		// Exactly two links are expected, each putting its key in the status bar on hover and
		// clearing it on exit.
		assertEquals(2, links);
		main.aboutFrame.setVisible(false);
	}

	@Test
	public void hoveringEachControlNamesItAndLeavingBringsBackTheVersion() {
		Object[] controls = { main.dicomInfoButton, "Hide Dicom Info", main.tagWindowButton, "Open Tag Window",
			main.rowSelector, "Set Number of Rows", main.columnSelector, "Set Number of Columns",
			main.windowLevelTool, "Window Level", main.zoomTool, "Zoom", main.panTool, "Pan",
			main.magnifierTool, "Magnifier", main.leftRotateButton, "Left Rotate", main.rightRotateButton,
			"Right Rotate", main.horizontalFlipButton, "Horizontal Flip", main.verticalFlipButton,
			"Vertical Flip", main.invertButton, "Invert", main.resetButton, "Reset", main.cineButton,
			"Start Cine", main.cineSpeedBar, "Adjust Cine Speed", main.imageSelector, "Select Image by Index",
			main.measureDistanceTool, "Measure Distance", main.measureEllipseTool, "Measure Ellipse Area",
			main.measureAngleTool, "Measure Angle", main.deleteMeasurementsButton, "Delete Measurements",
			main.helpButton, main.helpButton.getLabel(), main.imageScrollBar, "Navigate images" };
		// The array holds pairs: a control, then the status text expected while the pointer is
		// over it.
		for (int i = 0; i < controls.length; i += 2) {
			mouse((Component) controls[i], MouseEvent.MOUSE_ENTERED, 1, 1, 0);
			assertEquals(controls[i + 1], status);
			mouse((Component) controls[i], MouseEvent.MOUSE_EXITED, 1, 1, 0);
			assertEquals(main.versionString, status);
		}
		// an image names the pixel under the pointer
		MapView tile = main.viewport.tiles[0];
		// One pixel inside the image's top-left corner lies on sample (0,0), which the status
		// names first.
		mouse(main.viewport, MouseEvent.MOUSE_MOVED, tile.x + tile.imageBounds.x + 1, tile.y + tile.imageBounds.y + 1, 0);
		assertTrue(status, status.startsWith("(0,0) = "));
	}
}
