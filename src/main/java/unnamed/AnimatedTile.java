/*
 * Draws a cell animation from a TileSheet, advancing one frame on each timer tick. layout
 * registers the tile with TimerRegistry at the stored interval. Each refresh steps frame modulo
 * the frame count and repaints. The timer is removed after the last of a limited number of loops,
 * or when the parent changes.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class AnimatedTile extends Component implements Refreshable, Tagged
{
	public static byte NONE = -1;
	private int[] frameMap;
	private long startTime;
	private int frame;
	private int loops;
	private TileSheet sprite;
	private int frameCount;
	
	/**
	 * @throws IllegalArgumentException if loopCount < 0. Use {@link #NONE} for 
	 * unlimited number of loops.
	 */
	public AnimatedTile(long intervalMillis, int loopCount, TileSheet sprite, int[] frameMap)
	{
		// NONE (-1) means endless looping; any other negative count is rejected.
		if (NONE != loopCount && loopCount < 0)
		{
			throw new IllegalArgumentException();
		}
		// With a frameMap, frame indexes the map; otherwise it indexes the sheet's cells directly.
		frameCount = null != frameMap ? frameMap.length : sprite.count;
		this.startTime = intervalMillis;
		this.loops = loopCount;
		this.sprite = sprite;
		this.frameMap = frameMap;
	}
	
	/**
	 * Rewinds and stops the animation timer.
	 */
	private void reset()
	{
		frame = 0;
		TimerRegistry.unregister(this);
	}
	
	public final void layout(int position)
	{
		bounds.width = position < sprite.cellWidth ? position : sprite.cellWidth;
		// Centers the cell in the given width, and bounds.width is clipped to that width when it
		// is narrower than a cell.
		bounds.x = (position - sprite.cellWidth) >> 1;
		bounds.height = sprite.cellHeight;
		if (!TimerRegistry.isRegistered(this))
		{
			frame = 0;
			TimerRegistry.registerWithInterval(this,  startTime);
		}
	}
	
	protected final void onParentChanged(Component newParent)
	{
		reset();
	}
	
	public final void paint(Graphics g)
	{
		final int frame;
		if (null != frameMap)
		{
			frame = frameMap[this.frame];
		}
		else
		{
			frame = this.frame;
		}
		sprite.drawCell(g, frame, bounds.x, bounds.y);
	}
	
	public final void resize(int x, int y)
	{
		layout(x);
	}
	
	public final void refresh()
	{
		frame += 1;
		frame %=frameCount;

		// A loop is counted each time frame wraps to 0; e.g. loopCount 2 leaves loops at 1 on the
		// first wrap and stops on the second.
		if (0 == frame && NONE != loops && 0 == --loops)
		{
			reset();
		}
		invalidate();
	}
}
