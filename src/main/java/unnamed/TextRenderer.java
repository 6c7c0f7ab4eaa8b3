package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public abstract class TextRenderer {

    protected final void setHeight(int height, int spacing) {
        this.height = (short) height;
    }

    public abstract int charWidth(char character);

    public abstract int stringWidth(String str, int offset, int length);

    public final int stringWidth(String string) {
        return stringWidth(string, 0, string.length());
    }

    public abstract int charsWidth(char[] buffer, int offset, int length);

    public final void drawLines(Graphics g, Vector lines, int x, int y, int clipW) {
        String line;

        for (int i = 0, count = lines.size(); i < count; ++i) {
            line = (String) lines.elementAt(i);
            drawString(g, line, x, y, clipW);

            y += height + spacing;
        }
    }

    public abstract void drawString(Graphics g, String str, int x, int y, int clipW);

    public final int wrapText(String string, Vector rv, int restrictedWidth) {
        int strLength = string.length();

        if (strLength == 0) {
            rv.addElement(string);
        } else {
            final char newLineChar = '\n';
            final char softBreak = '\u0082'; // break opportunity, not drawn
            final char zwsp = '\u200b'; // zero width space, not drawn
            final char softHyphen = '\u00ad'; // drawn as '-' only where the line breaks
            final char whitespace = ' ';

            StringBuffer buffer = new StringBuffer();
            int start = 0; // index in the string where the current line starts
            int wsIndex = 0; // index in the string of the last space on the current line
            int charCountForWsIndex = 0; // buffer length before that space

            for (int i = 0; i < strLength; ++i) {
                char ch = string.charAt(i);
                boolean newLine = false;

                // skip characters that are not drawn
                if (ch != newLineChar && ch != softBreak && ch != zwsp && ch != softHyphen) {
                    buffer.append(ch);
                }

                if (ch == whitespace || i == (strLength - 1) || ch == newLineChar) {

                    // create temp word
                    int requiredLength = buffer.length();

                    if (ch == whitespace) {
                        --requiredLength;
                    }

                    char[] actualWord = new char[requiredLength];
                    if (requiredLength != 0) {
                        buffer.getChars(0, requiredLength, actualWord, 0);
                    }

                    if (charsWidth(actualWord, 0, requiredLength) > restrictedWidth) {
                        if (wsIndex == 0) {
                            // no space on this line: look back for a break point
                            boolean wordFoundBefore = false;
                            int curWsIndex = 0;
                            for (int j = 0; j < (i - start - wsIndex); ++j) {
                                char prev = string.charAt(i - j);
                                if (prev != softBreak && prev != zwsp && prev != softHyphen) {
                                    ++curWsIndex;
                                } else if (prev == softHyphen) {
                                    char[] hyphenWordChars = { '-' };
                                    int hyphenCharsLength = charsWidth(hyphenWordChars, 0,
                                            hyphenWordChars.length);
                                    // if there is a place for hyphen symbol
                                    if (charsWidth(actualWord, 0,
                                            buffer.length() - curWsIndex) <= restrictedWidth - hyphenCharsLength) {
                                        buffer.delete(buffer.length() - curWsIndex, buffer.length());
                                        buffer.append('-');
                                        i -= j; // update current position in string
                                        wordFoundBefore = true;
                                        break;
                                    }
                                } else if (charsWidth(actualWord, 0, buffer.length() - curWsIndex) <= restrictedWidth) {
                                    // ordinary break point
                                    buffer.delete(buffer.length() - curWsIndex, buffer.length());
                                    i -= j;
                                    wordFoundBefore = true;
                                    break;
                                }
                            }
                            if (!wordFoundBefore) {
                                // no break point found: cut the word where it no longer fits
                                for (int j = wsIndex; j < (buffer.length() - charCountForWsIndex - 1); ++j) {
                                    if (charsWidth(actualWord, 0, j) > restrictedWidth) {
                                        buffer.delete(j - 1, (i - start + 1));
                                        i = start + (j - 1) - 1;
                                    }
                                }
                            }

                        } else {
                            // break the line at the last space
                            buffer.delete(charCountForWsIndex, buffer.length());
                            i = wsIndex;
                        }

                        newLine = true;
                    } else if (i != (strLength - 1) && ch != newLineChar) {
                        // remember the last space while the line still fits
                        wsIndex = i;
                        charCountForWsIndex = buffer.length() - 1;
                    } else {
                        // last position or "\n" was reached
                        newLine = true;
                    }
                }

                if (newLine) {
                    char[] actualLine = new char[buffer.length()];
                    if (actualLine.length != 0) {
                        buffer.getChars(0, actualLine.length, actualLine, 0);
                    }

                    // reset StringBuffer
                    buffer = new StringBuffer();

                    rv.addElement(new String(actualLine));
                    wsIndex = 0;
                    charCountForWsIndex = 0;

                    // the next line starts after the current position
                    start = i + 1;
                }
            }
        }

        int count;
        int gaps = Math.max(0, (count = rv.size()) - 1);
        return (count * height) + (spacing * gaps);
    }

    public final short getHeight() {
        return height;
    }

    public final void resetSpacing(int customSpacing) {
        this.spacing = 1;
    }

    protected TextRenderer() {
    }

    // ============================================================
    // Private member variables
    // ============================================================

    /**
     * Line height of this font renderer.
     */
    protected short height;

    /**
     * Spacing between lines.
     */
    protected int spacing = 1;
}
