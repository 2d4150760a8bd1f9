package com.zenvinix.radscaper;

import java.util.Hashtable;
import java.util.Vector;

public final class DicomDataset extends Hashtable {
	public Boolean littleEndian=null;
	
	/**
	 * Constructor for a standard dataset.
	 * The byte order of the values: little endian unless the transfer syntax
	 * is explicit VR big endian (null: not known yet, read as little endian)
	 */
	protected DicomDataset(Boolean littleEndian) {
		this.littleEndian=littleEndian;
	}
	
	// ------------------------
	// DATA ACCESSOR METHODS
	// ------------------------
	public final void setBytes(int tagID, byte[] data, int frame){
		Vector list=(Vector)this.get(new Integer(tagID));
		if(frame>=list.size())return;
		((DicomValue)list.elementAt(frame)).data=data;
	}

	public final void appendBytes(String vr, byte[] data, int frame){
		int tagID=2145386512;
		if(!this.containsTag(tagID)){
			Vector list=new Vector();
			list.addElement(new DicomValue(vr, data));
			this.put(new Integer(tagID), list);
			return;
		}
		Vector list=(Vector)this.get(new Integer(tagID));
		if(list.size()<=frame){
			list.addElement(new DicomValue(vr, data));
			return;
		}
		DicomValue val=(DicomValue)list.elementAt(frame);
		byte[] temp=new byte[val.data.length+data.length];
		System.arraycopy(val.data, 0, temp, 0, val.data.length);
		System.arraycopy(data, 0, temp, val.data.length, data.length);
		val.data=temp;
	}
	
	public final DicomDataset getItem(int tagID, int frame){
		if(DicomTagDictionary.getInstance().getValueType(tagID).equals("SQ")){
			Object value=this.get(new Integer(tagID));
			if(value instanceof Vector){
				Vector list=(Vector)value;
				if(frame<list.size())
					return (DicomDataset)list.elementAt(frame);
			}
		}
		return null;
	}
	
	public final byte[] getBytes(int tagID){
		Object value=this.get(new Integer(tagID));
		if(value instanceof DicomValue){
			return ((DicomValue)value).data;
		}
		return null;
	}
	
	public final byte[] getFrameBytes(int frame){
		byte[] data=null;
		Object value=this.get(new Integer(2145386512));
		if(value instanceof DicomValue){
			data=((DicomValue)value).data;
		}else
		if(value instanceof Vector){
			Vector list=(Vector)value;
			if(frame<list.size()){
				DicomValue val=(DicomValue)list.elementAt(frame);
				data=val.data;
			}
		}
		return data;
	}

	public final String getTagString(int tagID) {
		if (this.containsTag(tagID)){
      Object value=this.get(new Integer(tagID));
      if(value instanceof Vector){
        return "";
      }
      int category = (tagID & 0xFFFF0000) >> 16;
      if(category == 0x0002){//meta elements are always little endian
        return ((DicomValue) value).format(true);
      }else{  
        return ((DicomValue) value).format(this.isLittleEndian());
      }
		}
		return "";
	}

	public final boolean containsTag(int tagID) {
		return this.containsKey(new Integer(tagID));
	}
	
    public final boolean isLittleEndian(){
        return littleEndian==null ? true : littleEndian.booleanValue();
    }

	//RENDERING METHODS
	
			/**
			* Gets whether the transfer syntax contains the expected value
			 */
			public final boolean transferSyntaxContains(String value) {
				String transferSyntax=getTagString(131088);
				return (transferSyntax==null || transferSyntax.length()==0 ? false : transferSyntax.contains(value));
			}
			
			/**
			* Gets whether the transfer syntax matches exactly the expected value
			 */
			public final boolean transferSyntaxEquals(String value) {
				String transferSyntax=getTagString(131088);
				return (transferSyntax==null || transferSyntax.length()==0 ? false : transferSyntax.equals(value));
			}
		
	
		public final boolean isUncompressed() {
			String syntax = getTagString(131088);
			if(syntax == null || syntax.length() == 0){
				return true;
      }
			return (syntax.equals("1.2.840.10008.1.2")//IMPLICIT VR ENDIAN TRANSFER SYNTAX
				||syntax.equals("1.2.840.10008.1.2.1")//EXPLICIT VR LITTLE ENDIAN
				||syntax.equals("1.2.840.10008.1.2.2"));//EXPLICIT VR BIG ENDIAN TRANSFER SYNTAX 
		}
	
		public final boolean isMonochrome() {
			String model=getTagString(2621444);
			if(model != null && model.length() != 0){
				return model.indexOf("MONOCHROME")>=0;
			}
			return true;
		}
	
		public final boolean isColor() {
			String model=getTagString(2621444);
			if(model != null && model.length() != 0){
				return (colorModelEquals("PALETTE COLOR")
						||colorModelEquals("RGB")
						||colorModelEquals("YBR_FULL")
						||colorModelEquals("YBR_FULL_422"));
			}
			return false;
		}
		
		public final boolean colorModelEquals(String model) {
			String modelString=getTagString(2621444);
			return (modelString != null && modelString.length() != 0) ? (modelString.equalsIgnoreCase(model)):false;
		}

		public final int getBitsAllocated() {
        String tagBitsAllocated = getTagString(0x00280100);
        if(tagBitsAllocated == null || tagBitsAllocated.length() == 0){
            return 0;
        }
      return Integer.parseInt(tagBitsAllocated);
		}

		public final int getBitsStored() {
     String bitsStored = getTagString(0x00280101);
       if(bitsStored == null || bitsStored.length() == 0){
            return 0;
        } 
       return Integer.parseInt(bitsStored);
		}

		public final boolean isMonochrome1(){
            String model = getTagString(0x00280004);
            if(model != null && model.length()!= 0){
                return model.equalsIgnoreCase("MONOCHROME1");
            }else{
                return false;
            }
		}
	
		public final int getColumns() {
            String cols = getTagString(0x00280011);
            if(cols == null || cols.length() == 0){
                return 0;
            }
		  	return Integer.parseInt(cols);
		}

		public final int getRows() {
             String rows = getTagString(0x00280010);
            if(rows == null || rows.length() == 0){
                return 0;
            }
			return Integer.parseInt(rows);
		}

		/**
		 * Gets the window center stored in the file, or a default value taken from
		 * the settings or from the smallest and largest pixel values.
		 *
		 * @param pair if the tag contains multiple pairs of values, this is the index
		 * starting with 1 that identifies the current pair.
		 */
		public final float getWindowCenter(int pair) {
			String centerString = getTagString(0x00281050);
      if (centerString != null && centerString.length() != 0) {
				Vector windowCenters = Utils.splitValues(centerString);
				if (windowCenters.size() == 0) {
					return 0f;
				}
                try{
				return Float.valueOf((String)windowCenters.elementAt(pair > windowCenters.size() ? 0 : pair - 1)).floatValue();
                }catch(NumberFormatException nfe){
                    return 0f;
                }
			}
			if (RadscaperSettings.windowCenter != 0 && RadscaperSettings.windowWidth != 0) {
				return (float) (RadscaperSettings.windowCenter);
            }
			int bits=getInt(0x00280106);
			int hbits=getInt(0x00280107);
			if (bits == 0 && hbits==0) {
				return 0f;
			} else
				return (float) ((bits+hbits)>> 1);
		}

		/**
		 * Gets the window width stored in the file, or a default value taken from
		 * the settings or from the smallest and largest pixel values.
		 *
		 * @param pair if the tag contains multiple pairs of values, this is the index
		 * starting with 1 that identifies the current pair.
		 */
		public final float getWindowWidth(int pair) {
            String widthString = getTagString(0x00281051);
            if(widthString != null && widthString.length() != 0){
				Vector windowWidths = Utils.splitValues(widthString);
				if (windowWidths.size() == 0) {
					return 0f;
				}
			try{
				return Float.valueOf((String)windowWidths.elementAt(pair > windowWidths.size() ? 0 : pair - 1)).floatValue();
				}catch(NumberFormatException nfe){
				    return 0f;
                }

			}
			if (RadscaperSettings.windowCenter != 0 && RadscaperSettings.windowWidth != 0) {
				return (float) RadscaperSettings.windowWidth;
			}
            int bits=getInt(0x00280106);
			int hbits=getInt(0x00280107);
			if (bits == 0 && hbits==0) {
				return 0f;
			} else
				return (float) (hbits-bits);
		}

		public final int getInt(int tagID) {
			String val = getTagString(tagID);
			try{
				return val == null || val.length() == 0 ? 0 : Integer.parseInt(val);
			}catch(NumberFormatException nfe){
				return 0;
			}
		}

		public final float getFloat(int tagID) {
			String val = getTagString(tagID);
			try{
				return val == null || val.length() == 0 ? 0f : Float.valueOf(val).floatValue();
			}catch(NumberFormatException nfe){
				return 0f;
			}
		}

		public final String getStringOrEmpty(int tagID) {
			String value=getTagString(tagID);
			return value==null ? "" : value;
		}


}
