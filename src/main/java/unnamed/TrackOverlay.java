package unnamed;

import javax.microedition.lcdui.Graphics;

public final class TrackOverlay extends SelectableItem
{
    public TrackOverlay(int id, ItemHandler eventHandler)
    {
        super(id, eventHandler);
    }

    public final void paint(Graphics g)
    {
        RectPainter.drawBorderedRect(g, this.bounds);
        super.paint(g);
    }
}
