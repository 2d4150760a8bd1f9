package com.zenvinix.radscaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.applet.AppletContext;
import java.awt.Frame;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;
import java.io.File;
import java.lang.reflect.Proxy;
import java.net.URL;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.sun.net.httpserver.HttpServer;

/**
 * Jobs 1, 5, 6 and 17 where files load: Main started as its host starts it (limited version), in a
 * shown frame, with the buffer sized from the files or set to one file.
 */
public class LoadingTest {

	@ClassRule
	public static TemporaryFolder tmp = new TemporaryFolder();
	private static HttpServer server;
	private Main main;

	@BeforeClass
	public static void serve() throws Exception {
		File root = tmp.newFolder("codebase");
		String config = new String(Files.readAllBytes(new File("src/main/codebase/config.xml").toPath()));
		Files.write(new File(root, "config.xml").toPath(), config.getBytes());
		Files.write(new File(root, "buffer1.xml").toPath(),
			config.replace("<maxFileToBuffer>0<", "<maxFileToBuffer>1<").getBytes());
		byte[] jpeg = TestDicom.jpeg(TestDicom.pattern(64, 64, 1, 255, 1), 64, 64, 1);
		Files.write(new File(root, "cut.jpg").toPath(), Arrays.copyOf(jpeg, 200));
		Files.write(new File(root, "big.dcm").toPath(), TestDicom.image(TestDicom.EXPLICIT, 512, 512, 1, 16,
			"MONOCHROME2", false, TestDicom.pattern(512, 512, 1, 65535, 1)).toBytes());
		Files.write(new File(root, "small.dcm").toPath(), TestDicom.image(TestDicom.EXPLICIT, 64, 64, 1, 8,
			"MONOCHROME2", false, TestDicom.pattern(64, 64, 1, 255, 1)).toBytes());
		server = AppletHelperStub.start(root, "127.0.0.2", 0, "/cgi-bin/AppletHelper.exe");
	}

	@AfterClass
	public static void stopHelper() {
		server.stop(0);
	}

	/** Starts main with the settings file and the images, as the host does. */
	private void start(String config, String... images) throws Exception {
		main = ToolbarTest.start(new Frame(), new URL("http://127.0.0.2:" + server.getAddress().getPort() + "/"),
			(AppletContext) Proxy.newProxyInstance(AppletContext.class.getClassLoader(),
				new Class[] { AppletContext.class }, (proxy, method, args) -> null), config, images);
	}

	private ImageListEntry entry(int file) {
		return (ImageListEntry) main.imageList.elementAt(file);
	}

	@Test(timeout = 60000)
	public void anUnreadableFirstFileIsMarkedFailedAndTheBufferIsSizedFromTheNextOne() throws Exception {
		start("config.xml", "cut.jpg", "big.dcm", "big.dcm", "big.dcm");
		assertEquals(3, entry(0).loadState);
		// three 512x512 16-bit files fit in any heap beside the first
		assertEquals(4, main.bufferedFiles.length);
		// the viewer starts on the first readable file and the others load
		assertEquals(1, main.cursor.getValue());
		while (main.viewport.tiles[0].data != main.getImage(1) || main.countLoadedFrames() < 3)
			Thread.sleep(50);
	}

	@Test
	public void aOneFileBufferOffersOneTileAndTheWheelLoadsEachFileBothWays() throws Exception {
		start("buffer1.xml", "small.dcm", "small.dcm", "small.dcm", "small.dcm");
		assertEquals(1, main.bufferedFiles.length);
		assertEquals(1, main.rowSelector.getItemCount());
		assertEquals(1, main.columnSelector.getItemCount());
		int[] steps = { 1, 1, 1, -1, -1, -1, 1 };
		for (int step = 0; step < steps.length; step++) {
			if (step == 6) { // the host stops the applet and starts it again
				main.stop();
				main.start();
			}
			int units = steps[step], next = main.cursor.getValue() + units;
			// a wheel turn over the image reaches the canvas while the next file still loads
			Thread wheel = new Thread(() -> main.viewport.dispatchEvent(new MouseWheelEvent(main.viewport,
				MouseEvent.MOUSE_WHEEL, 0, 0, 20, 20, 0, false, MouseWheelEvent.WHEEL_UNIT_SCROLL, 3, units)));
			wheel.setDaemon(true);
			wheel.start();
			wheel.join(20000);
			boolean hangs = wheel.isAlive();
			if (hangs) // the file given up lets the waiting applet go, so that the other test runs
				entry(next).loadState = 3;
			assertFalse("the wheel hangs the applet", hangs);
			assertEquals(next, main.cursor.getValue());
			assertEquals(1, entry(next).loadState);
		}
	}
}
