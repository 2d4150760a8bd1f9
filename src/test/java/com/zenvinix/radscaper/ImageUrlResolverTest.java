package com.zenvinix.radscaper;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.sun.net.httpserver.HttpServer;

/**
 * Job 2: each image name is resolved against the helper that the AppletHelper stand-in plays.
 */
public class ImageUrlResolverTest {

	@ClassRule
	public static TemporaryFolder tmp = new TemporaryFolder();
	private static HttpServer server;
	private static File root;
	private static String codeBase;

	@BeforeClass
	public static void startHelper() throws Exception {
		root = tmp.newFolder("codebase");
		new File(root, "sub").mkdir();
		Files.write(new File(root, "sub/a.dcm").toPath(), new byte[] { 1, 2, 3 });
		server = AppletHelperStub.start(root, "127.0.0.2", 0, "/cgi-bin/AppletHelper.exe");
		codeBase = "http://127.0.0.2:" + server.getAddress().getPort() + "/";
	}

	@AfterClass
	public static void stopHelper() {
		server.stop(0);
	}

	private static byte[] fetch(String url) throws Exception {
		try (InputStream in = new URL(url).openStream()) {
			return in.readAllBytes();
		}
	}

	@Test
	public void urlsPathsUnderTheRootAndCodeBaseNamesResolveAndTheRestGoesThroughCmdImg()
			throws Exception {
		ServerClient client = new ServerClient(codeBase + "cgi-bin/AppletHelper.exe");
		assertEquals(0, client.checkServer());
		ImageUrlResolver resolver = new ImageUrlResolver(codeBase, client, "10.2&08/15/08",
				new PaddedBlockCodec(client.serverInfo.key.substring(5, 35)));
		String served = codeBase + "sub/a.dcm";
		// an http URL in any case is used as given
		String upper = served.replace("http:", "HTTP:");
		assertEquals(upper, resolver.resolveUrl(upper));
		// a local path under the helper's root becomes a server URL
		assertEquals(served, resolver.resolveUrl(new File(root, "sub/a.dcm").getPath()));
		// other names are taken against the code base
		assertEquals(served, resolver.resolveUrl("sub/a.dcm"));
		assertNull(resolver.resolveUrl(""));
		// a failed probe falls back to the helper, which sends the file
		File outside = tmp.newFile("outside 1.dcm");
		Files.write(outside.toPath(), new byte[] { 4, 5, 6, 7 });
		String url = resolver.resolveUrl(outside.getPath());
		assertTrue(url, url.startsWith(codeBase + "cgi-bin/AppletHelper.exe?cmd=img&p="));
		assertArrayEquals(new byte[] { 4, 5, 6, 7 }, fetch(url));
		// an http URL whose probe fails too
		url = resolver.resolveUrl(codeBase + "sub/missing.dcm");
		assertTrue(url, url.startsWith(codeBase + "cgi-bin/AppletHelper.exe?cmd=img&p="));
	}
}
