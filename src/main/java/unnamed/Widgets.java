package unnamed;

/** Factory for text styles. */
public final class Widgets {

	public static final TextRenderer createStyle(int color, int fontSize, int style) {
		return new TextFont(64, color, fontSize, style);
	}
}
