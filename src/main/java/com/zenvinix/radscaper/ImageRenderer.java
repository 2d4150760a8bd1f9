package com.zenvinix.radscaper;

import java.awt.Toolkit;
import java.awt.image.IndexColorModel;
import java.awt.image.MemoryImageSource;

/**
	Monochrome frame: pixel intensity values shown through the window (or the VOI LUT) as 8-bit grey levels.
*/
public abstract class ImageRenderer extends ImageFrame{
	/**
		Grey ramp that shows the 8-bit display values.
	*/
	private static IndexColorModel grayModel=null;

	protected ImageRenderer(DicomDataset data, int index, Main viewer){
		super(data, index, viewer);
	}
	/**
		Lowest value of the pixel type.
	*/
	protected abstract int getMinIndex();
	/**
		Highest value of the pixel type.
	*/
	protected abstract int getMaxIndex();
	/**
		Position of a pixel value in a table covering the pixel type.
	*/
	protected abstract int toIndex(int val);
	/**
		Pixel value of sample i of the raw frame data.
	*/
	protected abstract int sampleAt(byte[] data, int i);

	protected void processBytes(byte[] rawData){
		if(bitsAllocated==16 && !dataset.isLittleEndian()){//big endian words
			for(int i=0;i+1<rawData.length;i+=2){
				byte b=rawData[i];
				rawData[i]=rawData[i+1];
				rawData[i+1]=b;
			}
		}
		for(int i=0;i<imageData.pixelCount;i++){
			imageData.setValue(i, sampleAt(rawData, i));
		}
	}

	/**
		Display buffer in the current shape of the pixel values.
	*/
	public void initBuffers(){
		renderState=new ByteBitmap(new ImageInfo(imageData.info.width, imageData.info.height, false));
	}

	public void updateImage(){
		VoiLookupTable voiLut=null;
		if(viewer!=null && viewer.voiLutEnabled){
			DicomDataset item=dataset.getItem(0x00283010, RadscaperSettings.voiLut-1);
			if(item!=null)voiLut=new VoiLookupTable(item, imageData.info.signed);
			if(voiLut!=null && !voiLut.isLoaded())voiLut=null;
		}
		//one display value for each value the pixel type holds
		int first=imageData.info.signed ? getMinIndex() : 0;
		int last=first+getMaxIndex()-getMinIndex();
		byte[] table=new byte[last-first+1];
		float span=Math.max(windowWidth, 1f);
		float low=windowCenter-span/2f;
		for(int v=first;v<=last;v++){
			float level;
			if(voiLut!=null){
				level=voiLut.getValue(v & 0xffff)/(float)((1<<voiLut.getBitDepth())-1);
			}else if(RadscaperSettings.contrastType==1){//sigmoid
				level=1f/(1f+(float)Math.exp(-4f*(v-windowCenter)/span));
			}else{//linear
				level=(v-low)/span;
			}
			int grey=(int)(255f*Math.max(0f, Math.min(1f, level)));
			table[toIndex(v)]=(byte)(invertedMonochrome ? 255-grey : grey);
		}
		for(int i=0;i<imageData.pixelCount;i++){
			renderState.setValue(i, table[toIndex(imageData.getValue(i))]);
		}
		if(grayModel==null){
			byte[] ramp=new byte[256];
			for(int i=0;i<256;i++)ramp[i]=(byte)i;
			grayModel=new IndexColorModel(8, 256, ramp, ramp, ramp);
		}
		int w=imageData.info.width;
		imageSource=new MemoryImageSource(w, imageData.info.height, grayModel, (byte[])renderState.buffer, 0, w);
		imageSource.setAnimated(true);
		sourceImage=Toolkit.getDefaultToolkit().createImage(imageSource);
	}

	public String describePixel(int x, int y){
		return "("+x+","+y+") = "+imageData.getValueAt(x, y);
	}

	/**
		Sets the window to the saved one moved by the given totals (width, center).
	*/
	public void adjustWindow(float widthShift, float centerShift){
		windowWidth=savedWindowWidth+widthShift;
		windowCenter=savedWindowCenter+centerShift;
		updateImage();
	}

	/**
		Moves the current window by one step (width, center).
	*/
	public void shiftWindow(float widthStep, float centerStep){
		windowWidth+=widthStep;
		windowCenter+=centerStep;
		updateImage();
	}
}
