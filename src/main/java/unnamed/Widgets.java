/*
 * Every style uses the proportional face, so callers choose only style, size and color.
 */
package unnamed;

import javax.microedition.lcdui.Font;

/** Factory for text styles. */
public final class Widgets {

	public static final TextRenderer createStyle(int style, int size, int color) {
		return new TextFont(Font.FACE_PROPORTIONAL, style, size, color);
	}
}
