/*
 * Builds text from keypad input, one frame of keys at a time. A repeated digit replaces the
 * pending last character with the next letter in that key's cycle. More than a second without a
 * digit, or any other key, ends the cycle. Other key codes append a character directly, a delete
 * key removes the last character, and the visitor is called once per frame when anything changed.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Keypad text entry: the same digit key pressed again within a second cycles
 * through its letters, a pause commits the letter.  Tells its visitor after each change.
 */
public final class MultiTapTextField extends Component {
    /**
     * With this flag, key 0 cycles through a space and then '0'.
     */
    public static final byte spacedFlag = 1;
    /**
     * With this flag, digit keys append the digit itself, with no cycling.
     */
    public static final byte numericFlag = 2;
    /**
     * Indexed by digit key, and each cycle ends with the digit: on key 2, four taps give a, b, c,
     * 2, and a fifth gives a again.
     */
    private static final String[] LETTERS = {
        "0", "1", "abc2", "def3", "ghi4", "jkl5", "mno6", "pqrs7", "tuv8", "wxyz9"
    };
    private static final int COMMIT_MS = 1000;

    private TextRenderer font;
    private int maxLength;
    private int flags;
    private ItemVisitor listener;
    private StringBuffer text = new StringBuffer();
    /**
     * -1 means no letter is pending, so the next digit appends a new character instead of
     * replacing one.
     */
    private int lastKey = -1;
    private int tapIndex;
    /**
     * Milliseconds since the last digit tap; only typeDigit resets it.
     */
    private int idle;

    public MultiTapTextField(TextRenderer font, int maxLength, ItemVisitor listener) {
        this(font, maxLength, 0, listener);
    }

    public MultiTapTextField(TextRenderer font, int maxLength, int flags, ItemVisitor listener) {
        this.font = font;
        this.maxLength = maxLength;
        this.flags = flags;
        this.listener = listener;
    }

    public final String getText() {
        return text.toString();
    }

    public final void setText(String s) {
        text.setLength(0);
        text.append(s);
        // Without this, a tap on the last key used would overwrite the final character of the new
        // text.
        lastKey = -1;
    }

    protected final boolean isSelectable() {
        return true;
    }

    public final boolean handleInput(VirtualKeyCanvas keys, int elapsed) {
        // Unfocused fields ignore keys, so only the focused one types.
        return focused && dispatch(keys, elapsed);
    }

    /** Applies this frame's keys; true when a key was used. */
    public final boolean dispatch(VirtualKeyCanvas keys, int elapsed) {
        idle += elapsed;
        // Pressing 2 and then 2 again after 600 ms gives "b", but after 1200 ms the second press
        // appends a new "a".
        if (idle > COMMIT_MS) {
            lastKey = -1;
        }
        boolean changed = false;
        for (int k = 0; k <= 9; k++) {
            if (keys.isJustPressed(k)) {
                changed |= typeDigit(k);
            }
        }
        // Each of these codes appends its mapped character and ends any pending cycle.
        for (int k = 24; k <= 74; k++) {
            if (keys.isJustPressed(k)) {
                lastKey = -1;
                changed |= append(VirtualKeyCanvas.toChar(k));
            }
        }
        // Deletes one character and ends the cycle; it does nothing on empty text.
        if (keys.isJustPressed(75) && text.length() > 0) {
            text.setLength(text.length() - 1);
            lastKey = -1;
            changed = true;
        }
        // The visitor is called once per frame even if several keys changed the text.
        if (changed && null != listener) {
            listener.visit(this);
        }
        return changed;
    }

    private boolean typeDigit(int k) {
        idle = 0;
        if (0 != (flags & numericFlag)) {
            lastKey = -1;
            return append((char) ('0' + k));
        }
        String letters = (0 == k && 0 != (flags & spacedFlag)) ? " 0" : LETTERS[k];
        // The pending character is always the last one in the text, because anything else that
        // appends or deletes sets lastKey to -1.
        if (k == lastKey) {
            tapIndex = (tapIndex + 1) % letters.length();
            text.setCharAt(text.length() - 1, letters.charAt(tapIndex));
            return true;
        }
        tapIndex = 0;
        // At maxLength the append fails, and lastKey and the text stay as they were.
        if (append(letters.charAt(0))) {
            lastKey = k;
            return true;
        }
        return false;
    }

    private boolean append(char c) {
        // A maxLength of zero or less refuses every character.
        if (text.length() >= maxLength) {
            return false;
        }
        text.append(c);
        return true;
    }

    protected final void layout(int width) {
        bounds.width = width;
        bounds.height = font.getHeight() + 8;
    }

    public final void paint(Graphics g) {
        g.setColor(0xFFFFFF);
        g.fillRect(bounds.x, bounds.y, bounds.width, bounds.height);
        g.setColor(focused ? 0x0000FF : 0x808080);
        g.drawRect(bounds.x, bounds.y, bounds.width - 1, bounds.height - 1);
        String s = getText();
        font.drawString(g, s, bounds.x + 4, bounds.y + 4, Graphics.TOP | Graphics.LEFT);
        if (focused) {
            // The caret sits just after the end of the text, 4 pixels in from the left edge like
            // the text itself.
            int x = bounds.x + 4 + font.stringWidth(s);
            g.setColor(0);
            g.drawLine(x, bounds.y + 3, x, bounds.y + bounds.height - 4);
        }
    }
}
