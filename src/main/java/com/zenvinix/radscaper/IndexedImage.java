package com.zenvinix.radscaper;

import java.awt.Toolkit;
import java.awt.image.IndexColorModel;
import java.awt.image.MemoryImageSource;

public final class IndexedImage extends AbstractImage { //8-bit byte indexed color (image)
  public IndexedImage(DicomDataset ds, int frame, Main view) { super(ds, frame, view); }

  @Override
  public final int getByteCount() { return columns * rows << 1; }

  @Override
  protected final void configure() {
    renderState = imageData = new ByteBitmap(new ImageInfo(columns, rows,
      dataset.getInt(0x280103) == 1));
  }

  @Override
  public final void updateImage() { //makes an indexed (color mapped) image from a byte array
    LookupTable rlut = new LookupTable(dataset, invertedMonochrome, bitsStored, 0x281101, 0x281201); //red lookup
    LookupTable glut = new LookupTable(dataset, invertedMonochrome, bitsStored, 0x281102, 0x281202); //green lookup
    LookupTable blut = new LookupTable(dataset, invertedMonochrome, bitsStored, 0x281103, 0x281203); //blue lookup

    IndexColorModel icm = new IndexColorModel(bitsAllocated, rlut.getSize(), rlut.getTable(), glut.getTable(), blut.getTable());
    imageSource = new MemoryImageSource(columns, rows, icm, (byte[]) renderState.buffer, 0, columns);
    imageSource.setAnimated(true);
    sourceImage = Toolkit.getDefaultToolkit().createImage(imageSource); //update image
  }

  @Override
  protected final void processBytes(byte[] data) { //one byte at a time
    for (int i = 0; i < imageData.pixelCount; i++)
      imageData.setValue(i, data[i] & 0xff); //write data
  }

  @Override
  public final String describePixel(int x, int y) { //palette color of a pixel
    int index = ((imageData.getValueAt(x, y) & 0xff) << 1) + 1;
    byte[] rchan = dataset.getBytes(0x281201); //get
    byte[] gchan = dataset.getBytes(0x281202); //red, green
    byte[] bchan = dataset.getBytes(0x281203); //and blue channels
    StringBuffer sb = new StringBuffer("(" + x + "," + y + ") = (");
    sb.append(rchan[index] & 0xff); //red
    sb.append(","); //separator
    sb.append(gchan[index] & 0xff); //green
    sb.append(","); //separator
    sb.append(bchan[index] & 0xff); //blue
    sb.append(")");
    return sb.toString();
  }
}
