/*
 * Image tile that keeps pixels as packed 0xAARRGGBB ints: configure creates the int buffer,
 * processBytes fills it from three-byte samples, updateImage wraps that buffer in a
 * MemoryImageSource for display, and describePixel reports one pixel's red, green and blue values.
 */
package com.zenvinix.radscaper;

import java.awt.Toolkit;
import java.awt.image.BufferedImage;
import java.awt.image.MemoryImageSource;

/**
 * Image tile holding 24-bit RGB data as packed int pixels.
 */
public final class RgbImage extends BitmapTile {

	protected RgbImage(BufferedImage image, Main app) {
		super(image, app);
	}

	@Override
	public final int getByteCount() {
		return 8 * columns * rows;
	}

	/**
	 * Recreates the Image object while accounting for current inversion mode.
	 */
	@Override
	public final void updateImage() {
		imageData.setInverted(invertedMonochrome);
		imageSource = new MemoryImageSource(columns, rows, (int[]) imageData.buffer, 0, columns);
		// An animated MemoryImageSource can push later changes in the buffer to the image it
		// produced.
		imageSource.setAnimated(true);
		sourceImage = Toolkit.getDefaultToolkit().createImage(imageSource);
	}

	@Override
	protected final void processBytes(byte[] bytes) {
		for (int j = 0; j < imageData.pixelCount; j++) {
			// three bytes per pixel, lowest byte is blue
			int k = (j << 1) + j;
			int value = 0xff000000 | ((0xff & bytes[k + 2]) << 16) | ((0xff & bytes[k + 1]) << 8) | (0xff & bytes[k]);
			imageData.setValue(j, value);
		}
	}

	@Override
	protected final void configure() {
		renderState = imageData = new IntPixelBuffer(new ImageInfo(columns, rows, false));
	}

	@Override
	public final String describePixel(int x, int y) {
		StringBuffer sb = new StringBuffer("(" + x + "," + y + ") = (");
		int packedColor = imageData.getValueAt(x, y);
		if (invertedMonochrome) {
			// Flips every bit while inverted, so 0xff102030 becomes 0x00efdfcf and is reported as
			// (239,223,207).
			packedColor = packedColor ^ 0xffffffff;
		}
		sb.append((0xff0000 & packedColor) >> 16);
		sb.append(",");
		sb.append((0xff00 & packedColor) >> 8);
		sb.append(",");
		sb.append(0xff & packedColor);
		sb.append(")");
		return sb.toString();
	}
}
