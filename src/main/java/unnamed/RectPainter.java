/*
 * Static helpers that paint a gradient box with an outline and build an inset box from the bottom
 * area.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class RectPainter {
    public static void drawBorderedRect(Graphics g, Rect rect) {
        // Subtracting one keeps the outline within the rect's own pixels.
        UiPainter.fillGradient(g, rect.x, rect.y, rect.width - 1, rect.height - 1, 0xBBEEFF, 0xEBFAFF, true);
        g.setColor(0x55BADB);
        g.drawRect(rect.x, rect.y, rect.width - 1, rect.height - 1);
    }

    public static Rect createDefaultRect() {
        Rect rect = UiPainter.getBottomRect();
        rect.inset(8, 24);
        return rect;
    }
}
