package com.zenvinix.radscaper;

public final class VoiLookupTable { //16-bit mapping table
  private short[] table = null;
  private int bitDepth;

  public VoiLookupTable(DicomDataset ds, boolean signed) {
    if (ds == null) return;
    byte[] lutb = ds.getBytes(0x283002); //LUT descriptor
    int size = Utils.readUnsignedAt(lutb, 0, 2, true); //entries in LUT
    if (size == 0) size = 1 << 16; //0 stands for 65536 entries
    int first = Utils.readUnsignedAt(lutb, 2, 2, true); //first mapped value
    if (signed) first = (short) (first & 0xffff); //reinterpret as signed
    bitDepth = Utils.readUnsignedAt(lutb, 4, 2, true);

    lutb = ds.getBytes(0x283006); //get the LUT data itself
    if (lutb == null || lutb.length <= 0) return; //don't allocate an array
    table = new short[65536]; //size of 16-bit LUT
    if (bitDepth > 8) //16-bit entries
      for (int i = 0; i < size; i++)
        table[(short) (i + first) & 0xffff] =
            (short) Utils.readUnsignedAt(lutb, i << 1, 2, true); //fill middle
    else for (int i = 0; i < size; i++) table[(short) (i + first) & 0xffff] = (short) (lutb[i] & 0xff); //8-bit mapping - expand to 16 bits
    for (int i = 0; i < first; i++) //fill
      table[(short) i & 0xffff] = table[first]; //outer ends
    for (int i = first + size; i < 65536; i++)
      table[(short) i & 0xffff] = table[first + size - 1];
  }

  public final int getValue(int i) { return table[i] & 0xffff; } //LUT lookup

  public final boolean isLoaded() { return table != null; } //whether LUT is present

  public final int getBitDepth() { return bitDepth; } //size of LUT entries
}
