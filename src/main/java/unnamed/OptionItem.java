/*
 * At layout, wraps the text to the given width, and the wrapped height becomes the row's height.
 * paint fills a blue highlight when the row is focused and draws the lines in the focus style,
 * anchored at the middle when the flags ask for horizontal centring.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/** A link row: its text in the normal style, highlighted when focused; fire hands the URL to the handler. */
public final class OptionItem extends Component {
    private TextRenderer focusStyle;
    private TextRenderer normalStyle;
    private String text;
    private String url;
    private int flags;
    private LinkHandler handler;
    private Vector lines = new Vector();

    public OptionItem(TextRenderer focusStyle, TextRenderer normalStyle, String text, String url, int flags, LinkHandler handler) {
        this.focusStyle = focusStyle;
        this.normalStyle = normalStyle;
        this.text = text;
        this.url = url;
        // -99 is ~98, and 98 covers Graphics.BASELINE, BOTTOM and VCENTER. The vertical anchor
        // bits are therefore cleared and TOP is forced, so lines always start at the row's top
        // edge.
        this.flags = (flags & -99) | Graphics.TOP;
        this.handler = handler;
    }

    protected final boolean isSelectable() {
        return true;
    }

    protected final void layout(int width) {
        bounds.width = width;
        lines.removeAllElements();
        bounds.height = normalStyle.wrapText(text, lines, width);
    }

    public final boolean handleInput(VirtualKeyCanvas keys, int elapsed) {
        // Key 14 counts as used only when the row is focused and the handler accepts the URL.
        return focused && keys.isJustPressed(14) && handler.accepts(url);
    }

    public final void paint(Graphics g) {
        TextRenderer style = normalStyle;
        if (focused) {
            g.setColor(0x0000FF);
            g.fillRect(bounds.x, bounds.y, bounds.width, bounds.height);
            style = focusStyle;
        }
        // Centred text is anchored at the row's middle x; otherwise it is anchored at the left
        // edge.
        int x = 0 != (flags & Graphics.HCENTER) ? bounds.x + (bounds.width >> 1) : bounds.x;
        style.drawLines(g, lines, x, bounds.y, flags);
    }
}
