package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class OffscreenBuffer
{
	public Image image;
	public Graphics graphics;
	
	/**
	 * Creates an offscreen drawing surface of the given size.
	 */
	public OffscreenBuffer(int width, int height)
	{
		image = Image.createImage(width, height);
		graphics = image.getGraphics();
	}	
}
