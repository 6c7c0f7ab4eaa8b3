/*
 * Draws text with a MIDP Font in one fixed colour. The constructor fetches the system font and
 * takes line height and baseline from its metrics, with a spacing of 1. `drawString` swaps the
 * Graphics font and colour in only for the duration of the call and restores them afterwards, so
 * the caller's Graphics state is left as it was. Width queries go straight to the Font.
 */
package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public final class TextFont extends TextRenderer {
    private Font font;
    private int color;

    protected TextFont(int face, int style, int size, int color) {
        this.font = Font.getFont(face, style, size);
        this.color = color;
        resetSpacing(1);
        setHeight(this.font.getHeight(), this.font.getBaselinePosition());
    }

    public final void drawString(Graphics graphics, String text, int x, int y, int anchor) {
        Font oldFont = graphics.getFont();
        int oldColor = graphics.getColor();
        graphics.setFont(this.font);
        graphics.setColor(this.color);
        // Each '\n'-separated segment is drawn at the same x, and y moves down by height plus
        // spacing. With height 12 and spacing 1, "a\nb" draws "a" at y and "b" at y+13. A trailing
        // '\n' produces one more, empty segment.
        if (-1 != text.indexOf('\n')) {
            int start = 0;
            int end = 0;
            int length = text.length();
            while (true) {
                if (end != length) {
                    end = text.indexOf('\n', start);
                    if (-1 == end) {
                        end = length;
                    }
                    // The anchor applies to each line separately, so centred or right anchors
                    // align every line on its own.
                    graphics.drawSubstring(text, start, end - start, x, y, anchor);
                    y += this.spacing + this.height;
                    start = end + 1;
                } else {
                    break;
                }
            }
        } else {
            graphics.drawString(text, x, y, anchor);
        }
        graphics.setColor(oldColor);
        graphics.setFont(oldFont);
    }

    public final int charWidth(char ch) {
        return this.font.charWidth(ch);
    }

    public final int charsWidth(char[] chars, int offset, int length) {
        return this.font.charsWidth(chars, offset, length);
    }

    /**
     * Measures only the substring from `offset` of the given length.
     */
    public final int stringWidth(String s, int offset, int length) {
        return this.font.substringWidth(s, offset, length);
    }
}
