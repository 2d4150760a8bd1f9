/*
 * Stores an image as one short per pixel, row by row, and carries out PixelBuffer's operations on
 * it. These are inversion, transposes for square images only, rotations into a new array followed
 * by info.swap(), in-place mirrors, and min, max and pixel reads. Reads treat values as unsigned
 * 16-bit unless info.signed is set. The pixels field and the inherited buffer must point to the
 * same array, so each reallocation sets both.
 */
package com.zenvinix.radscaper;

public final class ShortPixels extends PixelBuffer {
	private short[] pixels = null;

	public ShortPixels(ImageInfo infoParam) {
		super(infoParam);
		pixels = new short[infoParam.area()];
		buffer = pixels;
	}

	@Override
	public final void setInverted(boolean state) {
		// Inversion is its own inverse, so it runs only when the state changes, and inverted records
		// whether the pixels are inverted. Example: 0 becomes -1 (0xFFFF).
		if (inverted != state) {
			// Invert every pixel value
			for (int i = 0; i < pixelCount; i++) {
				pixels[i] = (short) ~pixels[i];
			}
			inverted = state;
		}
	}

	@Override
	public final void transpose() {
		// Transposes swap pixels in place, which works only when width equals height, so other
		// shapes are left unchanged.
		if (!info.isSquare()) {
			return;
		}
		// Transpose
		short tmp;
		for (int i = 0, y = 0; y < info.height; i += info.width, y++)
			for (int j = i + y + 1, k = i + y + info.width; j < i + info.width; j++, k += info.width) {
				tmp = pixels[k];
				pixels[k] = pixels[j];
				pixels[j] = tmp;
			}
	}

	@Override
	public final void antiTranspose() {
		if (!info.isSquare()) {
			return;
		}
		// Transpose (reverse)
		short tmp;
		for (int i = 0, y = 0; y < info.height; i += info.width, y++)
			for (int j = i, k = info.area() - 1 - y; j < i - y + info.width - 1; j++, k -= info.width) {
				tmp = pixels[k];
				pixels[k] = pixels[j];
				pixels[j] = tmp;
			}
	}

	@Override
	protected final void rotateLeft() {
		short[] newPixels = new short[pixels.length];
		for (int i = 0, y = 0; y < info.height; i += info.width, y++)
			for (int j = i, k = pixelCount - info.height + y; j < i
					+ info.width; j++, k -= info.height) {
				newPixels[k] = pixels[j];
			}
		pixels = newPixels;
		buffer = pixels;
		// info.swap() comes after the copy because the index math above uses the old width and
		// height.
		info.swap();
	}

	@Override
	protected final void rotateRight() {
		short[] newPixels = new short[pixels.length];
		for (int i = 0, y = 0; y < info.height; i += info.width, y++)
			for (int j = i, k = info.height - y - 1; j < i + info.width; j++, k += info.height) {
				newPixels[k] = pixels[j];
			}
		pixels = newPixels;
		buffer = pixels;
		info.swap();
	}

	@Override
	public final void mirrorX() {
		int five = 0;
		int k;
		for (int i = 0; i < info.height; i++) {
			// Only the left half swaps with the right, so the middle column of an odd width stays
			// where it is.
			five = info.width >> 1; // W effective
			for (int j = 0; j < five; j++) {
				k = i * info.width + j;
				int l = i * info.width + info.width - 1 - j;
				short tmp = pixels[k];
				pixels[k] = pixels[l];
				pixels[l] = tmp;
			}
		}
	}

	@Override
	public final void mirrorY() {
		// Only the top half of the rows swaps with the bottom, so the middle row of an odd height
		// stays in place.
		int five = info.height >> 1;
		int k, l;
		for (int j = 0; j < five; j++)
			for (int i = 0; i < info.width; i++) {
				l = info.width * j + i;
				k = pixelCount - info.width * (j + 1) + i;
				short tmp = pixels[l];
				pixels[l] = pixels[k];
				pixels[k] = tmp;
			}
	}

	@Override
	public final int getMinValue() {
		// With no pixels, getMinValue returns Integer.MAX_VALUE and getMaxValue returns
		// Integer.MIN_VALUE.
		int value = Integer.MAX_VALUE;
		if (!info.signed) {
			for (int i = 0; i < pixelCount; i++) {
				// Masking with 0xffff reads the stored short as unsigned: a stored -1 reads as
				// 65535 here and as -1 when signed.
				value = Math.min(value, (0xffff & pixels[i]));
			}
		} else {
			for (int i = 0; i < pixelCount; i++) {
				value = Math.min(value, pixels[i]);
			}
		}
		return value;
	}

	@Override
	public final int getMaxValue() {
		int value = Integer.MIN_VALUE;
		if (!info.signed) {
			for (int i = 0; i < pixelCount; i++) {
				value = Math.max(value, (0xffff & pixels[i]));
			}
		} else {
			for (int i = 0; i < pixelCount; i++) {
				value = Math.max(value, pixels[i]);
			}
		}
		return value;
	}

	@Override
	public final int getValue(int index) {
		return !info.signed ? (0xffff & pixels[index]) : pixels[index];
	}

	@Override
	public final void setValue(int index, int value) {
		// Only the low 16 bits are kept. Example: 70000 is stored as 4464.
		pixels[index] = (short) value;
	}
}
