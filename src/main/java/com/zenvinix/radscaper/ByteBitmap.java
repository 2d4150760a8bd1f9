/*
 * Holds an 8-bit greyscale image as one byte per pixel in row-major order, sharing the array with
 * the superclass through buffer. Values read back as 0 to 255, or as -128 to 127 when info.signed
 * is set. Flips and the two transposes work in place, and the transposes do nothing on non-square
 * images. The quarter turns copy into a new array, so they handle any size, and then call
 * info.swap.
 */
package com.zenvinix.radscaper;

public final class ByteBitmap extends PixelBuffer
{
	private byte[] pixels = null;
	public ByteBitmap(final ImageInfo imageInfo)
	{
		super(imageInfo);
		buffer = pixels = new byte[imageInfo.area()];
	}
	@Override
	public final void setInverted(final boolean invert)
	{
		// Bitwise NOT maps v to 255 - v when read unsigned, so inverting twice restores the data.
		// The guard keeps a repeated call with the same flag from inverting again.
		if (super.inverted != invert)
		{
			for (int i = 0; i < pixelCount; ++i) pixels[i] = (byte)~pixels[i];
			super.inverted = invert;
		}
	}
	@Override
	public final void transpose()
	{
		if (! info.isSquare()) return;
		int sOffset = 0;
		for (int y = 0; y < info.height; ++y, sOffset += info.width)
		{
			final int end = sOffset + info.width;
			// i walks row y to the right of the diagonal while t walks column y below it, so (x,
			// y) trades with (y, x) and each pair is swapped once.
			int i = sOffset + y + 1;
			int t = sOffset + y + info.width;
			while (i < end)
			{
				final byte b = pixels[t];
				pixels[t] = pixels[i];
				pixels[i] = b;
				++i;
				t += info.width;
			}
		}
	}
	@Override
	public final void antiTranspose()
	{
		if (! info.isSquare()) return;
		final int btm = info.area() - 1;
		for (int y = 0, offset = 0; y < info.height; ++y, offset += info.width)
		{
			final int end = info.width - 1 - y + offset;
			// i walks row y from column 0 while j climbs column width-1-y from the bottom row,
			// swapping (x, y) with (width-1-y, height-1-x) for the pixels before the
			// anti-diagonal.
			int i = offset, j = btm - y;
			while (i < end)
			{
				final byte b = pixels[j];
				pixels[j] = pixels[i];
				pixels[i] = b;
				i += 1;
				j -= info.width;
			}
		}
	}
	@Override
	protected final void rotateLeft()
	{
		final byte[] rotated = new byte[pixels.length];
		for (int y = 0, offset = 0; y < info.height; ++y, offset += info.width)
		{
			// Source (x, y) lands at row width-1-x, column y of an output whose rows are height
			// wide; for a 3x2 image, row 0 fills indices 4, 2, 0.
			int i = offset, j = (pixelCount - info.height) + y;
			final int end = offset + info.width;
			while (i < end)
			{
				rotated[j] = pixels[i];
				++i;
				j -= info.height;
			}
		}
		buffer = pixels = rotated;
		info.swap();
	}
	@Override
	protected final void rotateRight()
	{
		final byte[] rotated = new byte[pixels.length];
		for (int y = 0, offset = 0; y < info.height; ++y, offset += info.width)
		{
			// Source (x, y) lands at row x, column height-1-y, so the top-left pixel moves to the
			// top-right corner.
			int i = offset, j = info.height - y - 1;
			final int end = offset + info.width;
			while (i < end)
			{
				rotated[j] = pixels[i];
				++i;
				j += info.height;
			}
		}
		buffer = pixels = rotated;
		info.swap();
	}
	@Override
	public final void mirrorX()
	{
		for (int y = 0; y < info.height; ++y)
			for (int x = 0; x < (info.width >> 1); ++x)
			{
				final int left = x + y*info.width;
				final int right = (y + 1)*info.width - x - 1;
				final byte buf = pixels[left];
				pixels[left] = pixels[right];
				pixels[right] = buf;
			}
	}
	@Override
	public final void mirrorY()
	{
		final int limit = info.height >> 1;
		for (int row = 0, btm = 0, top = pixelCount - info.width; row < limit;
			++row, btm += info.width, top -= info.width)
			for (int col = 0; col < info.width; ++col)
			{
				final int i = btm + col;
				final int j = top + col;
				final byte buf = pixels[i];
				pixels[i] = pixels[j];
				pixels[j] = buf;
			}
	}
	@Override
	public final int getMinValue()
	{
		// An empty image leaves the start value, so the minimum is Integer.MAX_VALUE and the
		// maximum Integer.MIN_VALUE.
		int value = Integer.MAX_VALUE;
		if (! info.signed) for (int i = 0; i < pixelCount; ++i)
			value = Math.min(value, 0xFF & pixels[i]);
		else for (int i = 0; i < pixelCount; ++i)
			value = Math.min(value, pixels[i]);
		return value;
	}
	@Override
	public final int getMaxValue()
	{
		int value = Integer.MIN_VALUE;
		if (! info.signed) for (int i = 0; i < pixelCount; ++i)
			value = Math.max(value, 0xFF & pixels[i]);
		else for (int i = 0; i < pixelCount; ++i)
			value = Math.max(value, pixels[i]);
		return value;
	}
	@Override
	public final int getValueAt(final int x, final int y)
	{
		return getValue(x + y*info.width);
	}
	@Override
	public final int getValue(final int index)
	{
		if (! info.signed) return 0xFF & pixels[index];
		return pixels[index];
	}
	@Override
	public final void setValue(final int index, final int value)
	{
		// Only the low 8 bits are kept: 300 is stored and read back as 44, and -1 reads as 255
		// unsigned.
		pixels[index] = (byte)value;
	}
}
