package com.zenvinix.radscaper;

import java.awt.Image;
import java.awt.Toolkit;
import java.awt.image.BufferedImage;
import java.awt.image.DataBuffer;
import java.awt.image.DataBufferByte;
import java.awt.image.MemoryImageSource;
import java.awt.image.PixelGrabber;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.Vector;

import javax.imageio.ImageIO;

public abstract class ImageFrame{
	/**
		Reference to the Radscaper.
	*/
	protected Main viewer=null;
	/**
		Physical horizontal size of pixels.
	*/
	public float aspectX=0f;
	/**
		Physical vertical size of pixels.
	*/
	public float aspectY=0f;
	/**
		Image dataset.
	*/
	public DicomDataset dataset=null;
	/**
		Converts display values into pixel intensity values. (used to display text values of individual pixels)
	*/
	public PixelBuffer renderState=null;
	/**
		Pixel intensity values of the image.
	*/
	public PixelBuffer imageData=null;
	/**
		Buffered version of the image adjusted by the current windowing settings.
	*/
	public Image sourceImage=null;
	/**
		Updates the <code>sourceImage</code> from the current windowing settings.
	*/
	protected MemoryImageSource imageSource=null;
	/**
		Lowest pixel intensity value of the image.
	*/
	public int minValue;
	/**
		Highest pixel intensity value of the image.
	*/
	public int maxValue;
	/**
		Number of destination pixels in width. This value swaps when the image is rotated.
	*/
	public int columns;
	/**
		Number of destination pixels in height. This value swaps when the image is rotated.
	*/
	public int rows;
	/**
		The saved window width so that getters retrieve the last image center and width settings.
	*/
	public float savedWindowWidth=0f;
	/**
		The saved window center so that getters retrieve the last image center and width settings.
	*/
	public float savedWindowCenter=0f;
	/**
		Image brightness range.
	*/
	protected float windowWidth=0f;
	/**
		Image brightness middle.
	*/
	protected float windowCenter=0f;
	/**
		Source bits allocated to each pixel.
	*/
	protected int bitsAllocated;
	/**
		Source bits used in each pixel.
	*/
	protected int bitsStored;
	/**
		Number of allocated bits above the high bit of each pixel.
	*/
	protected int bitShift;
	/**
		The difference between bits_allocated and bits_stored.
	*/
	protected int bitOffset;
	/**
		The current image index in the dataset.
	*/
	protected int frameIndex=0;
	/**
		Specifies whether the pixel intensity is inverted due the original photometric interpretation.
	*/
	public boolean invertedMonochrome=false;
	/**
		Specifies whether the frame is turned by an odd number of quarter turns.
	*/
	public boolean turned=false;
	/**
		Updates the displayed image.
	*/
	public abstract void updateImage();
	/**
		Copies pixel intensity values from a raw byte array to data pixels of this frame.
	*/
	protected abstract void processBytes(byte[] rawData);
	/**
		Initializes pixel intensity buffers.
	*/
	public abstract void initBuffers();
	/**
		Configures the display based on the pixel intensity values and window display settings.
	*/
	protected abstract void configure();
	/**
		Finds a pixel in the source matching a specific screen location and returns a text description of it.
	*/
	public abstract String describePixel(int x, int y);
	/**
		Creates a scaled version of this frame with the requested bounds and scaling factor.
	*/
	public abstract ImageFrame createScaled(int srcStartX, int srcStartY, int cols, int rows, float scale);
	/**
		Adjusts the bounds of the image by the specified horizontal and vertical units.
	*/
	public abstract void adjustWindow(float widthShift, float centerShift);
	/**
		Translates the source matrix viewed on the display by the specified geometric steps.
	*/
	public abstract void shiftWindow(float widthStep, float centerStep);
	/**
		Returns the number of bytes that this frame's pixel buffers take.
	*/
	public abstract int getByteCount();
	/**
		Swaps the image columns and rows.
	*/
	public final void rotateLeft(){
		swapDimensions();
	}
	/**
		Swaps the image columns and rows.
	*/
	public final void rotateRight(){
		swapDimensions();
	}
	/**
		Swaps the image columns and rows.
	*/
	private void swapDimensions(){
		if(columns != rows){
			int temp=columns;
			columns=rows;
			rows=temp;
		}
		float swap=aspectX;
		aspectX=aspectY;
		aspectY=swap;
		turned=!turned;
	}
/*
		Creates an image adapter for a Dicom dataset.
	*/
	protected ImageFrame(DicomDataset data, int index, Main viewer){
		this.dataset=data;
		this.frameIndex=index;
		this.viewer=viewer;
	}
	/*
		Loads the best image from the dataset peforming any initial operations.
	*/
	public void load(){
		this.columns=this.dataset.getInt(2621457);
		this.rows=this.dataset.getInt(2621456);
		this.bitsAllocated = dataset.getBitsAllocated();
		this.bitsStored = dataset.getBitsStored();
		String highBitString = dataset.getTagString(2621698);
		int highBit = highBitString != null && highBitString.length() != 0 ? Integer.parseInt(highBitString) : 0;
		this.bitShift = bitsAllocated - (highBit + 1);
		this.bitOffset = bitsAllocated - bitsStored;
		this.windowCenter = (int) dataset.getWindowCenter(RadscaperSettings.contrastPair);
		this.windowWidth = (int) dataset.getWindowWidth(RadscaperSettings.contrastPair);
		if (this.windowCenter == 0 && this.windowWidth == 0){
          this.windowCenter = RadscaperSettings.windowCenter;
          this.windowWidth = RadscaperSettings.windowWidth;
        }
		
		//baseline jpeg images are decoded by the AWT toolkit
			if (dataset.transferSyntaxEquals("1.2.840.10008.1.2.4.50")){
					byte[] rawBytes=this.dataset.getFrameBytes(this.frameIndex);
					Image temp=Toolkit.getDefaultToolkit().createImage(rawBytes);
					PixelGrabber grabber=new PixelGrabber(temp, 0, 0, this.columns, this.rows, false);
					try{
						grabber.grabPixels();
					}catch(InterruptedException ie){Utils.logException(ie);}
					byte[] pixels;
					try{
						pixels=(byte[])grabber.getPixels();
					}catch(ClassCastException cc){
						int[] result=(int[])grabber.getPixels();
						pixels=Utils.toRgbBytes(result);
					}
					this.dataset.setBytes(2145386512, pixels, this.frameIndex);
			}else if (dataset.transferSyntaxEquals("1.2.840.10008.1.2.5")){
					decodeRle();
			}else if (dataset.transferSyntaxContains("1.2.840.10008.1.2.4")){
					if(!decodeWithImageIO()){//the image i/o codecs could not decode the frame
						//fall back to the built-in lossless decoder
						decodeJpegLossless();
					}
			}
			configure();
			processBytes(dataset.getFrameBytes(frameIndex));
			//destroy data after consuming it
			Object tag=dataset.get(new Integer(2145386512));
			if(tag instanceof DicomValue){
				DicomValue val=(DicomValue)tag;
				val.data=null;
			}else
			if(tag instanceof Vector){
				Vector list=(Vector)tag;
				if(frameIndex<list.size()){
					DicomValue val=(DicomValue)list.elementAt(frameIndex);
					val.data=null;
				}
			}
			minValue=this.imageData.getMinValue();
			maxValue=this.imageData.getMaxValue();
			if(minValue<0 || maxValue<0)this.imageData.info.hasNegativeValues=true;
            if ((windowCenter == 0 && windowWidth == 0)
				|| (this.windowCenter + this.windowWidth / 2 < minValue || this.windowCenter - this.windowWidth / 2 > maxValue)) {
                //DEFAULT
                this.windowCenter = (minValue + maxValue) >> 1;
                this.windowWidth = maxValue - minValue;
				} else {
                //REALIZE SETTINGS
                float left = Math.max(minValue, this.windowCenter - .5f * this.windowWidth + 1f) - 1f;
                float right = Math.min(maxValue, this.windowCenter + .5f * this.windowWidth - 1f) + 1f;
                this.windowCenter = 0.5f * (left + right);
                this.windowWidth = right - left;
              }

              String tagValue=dataset.getStringOrEmpty(2621488);
                if(tagValue.length()>0){
                    Vector spacing=Utils.splitValues(tagValue);
                    aspectX=Float.valueOf((String)spacing.elementAt(1)).floatValue();
                    aspectY=Float.valueOf((String)spacing.elementAt(0)).floatValue();
                }
			if(aspectX==0f)this.aspectX=RadscaperSettings.horizontalSpacing;
			if(aspectY==0f)this.aspectY=RadscaperSettings.verticalSpacing;
			applyDisplayState();
	}
		
	public void applyDisplayState(){
		this.columns=this.dataset.getInt(2621457);
		this.rows=this.dataset.getInt(2621456);
		this.savedWindowCenter = this.windowCenter;//save settings from window
		this.savedWindowWidth = this.windowWidth;
		this.imageData.orientation.transpose();
		this.imageData.applyOrientation();
		this.imageData.orientation.setMatrix(TileOrientation.IDENTITY);
		initBuffers();
		invertedMonochrome=dataset.isMonochrome1();
		updateImage();
	}
	
	/**
	 * Decodes jpeg compressed codecs with the provided jre routines
	 * @return true if successful.
	 */
	private final boolean decodeWithImageIO(){
		byte[] rawBytes=this.dataset.getFrameBytes(this.frameIndex);
		BufferedImage bi=null;
		int pixelsSize=dataset.getInt(2621442) * dataset.getBitsAllocated() / 8;
		try{
			ImageIO.setUseCache(false);//the applet may not write the cache file
			bi=ImageIO.read(new ByteArrayInputStream(rawBytes));
      if(bi==null) throw new IOException();
		}catch(IOException ioe){
      Utils.logAtLevel("Image codec supported by JRE:",3);
			//provide a simple warning message if we failed
			boolean supportsJpegLossless=false;
			String[] supportedCodecs=ImageIO.getReaderFormatNames();
			for(int i=0;i<supportedCodecs.length;i++){
        Utils.logAtLevel(supportedCodecs[i],3);
				if(supportedCodecs[i].equalsIgnoreCase("jpeg-ls")
					||supportedCodecs[i].equalsIgnoreCase("jpeg-lossless")
					||supportedCodecs[i].equalsIgnoreCase("JPEG-LOSSLESS")
					||supportedCodecs[i].equalsIgnoreCase("JPEG-LS")
				) supportsJpegLossless=true;
			}
			if(!supportsJpegLossless){
				Utils.showError(viewer.getBounds(),"You are recommended to install Java Advanced Imaging Image I/O Tools from https://jai-imageio.dev.java.net/ to support various compression formats.");
			}
			return false;
		}
		byte[] pixels=null;
		DataBuffer db=bi.getRaster().getDataBuffer();
		if(this.dataset.getBitsAllocated()==8 && db.getDataType()==DataBuffer.TYPE_BYTE){
			DataBufferByte dba=(DataBufferByte)db;
			pixels=dba.getData();
		}else
		if(this.dataset.getBitsAllocated()==16 && (db.getDataType()==DataBuffer.TYPE_USHORT || db.getDataType()==DataBuffer.TYPE_SHORT)){
			int value=0;
			pixels=new byte[pixelsSize*this.columns*this.rows];
			for(int i=0,k=0,n=0;i<this.rows;i++){
				for(int j=0;j<this.columns;j++){
					value=db.getElem(k++);
					pixels[n++]=(byte)value;//store low bits
					pixels[n++]=(byte)(value>>8);//store following bits
				}
			}
		}
		if(pixels==null)return false;//raster type does not match bits allocated
		this.dataset.setBytes(2145386512, pixels, this.frameIndex);
		return true;
	}
	private void decodeJpegLossless(){
		int bufferLength=0,x=0,y=0,allPixelsDecoded=0,bytesPerSample=0;
		byte[] rawBytes=this.dataset.getFrameBytes(this.frameIndex);
		bytesPerSample=dataset.getInt(2621442) * dataset.getBitsAllocated() / 8;
			
			bufferLength=bytesPerSample * this.columns * this.rows;
			byte[] uncompressedData = new byte[bufferLength];
			//scan for the define huffman table marker
			int index=0;
			byte b=rawBytes[index++];
			byte b1=rawBytes[index++];
			while(b!=-1 || b1!=-60){
				b=b1;
				b1=rawBytes[index++];
			}

			//read table length
			int tableLength=0;
			b1=rawBytes[index++];
			tableLength=(b1&0xFF);
			b1=rawBytes[index++];
			tableLength=(tableLength<<8)|(b1&0xFF);

			//reading codes for huffman nodes from the stream of bytes
			int l=0;
			int k=0;
			int h=0;
			int nodeCounts[]=new int[17];//indexed by int in bits
			int minNodes[]=new int[17];
			int maxNodes[]=new int[17];
			int valuePointers[]=new int[17];
			for(k=1;k<17;k++){
				nodeCounts[k]=rawBytes[k+index];
			}
			index+=17;//this section has 17 bytes exactly
			tableLength-=19;//subtract bytes immediately read
			int[] length=new int[tableLength];//store values for nodes
			int[] entropy=new int[tableLength +1];//store code lengths for nodes
			int[] codeword = new int[tableLength];//generated codewords' integer values
			for(k=0;k<tableLength;k++){
				length[k]=rawBytes[k+index];
			}
			k=0;
			for(int i=1;i<17;i++){
				for(int j=1;j<=nodeCounts[i];j++){
					entropy[k++]=i;//length of codewords (in bits)
				}
			}
			entropy[k]=0;
			int code=0;
			int codeLength=0, j=0;
			codeLength=entropy[0];
			while(j<k){
				codeword[j++]=code++;
				if(entropy[j]==0)break;
				while(entropy[j]>codeLength){
					code*=2;//append extra zero bit
					codeLength++;//increase length of bits
				}
			}
			k=0;
			for(int i=1;i<17;i++){
				if(nodeCounts[i]==0){
					maxNodes[i]=-1;//irrelevant
				}else{
					valuePointers[i]=k;//index
					minNodes[i]=codeword[k];
					k=k+nodeCounts[i]-1;//utilize code length
					maxNodes[i]=codeword[k];
					k++;
				}
			}

			//scan for the start of scan marker, searching from offset 11
			index=11;
			b=rawBytes[index++];
			b1=rawBytes[index++];
			while(b!=-1 || b1!=-38){
				b=b1;
				b1=rawBytes[index++];
			}
			index+=8;//number of components always 1, and raster is not interleaved

			//now read compressed data stored at index
			int bitcount=7;
			int rawBuffer;
			int precision=0;//sample precision P of the lossless start of frame marker
			for(int i=0;precision==0;i++)if(rawBytes[i]==-1 && rawBytes[i+1]==-61)precision=rawBytes[i+4]&0xFF;
			int xBuffer = rawBuffer = (short) (1 << (precision - 1));//predictor at the start of each row
			int raw = rawBytes[index++] & 0xFF;
			if(raw == 0xFF){
				index++; //Bypass the 0 byte
			}
			int bit = raw >> 7;//always one bit ahead of the decoded bits
			bitcount--;
			while(y < rows)
			{
				code = bit;
				bit = (raw >> bitcount) & 1;
				bitcount -= 1;
				if (bitcount < 0) {
					bitcount = 7;//use next byte 
					raw = rawBytes[index++] & 0xFF;
					if(raw == 0xFF){
						index++; //Bypass the 0 byte
					}
				}
				for (l = 1; code > maxNodes[l]; l++) {//get the next entropy count
					code = (code << 1) + bit;
					bit = (raw >> bitcount) & 1;
					bitcount -= 1;
					if (bitcount < 0) {
						bitcount = 7;//use next byte 
						raw = rawBytes[index++] & 0xFF;
						if(raw == 0xFF){
							index++; //Bypass the 0 byte
						}
					}
				}
				h = valuePointers[l] + code - minNodes[l]; //index of node
				/*if the first difference bit is 0, the difference is negative*/
				int negativeOffset = 0;
				if (bit == 0 && length[h] > 0 && length[h] < 16)
					negativeOffset = -(-1 >>> (32 - length[h]));

				/*difference category 16 has no additional bits: the difference is 32768*/
				int newBits=length[h]==16 ? 32768 : 0;
				for (j = 0; j < length[h] && length[h] < 16; j++) {
					newBits = (newBits << 1) + bit;
					bit = (raw >> bitcount) & 1;
					bitcount -= 1;
					if (bitcount < 0) {
						bitcount = 7;//use next byte 
						raw = rawBytes[index++] & 0xFF;
						if(raw == 0xFF){
							index++; //Bypass the 0 byte
						}
					}
				}
				int p;
				rawBuffer = p = newBits + (rawBuffer + negativeOffset);//add predictor to difference
				if (x == 0)
					xBuffer = p;
				if (++x == columns) {
					x = 0;
					rawBuffer = xBuffer;
					y++;
				}
				uncompressedData[allPixelsDecoded++]=(byte) p;
				if (bytesPerSample > 1) {
					uncompressedData[allPixelsDecoded++]=(byte) ((p >> 8) & 0xFF);
				}
				if (bytesPerSample > 2) {
					uncompressedData[allPixelsDecoded++]=(byte) ((p >> 16) & 0xFF);
				}
		}
			dataset.setBytes(2145386512, uncompressedData, this.frameIndex);
	}
	/*
		Uncompresses an RLE encoded frame to pixel values.
	*/
	private void decodeRle(){
		byte[] rawBytes=this.dataset.getFrameBytes(this.frameIndex);
		if(rawBytes==null || rawBytes.length<4 || columns<0 || rows<0)return;
		int segments=Utils.readUnsignedAt(rawBytes, 0, 4, dataset.isLittleEndian());
		//the rle header holds at most 15 segment offsets
		if(segments<0 || segments>15 || rawBytes.length<4*(segments+1)
			|| (long)columns*(long)rows*(long)segments>Integer.MAX_VALUE)return;
		int pixelCount = columns * rows;
		int bufferLength = segments * pixelCount;
		byte[] uncompressedData = new byte[bufferLength];
		
		if(dataset.getInt(2621446)==1){//planar configuration 1
			int offset=Utils.readUnsignedAt(rawBytes, 4, 4, dataset.isLittleEndian());
			int k=0;
			int counter = 0;
			int byte2;
			while (counter < bufferLength && offset >= 0 && offset < rawBytes.length) {
				byte byte1 = rawBytes[offset++];
				if (byte1 >= (byte) 0 && byte1 <= (byte) 0x7F) {
					/* Copy next byte+1 values. */
					for (k = 0; k <= byte1 && offset < rawBytes.length && counter < bufferLength; k++) {
						byte2 =rawBytes[offset++];
						uncompressedData[counter++] = (byte) (byte2);
					}

				} else if (byte1 <= (byte) 0xFF && byte1 >= (byte) 0x81) {
					if (offset >= rawBytes.length) break;
					byte2 = rawBytes[offset++];
					
					/* Next byte is repeated -byte1+1 times */
					for (k = 0; k <=  - byte1 && counter < bufferLength; k++)
					
						/* Copy byte */
						uncompressedData[counter++] = (byte) (byte2);
				}
			}
		}else{//planar configuration 0: one segment per sample byte, most significant first
			int sampleBytes=Math.max(bitsAllocated>>3, 1);
			for(int i=0;i<segments;i++){
    			int offset=Utils.readUnsignedAt(rawBytes, 4*(i+1), 4, dataset.isLittleEndian());
    			int k=0;
    			int l=0;
    			int byte2;
    			while (l < (pixelCount) && offset >= 0 && offset < rawBytes.length) {
    				byte byte1 = rawBytes[offset++];
    				if (byte1 >= (byte) 0 && byte1 <= (byte) 0x7F) {
    					/* Copy next byte+1 values. */
    					for (k = 0; k <= byte1 && offset < rawBytes.length && l < pixelCount; k++) {
    						byte2 =rawBytes[offset++];
    						uncompressedData[i / sampleBytes * pixelCount * sampleBytes + (l++) * sampleBytes + sampleBytes - 1 - i % sampleBytes] = (byte) (byte2);
    					}
    				}else if (byte1 <= (byte) 0xFF && byte1 >= (byte) 0x81) {
    					if (offset >= rawBytes.length) break;
    					byte2 = rawBytes[offset++];
    					/* Next byte is repeated -byte1+1 times */
    					for (k = 0; k <=  - byte1 && l < pixelCount; k++)
    						/* Copy byte */
    						uncompressedData[i / sampleBytes * pixelCount * sampleBytes + (l++) * sampleBytes + sampleBytes - 1 - i % sampleBytes] = (byte) (byte2);
                   }
                }
            }
        }
		//rgb translations for photometric interpretation ybr_full and 3 components	
		if(dataset.colorModelEquals("YBR_FULL")&&segments==3){
			for(int i=0;i<pixelCount;i++){
				YCbCrColor col=new YCbCrColor(uncompressedData[i],uncompressedData[pixelCount+i],uncompressedData[pixelCount*2+i]);
				uncompressedData[i] = col.red;
				uncompressedData[pixelCount+i] = col.green;
				uncompressedData[pixelCount*2+i] = col.blue;
			}
		}
		dataset.setBytes(2145386512, uncompressedData, this.frameIndex);
	}

    /**
	 * Copies an existing scaled version of image data.
	 * @param parent the source image used to start the copy.
	 */
	protected final void copyScaledFrom(int dicomStartX, int dicomStartY, int sourceWidth, int sourceHeight, float scaleFactor, ImageFrame parent){
		//copy properties from source
		this.dataset=parent.dataset;
		this.minValue = parent.minValue;
		this.maxValue = parent.maxValue;
		this.savedWindowCenter = parent.savedWindowCenter;
		this.savedWindowWidth = parent.savedWindowWidth;
		this.windowCenter = parent.windowCenter;
		this.windowWidth = parent.windowWidth;
		this.bitsAllocated = parent.bitsAllocated;
		this.bitShift = parent.bitShift;
		this.bitOffset = parent.bitOffset;
		this.frameIndex = parent.frameIndex;
		this.invertedMonochrome = parent.invertedMonochrome;
		this.columns=sourceWidth;
		this.rows=sourceHeight;

		configure();

		//copy samples
		int i = 0;
		float scaleStepFactor = 1f / scaleFactor;
		for (int j = dicomStartY; j < dicomStartY + sourceHeight; j++) {
			for (int k = dicomStartX; k < dicomStartX + sourceWidth; k++) {
				int oldx = (int) (k * scaleStepFactor);
				int oldy = (int) (j * scaleStepFactor);
				//pixel format may be specified by inheriting child
				this.imageData.setValue(i, parent.imageData.getValueAt(oldx, oldy));
				i++;
			}
		}
		updateImage();
	}
	public boolean isInvertedMonochrome(){
        return dataset.isMonochrome1();
    }

	public int getColumns(){
		return dataset.getInt(0x00280011);
	}
		
	public int getRows(){
		return dataset.getInt(0x00280010);
	}
		
	public boolean isMonochrome(){
		return dataset.isMonochrome();
	}
}
