/*
 * Builds a byte table of 1 << bits entries from a lookup-table descriptor and data element of a
 * dataset. The descriptor gives the entry count (0 meaning 65536), the first mapped input and the
 * bits per entry. Inputs below the first take the first entry, inputs past the mapped range take
 * the last, and only the last byte of each data entry is kept.
 */
package com.zenvinix.radscaper;

public final class LookupTable
{
	private byte[] table;
	private int size;
	
	public LookupTable(DicomDataset dataset, boolean inverse, int bits, int descriptorTag, int dataTag)
	{
		int descriptorValue;
		int first;
		int minBits;
		
		byte[] descriptor = dataset.getBytes(descriptorTag);
		
		descriptorValue = Utils.readUnsignedAt(descriptor,0,2,true);
		
		if (descriptorValue == 0)
			descriptorValue = 65536;
		
		first = Utils.readUnsignedAt(descriptor,2,2,dataset.isLittleEndian());
		minBits = Utils.readUnsignedAt(descriptor,4,2,true);
		
		size = (1 << bits);
		
		byte[] data;
		int postData;
		
		// 8 bits gives 1 byte per entry; 12 or 16 bits give 2.
		int bytesPerEntry = ((minBits - 1) / 8) + 1;
		
		data = dataset.getBytes(dataTag);
		
		table = new byte[size];
		
		int start = Math.min(first,size);
		int end = Math.min(first + descriptorValue,size);
		
		//process data
		for(int index = 0; index < start; index++)
			table[index] = entryAt(data,bytesPerEntry - 1);
		
		int bx = 0;
		
		for(int index = first; index < end; index++)
		{
			table[index] = entryAt(data,bx + bytesPerEntry - 1);
			bx += bytesPerEntry;
		}
		
		postData = entryAt(data,descriptorValue * bytesPerEntry - 1);
		
		for(int index = end; index < size; index++)
			table[index] =(byte)(postData);
		
		//invert if needed
		if (inverse)
		{
			for(int index = 0; index < table.length; index++)
				table[index] =(byte)(0xff & ~table[index]);
		}
	}
	
	private static byte entryAt(byte[] data, int offset)
	{
		if ((data == null) || (offset < 0) || (offset >= data.length))
			return 0;
		
		return data[offset];
	}
	
	public final byte[] getTable()
	{
		return table;
	}
	
	public final int getSize()
	{
		return size;
	}
	
	public final byte getByte(int index)
	{
		return table[index];
	}
}
