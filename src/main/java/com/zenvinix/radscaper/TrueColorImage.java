package com.zenvinix.radscaper;

public final class TrueColorImage extends IntRgbImage { //16-bit palette indices expanded to ARGB
  public TrueColorImage(DicomDataset ds, int frame, Main view) { super(ds, frame, view); }

  @Override
  protected final void processBytes(byte[] data) {
    LookupTable rlut = new LookupTable(dataset, invertedMonochrome, bitsStored, 0x281101, 0x281201); //red lookup
    LookupTable glut = new LookupTable(dataset, invertedMonochrome, bitsStored, 0x281102, 0x281202); //green lookup
    LookupTable blut = new LookupTable(dataset, invertedMonochrome, bitsStored, 0x281103, 0x281203); //blue lookup

    for (int i = 0; i < imageData.pixelCount; i++) { //single pixel at a time
      int val = ((data[i << 1] & 0xff) | (data[(i << 1) + 1] & 0xff) << 8) & 0xffff; //little-endian 16-bit index
      if (imageData.info.signed) val = (short) val; //sign-extend pixel value
      val = (short) (val << bitShift >> bitOffset); //align stored bits
      val &= 0xffff; //chop to unsigned index to be used in LUT
      int rgb = 255 << 24 | (rlut.getByte(val) & 0xff) << 16 | (glut.getByte(val) & 0xff) << 8 | (blut.getByte(val) & 0xff); //new color
      imageData.setValue(i, rgb); //write 32-bit ARGB value
    }
  }
}
