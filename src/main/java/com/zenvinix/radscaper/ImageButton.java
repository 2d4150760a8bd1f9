/*
 * Builds a Swing button that paints a loaded image at its natural size instead of the usual button
 * look. The constructor blocks until the image has loaded, then grabs its pixels, rewrites them
 * with applyBevelMask and wraps the result as the image shown while disabled. paint picks the
 * enabled or disabled image. While enabled and hovered, it frames the image with a one-pixel bevel
 * whose two colours swap when sunken is set. The hover listener added in the constructor is given
 * this button.
 */
package com.zenvinix.radscaper;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Toolkit;
import java.awt.image.MemoryImageSource;
import java.awt.image.PixelGrabber;
import java.net.URL;

import javax.swing.JButton;

/**
 * Button drawn from an image, with a derived disabled image and a bevel while hovered.
 */
public class ImageButton extends JButton {
	protected boolean hovered = false;
	protected Image enabledImage;
	protected Image disabledImage;
	protected boolean sunken = false;
	
	/**
	 * The overridden getLabel and setLabel read and write only this field, leaving the button text
	 * untouched.
	 */
	private String label = "";
	
	@Override
	public String getLabel()
	{
		return label;
	}
	
	@Override
	public void setLabel(String label)
	{
		this.label = label;
	}
	
	private static void applyBevelMask(int[] imageData, int width, int height) {
		for(int y = 0; y < height; y++)
		{
			for(int x = 0; x < width; x++)
			{
				int rgb = imageData[x + (y*width)];
				// Pixels at or above 214, 214 and 206 in red, green and blue become the flat grey
				// 0xffd6d6ce. Every other pixel turns white and also paints the pixel up and to
				// the left mid-grey, overwriting what that earlier pixel was given. Darker shapes
				// therefore come out as white marks with a grey edge on their upper-left.
				if ((((0xff & (rgb >> 16)) >= 214) && ((0xff & (rgb >> 8)) >= 214) && ((0xff & rgb) >= 206)))
					imageData[x + (y*width)] = 0xffd6d6ce;
				else{
					imageData[x + (y*width)] = 0xffffffff;
					
					if ((x > 0) && (y > 0))
						imageData[x - 1 + ((y - 1) * width)] = 0xff808080;
				}
			}
		}
	}
	
	public ImageButton(URL imageFile, String label) {
		setToolTipText(label);
		setLabel(label);
		
		try {
			enabledImage = this.getToolkit().getImage(imageFile);
			
			MediaTracker mediaTracker = new MediaTracker(this);
			mediaTracker.addImage(enabledImage,0);
			// Waiting here is needed because getWidth and getHeight return -1 until loading
			// finishes, and the pixel grab below uses them.
			mediaTracker.waitForAll();
			
			PixelGrabber pixels = new PixelGrabber(enabledImage,0,0,enabledImage.getWidth(this),enabledImage.getHeight(this),true);
			
			pixels.grabPixels();
			
			int[] imageData = (int[])pixels.getPixels();
			
			applyBevelMask(imageData,pixels.getWidth(),pixels.getHeight());

			MemoryImageSource source =
				new MemoryImageSource(
						pixels.getWidth(),
						pixels.getHeight(),
						imageData,
						0,
						pixels.getWidth());
			
			source.setAnimated(true);
			
			disabledImage = Toolkit.getDefaultToolkit().createImage(source);
		}
		catch(InterruptedException exception) {
			exception.printStackTrace();
		}
		
		this.addMouseListener(new HoverMouseListener(this));
	}
	
	//override preferred, minimum and maximum sizes
	@Override
	public Dimension getPreferredSize() {return new Dimension(enabledImage.getWidth(this),enabledImage.getHeight(this));}
	@Override
	public Dimension getMinimumSize() {return new Dimension(enabledImage.getWidth(this),enabledImage.getHeight(this));}
	@Override
	public Dimension getMaximumSize() {return new Dimension(enabledImage.getWidth(this),enabledImage.getHeight(this));}
	
	@Override
	public void paint(Graphics graphics) {		
		Color highlight = null, shadow = null;
		
		if (this.isEnabled())
		{
			graphics.drawImage(enabledImage,0,0,this);
			
			if (hovered)
			{
				if (sunken)
				{
					highlight = Color.darkGray;
					shadow = Color.white;
				}
				else
				{
					highlight = Color.white;
					shadow = Color.darkGray;
				}
			}
		}
		else
			graphics.drawImage(disabledImage,0,0,this);
			
		// With either colour null, when not hovered or disabled, no bevel is drawn.
		drawBevel(graphics,highlight,shadow);
	}
	
	protected final void drawBevel(Graphics graphics, Color highlight, Color shadow) {
		int x = 0;
		int y = 0;
		int w = enabledImage.getWidth(this);
		int h = enabledImage.getHeight(this);
		
		if ((highlight != null) && (shadow != null))
		{
			graphics.setColor(highlight);
			graphics.drawLine(x,y,x+w-1,y);
			graphics.drawLine(x,y,x,y+h-1);
			
			graphics.setColor(shadow);
			graphics.drawLine(x+w-1,y,x+w-1,y+h-1);
			graphics.drawLine(x,y+h-1,x+w-1,y+h-1);
		}
	}
}
