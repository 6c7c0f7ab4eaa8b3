package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Modal screen that shows an animated tile over a darkened display.
 * 
 */
public final class DialogScreen extends Component {
    // ================================================================
    // Private static variables
    // ================================================================

    /**
     * The single instance, or <code>null</code> when none is shown.
     */
    private static DialogScreen instance;

    // ================================================================
    // Private functional variables
    // ================================================================

    /**
     * Content item drawn to the screen.
     */
    private static Component content;

    // ================================================================
    // Public routines
    // ================================================================

    /**
     * Creates the instance if none exists.
     * 
     * @return <code>true</code> if a new instance was created.
     */
    public static synchronized boolean create() {
        // create the instance, if one doesn't exist
        boolean created = false;
        // This is synchronized, so concurrent calls create at most one instance.
        if (null == instance) {
            instance = new DialogScreen();
            created = true;
        }

        return created;
    }

    /**
     * Destroys the created instance.
     * 
     * @return <code>true</code> if an instance was destroyed.
     */
    public static synchronized boolean destroy() {
        // disable the instance
        boolean destroyed = false;
        if (null != instance) {
            // detach the instance and set it to null
            instance.detach();
            // The instance is detached before the reference is dropped. A later create() then
            // builds and attaches a new one.
            instance = null;
            destroyed = true;
        }

        return destroyed;
    }

    /**
     * Shows the screen and creates its content.
     */
    private DialogScreen() {
        // Constructing the screen attaches it to the root, so only create() should call this
        // constructor.
        Component.getRoot().addChild(this);

        TileSheet sheet = UiPainter.getDefaultFrame();
        // content is static. Each new instance replaces it.
        content = new AnimatedTile(100L, AnimatedTile.NONE, sheet, null);
        // content must be assigned before layout(), which dereferences it.
        layout(UiPainter.getTopRect().width);
        addChild(content);
    }

    /**
     * Repositions the contents for the current screen bounds.
     * 
     * @param width
     *            Width to lay the content out to.
     */
    protected final void layout(int width) {
        // set the bounds to boundaries
        Rect obBounds = UiPainter.getTopRect();
        bounds.copyFrom(obBounds);

        // perform a layout update on the components
        content.layout(width);
        TileSheet sheet = UiPainter.getDefaultFrame();

        // vertical position of the content
        content.bounds.y = obBounds.y + ((obBounds.height - sheet.cellHeight) >> 1);
    }

    /**
     * Processes the user input; all input is consumed.
     * 
     * @param uiKeys
     *            Key state.
     * @param keyState
     *            Value passed on to the base class.
     */
    public final boolean handleInput(VirtualKeyCanvas keys, int elapsed) {
        boolean pressed = super.handleInput(keys, elapsed);
        if (pressed) {
            return pressed;
        }

        // true is returned whether or not the base handled the input, so input is always reported
        // as consumed.
        return true;
    }

    /**
     * Paints the darkened display and the content.
     * 
     * @param graphics
     *            The graphics context to paint to.
     */
    public final void paint(Graphics graphics) {
        // paint the item
        UiPainter.drawDarkOverlay(graphics);
        // The overlay is drawn first so that the children paint on top of the darkening.
        super.paint(graphics);
    }

    /**
     * Lays out the current instance, if any, for the new width.
     * 
     * @param w
     *            Client width.
     * @param h
     *            Client height.
     */
    public final void resize(int w, int h) {

        // This lays out the current static instance, which need not be this object.
        if (null != instance) {
            instance.layout(w);
        }
    }

    /**
     * Always reports this screen as selected.
     * 
     * @return Always <code>true</code>.
     */
    protected final boolean isSelectable() {
        return true;
    }
}
