/*
 * Every load points a new ImageListEntry at a local HTTP server that answers with whatever bytes
 * load last stored in served, so files are decoded one at a time. Within one test the entries pile
 * up in Main's imageList. The static RadscaperSettings fields that tests change are put back to 0
 * after the class. Colours are compared as 0xRRGGBB ints, either exactly or through assertNear
 * with a tolerance for lossy JPEG and colour conversion.
 */
package com.zenvinix.radscaper;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.awt.image.PixelGrabber;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.util.Arrays;
import java.util.List;
import java.util.stream.IntStream;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.sun.net.httpserver.HttpServer;

/**
 * Files made by TestDicom, fetched over HTTP and decoded by DicomLoader and ImageFrame.load as the
 * loader thread does; the checks read the grey levels and colours of the frames' sourceImage.
 */
public class DicomDecodingTest {
	private static HttpServer server;
	/**
	 * Body of every response, whatever the request path; load sets it just before decoding.
	 */
	private static byte[] served;
	private final Main main = new Main() {
		@Override
		public void showStatus(String text) { // no applet host
		}
	};

	@BeforeClass
	public static void serve() throws Exception {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			exchange.getResponseHeaders().add("Content-Type", "application/octet-stream");
			// The content length is taken from served, so served must be set before the request
			// arrives.
			exchange.sendResponseHeaders(200, served.length);
			exchange.getResponseBody().write(served);
			exchange.close();
		});
		server.start();
		RadscaperSettings.contrastPair = 1;
	}

	@AfterClass
	public static void stop() {
		server.stop(0);
		RadscaperSettings.contrastType = 0;
		RadscaperSettings.voiLut = 0;
	}

	private ImageFrame[] load(TestDicom file) throws Exception {
		return load(file.toBytes());
	}

	/** Decodes a file as the loader thread does and loads its frames. */
	private ImageFrame[] load(byte[] file) throws Exception {
		served = file;
		ImageListEntry entry = new ImageListEntry("f", null);
		// The entry was built with the name only; its field value is set through reflection to the
		// server's URL, which the loader then fetches.
		Field url = ImageListEntry.class.getDeclaredField("value");
		url.setAccessible(true);
		url.set(entry, "http://127.0.0.1:" + server.getAddress().getPort() + "/f");
		// Entries accumulate, and the request below uses size() - 1, the index of the entry just
		// added.
		main.imageList.addElement(entry);
		main.maxImages = 16;
		ImageFrame[] frames = new DicomLoader(main).decodeFrames(new LoadRequest(main.imageList.size() - 1, 0, 1, true));
		for (ImageFrame frame : frames)
			frame.load();
		return frames;
	}

	/** RGB of the pixels the frame shows, row by row. */
	private static int[] shown(ImageFrame frame) throws InterruptedException {
		// Width and height of -1 grab the whole image, and forceRGB true gives default-model ARGB
		// ints.
		PixelGrabber grabber = new PixelGrabber(frame.sourceImage, 0, 0, -1, -1, true);
		assertTrue(grabber.grabPixels(5000));
		assertEquals(frame.columns, grabber.getWidth());
		assertEquals(frame.rows, grabber.getHeight());
		int[] rgb = (int[]) grabber.getPixels();
		for (int i = 0; i < rgb.length; i++)
			rgb[i] &= 0xffffff;
		return rgb;
	}

	private static int grey(int[] rgb, int cols, int x, int y) {
		// Asserts that red equals blue and returns blue; for 0x7f7f7f that is 127. Green is not
		// checked.
		int p = rgb[y * cols + x];
		assertEquals(p & 0xff, p >> 16);
		return p & 0xff;
	}

	/** Colours near the expected ones, at the given pixels (all pixels when none are given). */
	private static void assertNear(String what, int[] expected, int[] actual, int tolerance, int... at) {
		assertEquals(what, expected.length, actual.length);
		// k walks either every pixel or the listed indices. For each one, shifts 0, 8 and 16
		// compare blue, green and red separately, so 0x808080 against 0x8a8080 passes with
		// tolerance 12 (red is off by 10).
		for (int k = 0; k < (at.length == 0 ? expected.length : at.length); k++)
			for (int shift = 0, i = at.length == 0 ? k : at[k]; shift < 24; shift += 8)
				if (Math.abs((expected[i] >> shift & 0xff) - (actual[i] >> shift & 0xff)) > tolerance)
					fail(what + " pixel " + i + ": " + Integer.toHexString(expected[i]) + " shown " + Integer.toHexString(actual[i]));
	}

	@Test
	public void monochromeFilesShowTheirPatternInEveryEncoding() throws Exception {
		// The 8-bit square pattern tops out at 255 and the 12-bit wide one at 4095.
		int[] square = TestDicom.pattern(64, 64, 1, 255, 1), wide = TestDicom.pattern(96, 64, 1, 4095, 1);
		TestDicom mono8 = TestDicom.image(TestDicom.EXPLICIT, 64, 64, 1, 8, "MONOCHROME2", false, square);
		int[] shown8 = shown(load(mono8)[0]);
		// upright, not transposed: the bar runs along the top rows; the full pixel range fills the grey scale
		assertEquals(255, grey(shown8, 64, 20, 4));
		// Masking with 0x80 asserts that (4,20) is below mid-grey; if the image were transposed,
		// that pixel would lie on the top bar.
		assertEquals(0, grey(shown8, 64, 4, 20) & 0x80);
		assertEquals(0, grey(shown8, 64, 0, 40));
		TestDicom bare = TestDicom.image(null, 64, 64, 1, 8, "MONOCHROME2", false, square);
		bare.preamble = false;
		assertArrayEquals("no preamble, implicit VR", shown8, shown(load(bare)[0]));
		assertArrayEquals("gzip", shown8, shown(load(TestDicom.gzip(mono8.toBytes()))[0]));
		assertArrayEquals("zip", shown8, shown(load(TestDicom.zip(mono8.toBytes()))[0]));
		assertArrayEquals("RLE", shown8, shown(load(TestDicom.image(TestDicom.RLE, 64, 64, 1, 8, "MONOCHROME2", false, square))[0]));
		// Lossy JPEG is compared only at three indices, (20,4), (60,40) and (10,60), each channel
		// within 12.
		assertNear("JPEG baseline", shown8, shown(load(TestDicom.image(TestDicom.BASELINE, 64, 64, 1, 8, "MONOCHROME2", false, square))[0]), 12, 4 * 64 + 20, 40 * 64 + 60, 60 * 64 + 10);
		// Channels are equal in these greys, so 0xffffff minus a pixel inverts each level:
		// 0x404040 becomes 0xbfbfbf.
		int[] inverted = shown(load(TestDicom.image(TestDicom.EXPLICIT, 64, 64, 1, 8, "MONOCHROME1", false, square))[0]);
		for (int i = 0; i < inverted.length; i++)
			assertEquals("MONOCHROME1", 0xffffff - shown8[i], inverted[i]);

		int[] shown16 = shown(load(TestDicom.image(TestDicom.EXPLICIT, 96, 64, 1, 12, "MONOCHROME2", false, wide))[0]);
		assertEquals(255, grey(shown16, 96, 30, 5));
		assertEquals(127, grey(shown16, 96, 95, 40), 1);
		for (String syntax : new String[] { TestDicom.IMPLICIT, TestDicom.BIG, TestDicom.LOSSLESS, TestDicom.RLE })
			assertArrayEquals(syntax, shown16, shown(load(TestDicom.image(syntax, 96, 64, 1, 12, "MONOCHROME2", false, wide))[0]));
		// 16 stored bits with neighbours 32768 apart: JPEG lossless difference category 16
		int[] jump = new int[64];
		// Even indices get i / 8 and odd ones 32768 + i / 8: i = 8 gives 1, and i = 9 gives 32769.
		for (int i = 0; i < jump.length; i++)
			jump[i] = i % 2 * 32768 + i / 8;
		// The uncompressed rendering of the same data is the expected result for the lossless one.
		assertArrayEquals("lossless category 16", shown(load(TestDicom.image(TestDicom.EXPLICIT, 8, 8, 1, 16, "MONOCHROME2", false, jump))[0]),
			shown(load(TestDicom.image(TestDicom.LOSSLESS, 8, 8, 1, 16, "MONOCHROME2", false, jump))[0]));
		// Subtracting 2048 moves the 12-bit range 0..4095 to -2048..2047. With pixel
		// representation 1 marking signed samples, the frame must look the same as the unsigned
		// one.
		int[] signed = wide.clone();
		for (int i = 0; i < signed.length; i++)
			signed[i] -= 2048;
		assertArrayEquals("signed", shown16, shown(load(TestDicom.image(TestDicom.EXPLICIT, 96, 64, 1, 16, "MONOCHROME2", false, signed)
			.put(0x00280103, "US", new int[] { 1 }))[0]));
	}

	@Test
	public void pixelSpacingGivesRowSpacingThenColumnSpacing() throws Exception {
		ImageFrame frame = load(TestDicom.image(TestDicom.EXPLICIT, 8, 8, 1, 8, "MONOCHROME2", false, new int[64])
			.put(0x00280030, "DS", "0.5\\0.25"))[0];
		assertEquals(0.25f, frame.aspectX, 0f);
		assertEquals(0.5f, frame.aspectY, 0f);
	}

	@Test
	public void multiFrameFilesGiveOneFramePerSlot() throws Exception {
		ImageFrame[] frames = load(TestDicom.image(TestDicom.EXPLICIT, 64, 64, 1, 8, "MONOCHROME2", false, TestDicom.pattern(64, 64, 1, 255, 3)));
		assertEquals(3, frames.length);
		for (int f = 0; f < 3; f++) {
			int[] rgb = shown(frames[f]);
			// Frame f has its bar only at row 4 + 8f: at x = 10, row 4 is white in frame 0, row 12
			// in frame 1 and row 20 in frame 2.
			for (int g = 0; g < 3; g++)
				assertEquals("frame " + f + " bar " + g, f == g, grey(rgb, 64, 10, 4 + 8 * g) == 255);
		}
	}

	@Test
	public void colourFilesShowTheirColours() throws Exception {
		int[] rgb = TestDicom.pattern(80, 48, 3, 255, 1), expected = new int[80 * 48];
		// Three samples per pixel are packed as red << 16 | green << 8 | blue, so 255, 0, 0 gives
		// 0xff0000.
		for (int i = 0; i < expected.length; i++)
			expected[i] = rgb[3 * i] << 16 | rgb[3 * i + 1] << 8 | rgb[3 * i + 2];
		int[] jpegPoints = { 5 * 80 + 10, 20 * 80 + 60, 40 * 80 + 70, 30 * 80 + 40 }; // inside the bar and plain areas
		assertArrayEquals("RGB interleaved", expected, shown(load(TestDicom.image(TestDicom.EXPLICIT, 80, 48, 3, 8, "RGB", false, rgb))[0]));
		assertArrayEquals("RGB planar", expected, shown(load(TestDicom.image(TestDicom.EXPLICIT, 80, 48, 3, 8, "RGB", true, rgb))[0]));
		assertArrayEquals("RLE RGB", expected, shown(load(TestDicom.image(TestDicom.RLE, 80, 48, 3, 8, "RGB", false, rgb))[0]));
		assertNear("RLE YBR_FULL", expected, shown(load(TestDicom.image(TestDicom.RLE, 80, 48, 3, 8, "YBR_FULL", false, TestDicom.ybr(rgb)))[0]), 4);
		// colours past the RGB range saturate: bright pink and dark green, not wrapped around
		assertArrayEquals("YBR_FULL saturated", new int[] { 0xffc8fa, 0x004205 }, shown(load(TestDicom.image(TestDicom.RLE, 2, 1, 3, 8,
			"YBR_FULL", false, new int[] { 250, 128, 200, 5, 128, 40 }))[0]));
		// Baseline JPEG with YBR_FULL_422 is lossy, so only jpegPoints are checked, each channel
		// within 12.
		assertNear("JPEG baseline", expected, shown(load(TestDicom.image(TestDicom.BASELINE, 80, 48, 3, 8, "YBR_FULL_422", false, rgb))[0]), 12, jpegPoints);
		assertNear("plain JPEG", expected, shown(load(TestDicom.jpeg(rgb, 80, 48, 3))[0]), 12, jpegPoints);

		int[] palette = new int[1024], indices = TestDicom.pattern(64, 48, 1, 1023, 1);
		// Entry i has red i & 0xff, green i >> 2 and blue 0x40: i = 300 gives 0x2c4b40.
		for (int i = 0; i < palette.length; i++)
			palette[i] = (i & 0xff) << 16 | (i >> 2) << 8 | 0x40;
		// The 8-bit pass uses indices 0..255 and 256 entries; the 16-bit pass uses indices 0..1023
		// and all 1024 entries.
		for (int bits = 8; bits <= 16; bits += 8) {
			int[] index = bits == 8 ? TestDicom.pattern(64, 48, 1, 255, 1) : indices, colours = new int[index.length];
			for (int i = 0; i < index.length; i++)
				colours[i] = palette[index[i]];
			assertArrayEquals("palette " + bits, colours, shown(load(TestDicom.image(TestDicom.EXPLICIT, 64, 48, 1, bits, "PALETTE COLOR", false, index)
				.palette(Arrays.copyOf(palette, bits == 8 ? 256 : 1024)))[0]));
		}
		// 64 entries from index 100: lower indices take the first entry, higher ones the last
		int[] ramp = IntStream.range(0, 256).toArray(), mapped = new int[256];
		// Clamps i - 100 to 0..63: i = 50 takes entry 0, i = 130 takes entry 30, and i = 200 takes
		// entry 63.
		for (int i = 0; i < mapped.length; i++)
			mapped[i] = palette[Math.max(0, Math.min(63, i - 100))];
		TestDicom shifted = TestDicom.image(TestDicom.EXPLICIT, 16, 16, 1, 8, "PALETTE COLOR", false, ramp).palette(Arrays.copyOf(palette, 64));
		// The red, green and blue descriptors each give 64 entries, a first mapped value of 100
		// and 16-bit entries.
		for (int c = 0; c < 3; c++)
			shifted.put(0x00281101 + c, "US", new int[] { 64, 100, 16 });
		assertArrayEquals("palette from 100", mapped, shown(load(shifted)[0]));
	}

	@Test
	public void windowLevelMovesFromTheFilesWindow() throws Exception {
		TestDicom file = TestDicom.image(TestDicom.EXPLICIT, 96, 64, 1, 12, "MONOCHROME2", false, TestDicom.pattern(96, 64, 1, 4095, 1))
			.put(0x00281050, "DS", "1024").put(0x00281051, "DS", "2048");
		ImageFrame dragged = load(file)[0], placed = load(file)[0];
		int[] fileWindow = shown(dragged);
		assertEquals(252, grey(fileWindow, 96, 95, 0)); // 2026 in the window 0..2048
		assertEquals("(95,0) = 2026", dragged.describePixel(95, 0));
		dragged.shiftWindow(0, 512);
		dragged.shiftWindow(-1024, 512); // a drag: steps on the current window, now 1536..2560
		// (2026 - 1536) / 1024 * 255 is about 122 in the window 1536..2560.
		assertEquals(122, grey(shown(dragged), 96, 95, 0), 1);
		// The two shifts add up to (0 - 1024, 512 + 512), which is exactly the adjustment placed
		// receives.
		placed.adjustWindow(-1024, 1024); // a frame placed after the drag takes the totals
		assertArrayEquals(shown(dragged), shown(placed));
		placed.adjustWindow(0, 0); // reset
		assertArrayEquals(fileWindow, shown(placed));

		// a file window reaching past the pixel range is kept within it: 100..300 on 0..255
		int[] clipped = shown(load(TestDicom.image(TestDicom.EXPLICIT, 16, 16, 1, 8, "MONOCHROME2", false, IntStream.range(0, 256).toArray())
			.put(0x00281050, "DS", "200").put(0x00281051, "DS", "200"))[0]);
		assertEquals(0, grey(clipped, 16, 4, 6)); // 100
		// Cut to 100..255, the window maps 178 to (178 - 100) / 155 * 255, about 128; in the
		// 16-wide ramp, (2,11) holds 11 * 16 + 2 = 178.
		assertEquals(127, grey(clipped, 16, 2, 11), 1); // 178

		placed.rotateRight(); // as the rotate button does
		// The 96 x 64 frame turned by 90 degrees is 64 wide, so turned is indexed with 64 columns.
		new ImageUpdater(placed).setMode(new TileOrientation(TileOrientation.ROTATE_90, 96, 64), false);
		int[] turned = shown(placed); // the bar stands upright at the left or the right edge
		assertTrue(grey(turned, 64, 5, 80) == 255 || grey(turned, 64, 58, 20) == 255);
		ImageFrame late = load(file)[0]; // decoded after the turn: the loader turns it alone
		new ImageUpdater(late).setMode(new TileOrientation(TileOrientation.ROTATE_90, 96, 64), false);
		assertArrayEquals(turned, shown(late));

		RadscaperSettings.contrastType = 1; // sigmoid: the centre value is mid-grey, the ends saturate
		ImageFrame sigmoid = load(file)[0];
		int[] s = shown(sigmoid);
		assertEquals(128, grey(s, 96, 48, 0), 2);
		assertTrue(grey(s, 96, 0, 0) < 40 && grey(s, 96, 95, 0) > 215);
		RadscaperSettings.contrastType = 0;

		// The table maps v to 4095 - v, so 0 gives 4095 and 4095 gives 0.
		short[] inverse = new short[4096];
		for (int i = 0; i < inverse.length; i++)
			inverse[i] = (short) (4095 - i);
		RadscaperSettings.voiLut = 1;
		main.voiLutEnabled = true;
		// The descriptor gives 4096 entries from value 0 at bit depth 12. As VoiLookupTable reads
		// it, a depth above 8 means each entry is a 16-bit word of the OW data.
		ImageFrame lut = load(file.put(0x00283010, "SQ", List.of(new TestDicom(null).put(0x00283002, "US", new int[] { 4096, 0, 12 })
			.put(0x00283006, "OW", inverse))))[0];
		// The bar pixel, white under the file window, turns black through the inverse table.
		assertEquals(0, grey(shown(lut), 96, 30, 5));
		assertEquals(255, grey(shown(lut), 96, 0, 5));
		// Without LUT data, VoiLookupTable returns before allocating its table, so isLoaded is
		// false and the file window applies.
		ImageFrame noData = load(file.put(0x00283010, "SQ", List.of(new TestDicom(null).put(0x00283002, "US", new int[] { 4096, 0, 12 }))))[0];
		assertArrayEquals("VOI LUT without data", fileWindow, shown(noData));
		main.voiLutEnabled = false; // a window drag leaves the VOI LUT for the window
		lut.shiftWindow(0, 0);
		assertArrayEquals(fileWindow, shown(lut));
	}

	@Test
	public void tagValuesReadAsTheirValueRepresentation() throws Exception {
		DicomDataset dataset = load(TestDicom.image(TestDicom.EXPLICIT, 8, 8, 1, 8, "MONOCHROME2", false, new int[64])
			.put(0x00080030, "TM", "1430").put(0x00091010, "UL", new int[] { 70000 }))[0].dataset;
		assertEquals("14:30", dataset.getTagString(0x00080030));
		assertEquals("70000", dataset.getTagString(0x00091010));
	}

	@Test
	public void unsupportedFilesAreRefused() throws Exception {
		try {
			// A 32-bit sample depth must end in AppException; the empty catch counts as the pass.
			load(TestDicom.image(TestDicom.EXPLICIT, 8, 8, 1, 32, "MONOCHROME2", false, new int[64]));
			fail("32-bit pixels accepted");
		} catch (AppException expected) {
		}
	}
}
