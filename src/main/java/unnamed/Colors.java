/*
 * Shared text styles built once when the class loads, each through Widgets.createStyle. They
 * differ only in font style, size and RGB color, for example 0xFFFFFF for white. styleSelected and
 * styleDefault use identical arguments but are separate objects.
 */
package unnamed;

import javax.microedition.lcdui.Font;

public final class Colors {
    public static final TextRenderer styleNormal   = Widgets.createStyle(Font.STYLE_BOLD, Font.SIZE_MEDIUM, 0);
    public static final TextRenderer styleSelected = Widgets.createStyle(Font.STYLE_PLAIN, Font.SIZE_SMALL, 0);
    public static final TextRenderer styleWhite    = Widgets.createStyle(Font.STYLE_PLAIN, Font.SIZE_SMALL, 0xFFFFFF);
    public static final TextRenderer styleDefault  = Widgets.createStyle(Font.STYLE_PLAIN, Font.SIZE_SMALL, 0);
    public static final TextRenderer styleAccent   = Widgets.createStyle(Font.STYLE_ITALIC, Font.SIZE_SMALL, 0xFF);
    public static final TextRenderer styleLight    = Widgets.createStyle(Font.STYLE_ITALIC, Font.SIZE_SMALL, 0xFFFFFF);
}
