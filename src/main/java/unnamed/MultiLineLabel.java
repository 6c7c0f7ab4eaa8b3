/*
 * A button whose height follows the font and whose text is centred inside a frame.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

/** A text button: a framed label across its width; fire tells the listener. */
public final class MultiLineLabel extends SelectableWidget {
    private TextRenderer font;
    private String text;

    public MultiLineLabel(TextRenderer font, String text, int flags, ActionListener l) {
        super(l);
        this.font = font;
        this.text = text;
    }

    protected final void layout(int width) {
        bounds.width = width;
        // The 8 extra pixels give 4 above the text, which is drawn at y+4, and 4 below it.
        bounds.height = font.getHeight() + 8;
    }

    public final void paint(Graphics g) {
        UiPainter.drawButtonFrame(g, bounds.x, bounds.y, bounds.width, bounds.height);
        // The x is the middle of the button, and HCENTER centres the text on that point.
        font.drawString(g, text, bounds.x + (bounds.width >> 1), bounds.y + 4, Graphics.TOP | Graphics.HCENTER);
    }
}
