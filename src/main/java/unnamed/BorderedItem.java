/*
 * Draws a bordered rectangle over the item's bounds first, then the normal item painting on top.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class BorderedItem extends SelectableItem
{
    public BorderedItem(int id, ItemHandler eventHandler)
    {
        super(id, eventHandler);
    }

    public final void paint(Graphics g)
    {
        RectPainter.drawBorderedRect(g, this.bounds);
        super.paint(g);
    }
}
