package unnamed;

public final class Colors {
    public static final TextRenderer styleNormal   = Widgets.createStyle(1, 0, 0);
    public static final TextRenderer styleSelected = Widgets.createStyle(0, 8, 0);
    public static final TextRenderer styleWhite    = Widgets.createStyle(0, 8, 0xFFFFFF);
    public static final TextRenderer styleDefault  = Widgets.createStyle(0, 8, 0);
    public static final TextRenderer styleAccent   = Widgets.createStyle(2, 8, 0xFF);
    public static final TextRenderer styleLight    = Widgets.createStyle(2, 8, 0xFFFFFF);
}
