package com.zenvinix.radscaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.applet.AppletContext;
import java.applet.AppletStub;
import java.awt.Frame;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.OutputStream;
import java.lang.reflect.Proxy;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

import javax.imageio.ImageIO;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.sun.net.httpserver.HttpServer;

/**
 * Jobs 1 and 16: Main started as its host starts it, from a code base that the AppletHelper
 * stand-in serves on 127.0.0.2 (no interface address, so the licence check is in force); and the
 * status codes of the server check.
 */
public class ServerClientTest {

	private static final String HELPER = "cgi-bin/AppletHelper.exe";
	@ClassRule
	public static TemporaryFolder tmp = new TemporaryFolder();
	private static HttpServer server;
	private static String codeBase;

	@BeforeClass
	public static void startHelper() throws Exception {
		File root = tmp.newFolder("codebase");
		String config = new String(Files.readAllBytes(new File("src/main/codebase/config.xml").toPath()),
				"UTF-8");
		Files.write(new File(root, "config.xml").toPath(), config.getBytes("UTF-8"));
		Files.write(new File(root, "missing.xml").toPath(), config.replace(HELPER,
				"cgi-bin/Missing.exe").getBytes("UTF-8"));
		Files.write(new File(root, "blank.xml").toPath(), config.replace(HELPER, " ")
				.getBytes("UTF-8"));
		BufferedImage image = new BufferedImage(16, 16, BufferedImage.TYPE_INT_RGB);
		image.setRGB(3, 5, 0xFFFFFF);
		ImageIO.write(image, "jpg", new File(root, "a.jpg"));
		Files.write(new File(root, "list.txt").toPath(), "a.jpg\nmissing.dcm\n".getBytes("UTF-8"));
		server = AppletHelperStub.start(root, "127.0.0.2", 0, "/" + HELPER);
		codeBase = "http://127.0.0.2:" + server.getAddress().getPort() + "/";
	}

	@AfterClass
	public static void stopHelper() {
		server.stop(0);
	}

	/** A Main whose host gives the code base and the parameters (name, value, ...). */
	private static Main hosted(String... params) throws Exception {
		Map<String, String> values = new HashMap<>();
		for (int i = 0; i < params.length; i += 2)
			values.put(params[i], params[i + 1]);
		URL base = new URL(codeBase);
		AppletContext context = (AppletContext) Proxy.newProxyInstance(
				AppletContext.class.getClassLoader(), new Class[] { AppletContext.class },
				(proxy, method, args) -> null);
		Main main = new Main();
		main.setStub(new AppletStub() {
			public boolean isActive() { return true; }
			public URL getDocumentBase() { return base; }
			public URL getCodeBase() { return base; }
			public String getParameter(String name) { return values.get(name); }
			public AppletContext getAppletContext() { return context; }
			public void appletResize(int width, int height) {}
		});
		closeErrorFrames();
		return main;
	}

	/** Closes the error and warning dialogs that are open. */
	private static int closeErrorFrames() {
		int count = 0;
		for (Frame frame : Frame.getFrames()) {
			if (frame instanceof ErrorFrame && frame.isDisplayable()) {
				count++;
				frame.dispose();
			}
		}
		return count;
	}

	@Test
	public void limitedVersionStartsWhenTheHelperRefusesTheLicence() throws Exception {
		Main main = hosted("DicomImg1", "a.jpg", "DicomImg2", "a.jpg", "DicomImg3", "a.jpg",
				"DicomImg4", "a.jpg", "DicomImg5", "a.jpg");
		try {
			main.init();
			assertEquals(0, main.licenseState);
			assertEquals(4, main.maxImages);
			assertEquals(4, main.imageList.size());
			assertTrue(main.getComponentCount() > 0);
			// the first file loaded and the buffer sized from its cost
			assertEquals(1, ((ImageListEntry) main.imageList.elementAt(0)).loadState);
			assertEquals(4, main.bufferedFiles.length);
			// the limited version's warning
			assertEquals(1, closeErrorFrames());
		} finally {
			main.stop();
			main.destroy();
		}
		// two page loads in this class loader: the second starts, the third stops with its error
		Main second = hosted("DcmImgLst", "list.txt");
		second.init();
		assertTrue(second.getComponentCount() > 0);
		assertEquals(2, second.imageList.size());
		// an unreadable file is marked failed and the others still load
		second.start();
		second.activateImage(1, 0);
		assertEquals(3, ((ImageListEntry) second.imageList.elementAt(1)).loadState);
		assertEquals(1, ((ImageListEntry) second.imageList.elementAt(0)).loadState);
		second.stop();
		Main third = hosted("DicomImg1", "a.jpg");
		third.init();
		assertEquals(0, third.getComponentCount());
		assertEquals(1, closeErrorFrames());
	}

	@Test
	public void missingOrBlankHelperGivesTheErrorDialogAndNoUi() throws Exception {
		for (String config : new String[] { "missing.xml", "blank.xml" }) {
			Main main = hosted("Config", config, "DicomImg1", "a.jpg");
			main.init();
			assertEquals(config, 0, main.getComponentCount());
			assertEquals(config, 1, closeErrorFrames());
		}
	}

	@Test
	public void checkServerTellsOkNotSetProperlyAndObsolete() throws Exception {
		ServerClient client = new ServerClient(codeBase + HELPER);
		assertEquals(0, client.checkServer());
		assertTrue(client.serverInfo.key.length() >= 35);
		assertTrue(client.serverInfo.rootPath.endsWith(HELPER));
		assertEquals(1, new ServerClient(codeBase + "cgi-bin/Missing.exe").checkServer());
		assertEquals(1, new ServerClient("http://127.0.0.2:1/" + HELPER).checkServer());
		assertTrue(new ServerClient(" ").isBlank());
		// a helper that answers with an old version, or with a key too short to use
		HttpServer other = HttpServer.create(new InetSocketAddress("127.0.0.2", 0), 0);
		other.createContext("/", exchange -> {
			byte[] body = (exchange.getRequestURI().getPath().equals("/old") ? "ver=9.5&key="
					+ "k".repeat(40) : "ver=10.2&key=short").getBytes();
			exchange.sendResponseHeaders(200, body.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(body);
			}
		});
		other.start();
		try {
			String base = "http://127.0.0.2:" + other.getAddress().getPort() + "/";
			assertEquals(2, new ServerClient(base + "old").checkServer());
			assertEquals(1, new ServerClient(base + "short").checkServer());
		} finally {
			other.stop(0);
		}
	}
}
