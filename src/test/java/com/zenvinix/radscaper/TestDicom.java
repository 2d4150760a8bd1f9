/*
 * Assembles DICOM datasets in memory as a tag-sorted map of elements and serializes them with
 * toBytes in the chosen transfer syntax. image() fills in the standard image attributes and stores
 * the pixel values raw, or compresses them frame by frame with rle, jpeg or lossless; palette()
 * adds colour tables. Every put and palette call, and any change to preamble, must come before
 * toBytes, because the bytes are built only when toBytes runs. pattern and ybr supply sample
 * values, gzip and zip wrap finished bytes, and main writes one file of each kind plus a list of
 * their names.
 */
package com.zenvinix.radscaper;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.TreeMap;
import java.util.zip.GZIPOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

/**
 * Writes small DICOM files (and a plain JPEG) for the decoding tests and for manual runs:
 * `java -cp target/classes:target/test-classes com.zenvinix.radscaper.TestDicom FOLDER`.
 */
final class TestDicom {
	static final String IMPLICIT = "1.2.840.10008.1.2", EXPLICIT = "1.2.840.10008.1.2.1",
		BIG = "1.2.840.10008.1.2.2", BASELINE = "1.2.840.10008.1.2.4.50",
		LOSSLESS = "1.2.840.10008.1.2.4.70", RLE = "1.2.840.10008.1.2.5";

	/** tag -> {VR, value}: String, int[] (US/UL), short[] (OW words), byte[], byte[][] (encapsulated
	 * frames), List of TestDicom (sequence items). */
	private final TreeMap<Integer, Object[]> elements = new TreeMap<>();
	/** Transfer syntax of the meta group; null writes a bare implicit VR little endian dataset. */
	private final String syntax;
	/**
	 * Read only when syntax is not null; false drops the 128 zero bytes and the DICM marker but
	 * keeps the meta group.
	 */
	boolean preamble = true;

	TestDicom(String syntax) {
		this.syntax = syntax;
	}

	/**
	 * A second put with the same tag replaces the first. main relies on this when signed16.dcm
	 * overrides the pixel representation that image() set to 0.
	 */
	TestDicom put(int tag, String vr, Object value) {
		elements.put(tag, new Object[] { vr, value });
		return this;
	}

	/**
	 * An image of cols x rows pixels with spp samples each (interleaved in values, frame after frame),
	 * its pixel data encoded as the syntax asks (RLE, JPEG baseline of 8-bit 1 or 3 samples,
	 * JPEG lossless of 1 sample).
	 */
	static TestDicom image(String syntax, int cols, int rows, int spp, int bits, String photometric,
			boolean planar, int[] values) throws IOException {
		// size is the number of samples in one frame, so a 64x64 grid with 1 sample and 16384
		// values gives size 4096 and 4 frames.
		int size = cols * rows * spp, frames = values.length / size;
		// Bits allocated become 16 when 12 bits are stored and equal the stored bits otherwise;
		// the high bit is bits - 1, and the pixel representation starts as unsigned.
		TestDicom d = new TestDicom(syntax).put(0x00080060, "CS", "OT").put(0x00100010, "PN", "Test^" + photometric)
			.put(0x00100020, "LO", "ID" + cols + "x" + rows).put(0x00280002, "US", new int[] { spp })
			.put(0x00280004, "CS", photometric).put(0x00280010, "US", new int[] { rows })
			.put(0x00280011, "US", new int[] { cols }).put(0x00280030, "DS", "0.5\\0.5")
			.put(0x00280100, "US", new int[] { bits == 12 ? 16 : bits }).put(0x00280101, "US", new int[] { bits })
			.put(0x00280102, "US", new int[] { bits - 1 }).put(0x00280103, "US", new int[] { 0 });
		if (spp > 1)
			d.put(0x00280006, "US", new int[] { planar ? 1 : 0 });
		if (frames > 1)
			d.put(0x00280008, "IS", "" + frames);
		// Among the constants, only IMPLICIT, EXPLICIT, BIG and RLE are shorter than 20
		// characters, so this test sends the first three (and null) down the raw path. RLE and the
		// two JPEG syntaxes are encoded instead.
		if (syntax == null || !syntax.equals(RLE) && syntax.length() < 20) { // uncompressed
			// The short cast keeps the low 16 bits, so negative samples such as those of signed16
			// are stored in two's complement.
			if (bits > 8) {
				short[] words = new short[values.length];
				for (int i = 0; i < words.length; i++)
					words[i] = (short) values[i];
				return d.put(0x7FE00010, "OW", words);
			}
			byte[] data = new byte[values.length];
			for (int i = 0; i < values.length; i++) // planar: sample s of pixel p at s * pixels + p
				data[planar ? i / size * size + i % spp * cols * rows + i % size / spp : i] = (byte) values[i];
			return d.put(0x7FE00010, "OB", data);
		}
		byte[][] encoded = new byte[frames][];
		for (int f = 0; f < frames; f++) {
			int[] frame = Arrays.copyOfRange(values, f * size, f * size + size);
			// Each 16-bit sample is split into two byte samples, so rle sees twice as many samples
			// per pixel and writes twice as many segments.
			if (syntax.equals(RLE) && bits > 8) { // 16-bit samples: high byte, then low byte
				frame = new int[2 * size];
				for (int i = 0; i < size; i++) {
					frame[2 * i] = values[f * size + i] >> 8 & 0xff;
					frame[2 * i + 1] = values[f * size + i] & 0xff;
				}
			}
			encoded[f] = syntax.equals(RLE) ? rle(frame, frame.length / cols / rows)
				: syntax.equals(LOSSLESS) ? lossless(frame, cols, rows, bits) : jpeg(frame, cols, rows, spp);
		}
		// A byte[][] value makes element() write encapsulated pixel data with an undefined length.
		return d.put(0x7FE00010, "OB", encoded);
	}

	/** Palette colour tables of n 16-bit entries, the colours' 8 bits in the high byte. */
	TestDicom palette(int[] rgb) {
		// c = 0, 1, 2 picks the red, green and blue byte in turn. For example, green of 0x123456
		// becomes the entry 0x3400. The descriptor gives the entry count, a first mapped value of
		// 0 and 16 bits per entry.
		for (int c = 0; c < 3; c++) {
			short[] lut = new short[rgb.length];
			for (int i = 0; i < lut.length; i++)
				lut[i] = (short) ((rgb[i] >> (16 - 8 * c) & 0xff) << 8);
			put(0x00281101 + c, "US", new int[] { rgb.length, 0, 16 }).put(0x00281201 + c, "OW", lut);
		}
		return this;
	}

	byte[] toBytes() throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		if (syntax != null) {
			if (preamble) {
				out.write(new byte[128]);
				out.write("DICM".getBytes());
			}
			// The meta group is buffered first, because its group length element must precede it
			// and holds its size. The meta group is always explicit little endian.
			ByteArrayOutputStream meta = new ByteArrayOutputStream();
			element(meta, 0x00020001, "OB", new byte[] { 0, 1 }, true, true);
			element(meta, 0x00020010, "UI", syntax, true, true);
			element(out, 0x00020000, "UL", new int[] { meta.size() }, true, true);
			out.write(meta.toByteArray());
		}
		// The body is explicit unless the syntax is IMPLICIT or null, and it is big endian only
		// for BIG.
		body(out, syntax != null && !syntax.equals(IMPLICIT), !BIG.equals(syntax));
		return out.toByteArray();
	}

	private void body(ByteArrayOutputStream out, boolean explicit, boolean little) throws IOException {
		// Elements are written in ascending key order. Every tag put here is below 0x80000000, so
		// this order matches ascending tag order.
		for (Integer tag : elements.keySet())
			element(out, tag, (String) elements.get(tag)[0], elements.get(tag)[1], explicit, little);
	}

	private static void element(ByteArrayOutputStream out, int tag, String vr, Object value, boolean explicit,
			boolean little) throws IOException {
		// The value is encoded into its own buffer first, so that its length is known before the
		// header is written.
		ByteArrayOutputStream data = new ByteArrayOutputStream();
		// Encapsulated frames, sequences and items are given the undefined length -1, which word
		// writes as four 0xff bytes.
		boolean undefined = value instanceof byte[][] || value instanceof List || value instanceof TestDicom;
		if (value instanceof String) {
			String s = (String) value;
			// Odd-length strings are padded to even length: UI values with a NUL byte, all other
			// VRs with a space.
			data.write((s.length() % 2 == 0 ? s : s + (vr.equals("UI") ? "\0" : " ")).getBytes());
		} else if (value instanceof int[]) {
			for (int v : (int[]) value)
				word(data, v, vr.equals("UL") ? 4 : 2, little);
		} else if (value instanceof short[]) {
			for (short v : (short[]) value)
				word(data, v, 2, little);
		} else if (value instanceof byte[]) {
			data.write((byte[]) value);
		} else if (value instanceof byte[][]) { // offset table, then one fragment per frame
			byte[][] frames = (byte[][]) value;
			ByteArrayOutputStream offsets = new ByteArrayOutputStream();
			// Each offset counts from the first fragment and adds an 8-byte item header plus the
			// padded fragment length, so fragments of 5 and 10 bytes give the offsets 0 and 14. A
			// single frame gets an empty offset table.
			for (int f = 0, pos = 0; f < frames.length; pos += 8 + frames[f].length + (frames[f].length & 1), f++)
				word(offsets, pos, 4, little);
			// Items and delimiters pass a null VR, so they always take a 4-byte length, even in
			// explicit syntax.
			element(data, 0xFFFEE000, null, frames.length > 1 ? offsets.toByteArray() : new byte[0], explicit, little);
			for (byte[] frame : frames)
				element(data, 0xFFFEE000, null, Arrays.copyOf(frame, frame.length + (frame.length & 1)), explicit, little);
			element(data, 0xFFFEE0DD, null, new byte[0], explicit, little);
		} else if (value instanceof List) {
			// Each list item is a TestDicom that reaches the final branch, which writes its body
			// and then an item delimitation.
			for (Object item : (List<?>) value)
				element(data, 0xFFFEE000, null, item, explicit, little);
			element(data, 0xFFFEE0DD, null, new byte[0], explicit, little);
		} else {
			((TestDicom) value).body(data, explicit, little);
			element(data, 0xFFFEE00D, null, new byte[0], explicit, little);
		}
		// The group and the element number are written as two separate 16-bit words, so they
		// follow the byte order too.
		word(out, tag >>> 16, 2, little);
		word(out, tag, 2, little);
		int length = undefined ? -1 : data.size();
		if (explicit && vr != null) {
			out.write(vr.getBytes());
			// These VRs take two reserved zero bytes and a 4-byte length; all other VRs take a
			// 2-byte length.
			if ("OB OW OF SQ UN UT".contains(vr)) {
				word(out, 0, 2, little);
				word(out, length, 4, little);
			} else
				word(out, length, 2, little);
		} else
			word(out, length, 4, little);
		data.writeTo(out);
	}

	private static void word(ByteArrayOutputStream out, int v, int size, boolean little) {
		for (int i = 0; i < size; i++)
			out.write(v >> 8 * (little ? i : size - 1 - i));
	}

	/** RLE frame of 8-bit samples: one PackBits segment per sample. */
	static byte[] rle(int[] values, int spp) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// The 64-byte header holds 16 little-endian ints: the segment count, then each segment's
		// offset from the start of the frame. It is filled in at the end, once the offsets are
		// known, which allows at most 15 segments.
		int[] offsets = new int[16];
		offsets[0] = spp;
		out.write(new byte[64], 0, 64);
		for (int s = 0; s < spp; s++) {
			offsets[s + 1] = out.size();
			// Segment s takes every spp-th value starting at s. For example, 7,7,7,7,3,4 gives the
			// replicate run -3,7 and then the literal run 1,3,4.
			for (int i = s; i < values.length;) {
				int run = 1;
				while (i + run * spp < values.length && run < 128 && values[i + run * spp] == values[i])
					run++;
				if (run > 2) { // replicate run
					out.write(1 - run);
					out.write(values[i]);
				} else { // literal run until the next repeat
					int n = 0;
					// The literal run grows until it reaches a value that starts three equal
					// values, the end of the data, or 128 values.
					while (i + n * spp < values.length && n < 128 && (i + (n + 2) * spp >= values.length
						|| values[i + n * spp] != values[i + (n + 1) * spp] || values[i + n * spp] != values[i + (n + 2) * spp]))
						n++;
					n = Math.max(n, 1);
					out.write(n - 1);
					for (int k = 0; k < n; k++)
						out.write(values[i + k * spp]);
					run = n;
				}
				i += run * spp;
			}
			// Each segment is padded to an even length.
			if ((out.size() & 1) == 1)
				out.write(0);
		}
		byte[] result = out.toByteArray();
		for (int i = 0; i < 16; i++)
			for (int b = 0; b < 4; b++)
				result[i * 4 + b] = (byte) (offsets[i] >> 8 * b);
		return result;
	}

	/** JPEG baseline of 8-bit grey (spp 1) or RGB (spp 3) samples, written by ImageIO. */
	static byte[] jpeg(int[] values, int cols, int rows, int spp) throws IOException {
		BufferedImage image = new BufferedImage(cols, rows, spp == 1 ? BufferedImage.TYPE_BYTE_GRAY
			: BufferedImage.TYPE_INT_RGB);
		// setPixels reads the values interleaved, one per band, so for spp 3 they must come as r,
		// g, b.
		image.getRaster().setPixels(0, 0, cols, rows, values);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(image, "jpeg", out);
		return out.toByteArray();
	}

	/** JPEG lossless (process 14, predictor 1) of one component: every difference category has a
	 * 5-bit code. As dcmcjpeg writes it, the precision is that of the allocated bits (16 for 12 stored
	 * bits), and category 16 (a difference of 32768) has no additional bits. */
	static byte[] lossless(int[] values, int cols, int rows, int bits) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bits = bits > 8 ? 16 : bits;
		out.writeBytes(new byte[] { -1, (byte) 0xD8, -1, (byte) 0xC3, 0, 11, (byte) bits, (byte) (rows >> 8),
			(byte) rows, (byte) (cols >> 8), (byte) cols, 1, 1, 0x11, 0, -1, (byte) 0xC4, 0, 36, 0, 0, 0, 0, 0, 17 });
		out.write(new byte[11], 0, 11);
		for (int i = 0; i <= 16; i++)
			out.write(i);
		out.writeBytes(new byte[] { -1, (byte) 0xDA, 0, 8, 1, 1, 0, 1, 0, 0 });
		long acc = 0;
		int n = 0;
		for (int i = 0; i < values.length; i++) {
			// The first sample is predicted as 1 << (bits - 1), the first column from the sample
			// above, and every other sample from its left neighbour.
			int x = i % cols, pred = i == 0 ? 1 << bits - 1 : x > 0 ? values[i - 1] : values[i - cols];
			// The short cast reduces the difference modulo 65536; a difference of -32768 has an
			// absolute value 16 bits long and so falls into category 16.
			int diff = (short) (values[i] - pred), ssss = 32 - Integer.numberOfLeadingZeros(Math.abs(diff));
			// The 5-bit Huffman code written here is the category number itself.
			acc = acc << 5 | ssss;
			ssss %= 16;
			// Negative differences store the low bits of diff - 1, so -3 (category 2) writes 00
			// and 3 writes 11.
			acc = acc << ssss | (diff < 0 ? diff - 1 : diff) & ((1 << ssss) - 1);
			// Whole bytes are flushed from the top of acc, and a 0 is stuffed after each 0xff.
			// Bits above n that are shifted out of the long are never read again.
			for (n += 5 + ssss; n >= 8; n -= 8) {
				int b = (int) (acc >> n - 8) & 0xff;
				out.write(b);
				if (b == 0xff)
					out.write(0);
			}
		}
		if (n > 0)
			out.write((int) (acc << 8 - n | (1 << 8 - n) - 1) & 0xff);
		out.writeBytes(new byte[] { -1, (byte) 0xD9 });
		return out.toByteArray();
	}

	/** Test pattern: a gradient to half of max rising to the right (and down, for frame f), and a
	 * bright bar of full max near the top-left corner. spp 3 gives red across, green down, blue 64. */
	static int[] pattern(int cols, int rows, int spp, int max, int frames) {
		int[] v = new int[cols * rows * spp * frames];
		for (int i = 0; i < v.length; i++) {
			// i is split into the pixel p within its frame, its column x and row y, the frame f
			// and the sample s.
			int p = i / spp % (cols * rows), x = p % cols, y = p / cols, f = i / spp / (cols * rows), s = i % spp;
			// The bar covers rows 3..6 of frame 0 and moves down 8 rows per frame; with 64 columns
			// it covers x from 3 to 24.
			boolean bar = y >= 3 + 8 * f && y < 7 + 8 * f && x >= 3 && x < 3 + cols / 3;
			// With spp 1, s is always 0, so each value is x * max / cols / 2; for x = 32, cols 64
			// and max 255, that gives 127 / 2 = 63.
			v[i] = bar ? max : s == 2 ? 64 : (s == 1 ? y * max / rows : x * max / cols) / 2;
		}
		return v;
	}

	static byte[] gzip(byte[] data) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// The stream is closed before toByteArray, so the trailer is already written when the
		// bytes are read.
		try (GZIPOutputStream gz = new GZIPOutputStream(out)) {
			gz.write(data);
		}
		return out.toByteArray();
	}

	static byte[] zip(byte[] data) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// The archive holds a single entry named image.dcm.
		try (ZipOutputStream zip = new ZipOutputStream(out)) {
			zip.putNextEntry(new ZipEntry("image.dcm"));
			zip.write(data);
		}
		return out.toByteArray();
	}

	/** RGB to YCbCr (YBR_FULL) of interleaved samples. */
	static int[] ybr(int[] rgb) {
		int[] v = new int[rgb.length];
		for (int i = 0; i < v.length; i += 3) {
			int r = rgb[i], g = rgb[i + 1], b = rgb[i + 2];
			v[i] = Math.round(0.299f * r + 0.587f * g + 0.114f * b);
			v[i + 1] = Math.round(128 - 0.1687f * r - 0.3313f * g + 0.5f * b);
			v[i + 2] = Math.round(128 + 0.5f * r - 0.4187f * g - 0.0813f * b);
		}
		return v;
	}

	/** Writes one file of each kind into the folder args[0] (and names them in images.txt). */
	public static void main(String[] args) throws IOException {
		File dir = new File(args[0]);
		dir.mkdirs();
		// The 12-bit pattern wide16 serves the 12- and 16-bit files; rgb has 3 interleaved samples
		// per pixel.
		int[] square = pattern(64, 64, 1, 255, 1), wide16 = pattern(96, 64, 1, 4095, 1);
		int[] rgb = pattern(80, 48, 3, 255, 1), palette = new int[256];
		for (int i = 0; i < 256; i++)
			palette[i] = i << 16 | (255 - i) << 8 | (i < 128 ? 200 : 0);
		int[] signed = wide16.clone();
		// Moving the 0..4095 range down by 2048 gives negative samples, and signed16.dcm then
		// marks its pixel representation as signed.
		for (int i = 0; i < signed.length; i++)
			signed[i] -= 2048;
		TestDicom noPreamble = image(null, 64, 64, 1, 8, "MONOCHROME2", false, square);
		Object[][] files = {
			{ "mono8.dcm", image(EXPLICIT, 64, 64, 1, 8, "MONOCHROME2", false, square) },
			{ "mono16.dcm", image(EXPLICIT, 96, 64, 1, 12, "MONOCHROME2", false, wide16) },
			{ "signed16.dcm", image(EXPLICIT, 96, 64, 1, 16, "MONOCHROME2", false, signed).put(0x00280103, "US", new int[] { 1 }) },
			{ "mono1.dcm", image(EXPLICIT, 64, 64, 1, 8, "MONOCHROME1", false, square) },
			{ "implicit.dcm", image(IMPLICIT, 96, 64, 1, 12, "MONOCHROME2", false, wide16) },
			{ "nopreamble.dcm", noPreamble },
			{ "bigendian.dcm", image(BIG, 96, 64, 1, 12, "MONOCHROME2", false, wide16) },
			{ "rgb_interleaved.dcm", image(EXPLICIT, 80, 48, 3, 8, "RGB", false, rgb) },
			{ "rgb_planar.dcm", image(EXPLICIT, 80, 48, 3, 8, "RGB", true, rgb) },
			{ "ybr_full_rle.dcm", image(RLE, 80, 48, 3, 8, "YBR_FULL", false, ybr(rgb)) },
			{ "palette8.dcm", image(EXPLICIT, 64, 64, 1, 8, "PALETTE COLOR", false, square).palette(palette) },
			{ "palette16.dcm", image(EXPLICIT, 96, 64, 1, 16, "PALETTE COLOR", false, pattern(96, 64, 1, 1023, 1))
				.palette(Arrays.copyOf(palette, 1024)) },
			{ "rle_mono.dcm", image(RLE, 64, 64, 1, 8, "MONOCHROME2", false, square) },
			{ "rle_rgb.dcm", image(RLE, 80, 48, 3, 8, "RGB", false, rgb) },
			{ "jpeg_baseline.dcm", image(BASELINE, 64, 64, 1, 8, "MONOCHROME2", false, square) },
			{ "jpeg_baseline_color.dcm", image(BASELINE, 80, 48, 3, 8, "YBR_FULL_422", false, rgb) },
			{ "jpeg_lossless.dcm", image(LOSSLESS, 96, 64, 1, 12, "MONOCHROME2", false, wide16) },
			{ "multiframe.dcm", image(EXPLICIT, 64, 64, 1, 8, "MONOCHROME2", false, pattern(64, 64, 1, 255, 4)) },
			{ "window.dcm", image(EXPLICIT, 96, 64, 1, 12, "MONOCHROME2", false, wide16).put(0x00281050, "DS", "1024")
				.put(0x00281051, "DS", "2048") },
			{ "unsupported.dcm", image(EXPLICIT, 8, 8, 1, 32, "MONOCHROME2", false, new int[64]) } };
		noPreamble.preamble = false;
		StringBuilder list = new StringBuilder();
		for (Object[] file : files) {
			Files.write(new File(dir, (String) file[0]).toPath(), ((TestDicom) file[1]).toBytes());
			list.append(file[0]).append('\n');
		}
		// mono8 is serialized again so that the gzip and zip copies hold the same bytes as
		// mono8.dcm.
		byte[] mono8 = ((TestDicom) files[0][1]).toBytes();
		Files.write(new File(dir, "mono8_gzip.dcm").toPath(), gzip(mono8));
		Files.write(new File(dir, "mono8_zip.dcm").toPath(), zip(mono8));
		Files.write(new File(dir, "plain.jpg").toPath(), jpeg(rgb, 80, 48, 3));
		list.append("mono8_gzip.dcm\nmono8_zip.dcm\nplain.jpg\n");
		// images.txt names one file per line, in the order the files were written.
		Files.write(new File(dir, "images.txt").toPath(), list.toString().getBytes());
	}
}
