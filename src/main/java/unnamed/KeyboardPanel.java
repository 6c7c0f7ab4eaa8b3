/*
 * Implements a single on-screen keyboard that is attached to the root component, either as a
 * QWERTY layout or as a compact 3x4 phone keypad. `show` stores the target field and the layout
 * mode, rebuilds the keys and adds the panel to the root only when it is not already shown. `hide`
 * detaches it again. Keys are built from static tables that pair a label with a decimal key code.
 * `updateClipArea` dereferences the stored callback, so `show` must set it before the panel is
 * first attached.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class KeyboardPanel extends Component {
    /**
     * Null labels mark slots that the layout loops skip while still advancing x, which leaves a
     * blank gap.
     */
    private static final String EMPTY = null;
    /**
     * Ten entries, so `rows.length` also sets the key width in the full layout; each code string
     * is parsed with Integer.parseInt when its key is built.
     */
    private static final String[][] rows = {
        {"Q","40"},{"W","46"},{"E","28"},{"R","41"},{"T","43"},
        {"Y","48"},{"U","44"},{"I","32"},{"O","38"},{"P","39"}
    };
    private static final String[][] leftRows = {
        {"A","24"},{"S","42"},{"D","27"},{"F","29"},{"G","30"},
        {"H","31"},{"J","33"},{"K","34"},{"L","35"},{"←","75"}
    };
    private static final String[][] bottomRows = {
        {EMPTY,"77"},{"Z","49"},{"X","47"},{"C","26"},{"V","45"},
        {"B","25"},{"N","37"},{"M","36"},{".","64"},{EMPTY,"76"}
    };
    /**
     * These three tables are the compact keypad's rows from top to bottom, filled in by the static
     * block below.
     */
    private static final String[][] portraitRows;
    private static final String[][] landscapeRows;
    private static final String[][] specialRows;

    /**
     * Chooses between `layoutFull` and `layoutCompact` each time the keys are rebuilt.
     */
    private boolean full = true;
    private MultiTapTextField callback = null;
    private VirtualKeyCanvas inputState;
    private int keySize = 0;

    /**
     * Created lazily by `show` and then reused; `shown` records whether it is currently a child of
     * the root, which keeps it from being added twice.
     */
    private static KeyboardPanel instance;
    private static boolean shown = false;

    static {
        String[][] first = new String[4][];
        first[0] = new String[]{"1", "1"};
        first[1] = new String[]{"2abc", "2"};
        first[2] = new String[]{"3def", "3"};
        first[3] = new String[]{"←", "75"};
        portraitRows = first;

        String[][] second = new String[4][];
        second[0] = new String[]{"4ghi", "4"};
        second[1] = new String[]{"5jkl", "5"};
        second[2] = new String[]{"6mno", "6"};
        second[3] = new String[]{"0Space", "0"};
        landscapeRows = second;

        String[][] third = new String[4][];
        third[0] = new String[]{"7pqrs", "7"};
        third[1] = new String[]{"8tuv", "8"};
        third[2] = new String[]{"9wxyz", "9"};
        third[3] = new String[]{"\u2191", "77"};
        specialRows = third;
    }

    private KeyboardPanel() {
        inputState = new VirtualKeyCanvas();
    }

    /**
     * Calling this while the panel is already visible only rebuilds the keys, for example to
     * switch layouts, without adding the panel to the root again.
     */
    public static void show(boolean full, MultiTapTextField callback) {
        if (instance == null) {
            instance = new KeyboardPanel();
        }
        instance.full = full;
        instance.callback = callback;
        instance.clear();
        if (full) {
            instance.layoutFull();
        } else {
            instance.layoutCompact();
        }
        if (!shown) {
            getRoot().addChild(instance);
            shown = true;
            instance.updateClipArea();
        }
    }

    /**
     * Does nothing if the panel was never created or is already hidden.
     */
    public static void hide() {
        if (instance != null && shown) {
            getRoot().removeChild(instance);
            shown = false;
            instance.updateClipArea();
        }
    }

    public static boolean isShown() {
        return shown;
    }

    /**
     * Dereferences `instance`, so `show` must have run at least once before this is called.
     */
    public static int getHeight() {
        return instance.bounds.height;
    }

    /**
     * In landscape the shorter side is used as the width. For a 320x240 root: screenWidth 240,
     * width 232, x = 4+(320-232)/2 = 48, keySize = 232/10-2 = 21, height = ((21+10+2)<<2)+2 = 134,
     * y = 240-134-4 = 102.
     */
    private void layoutFull() {
        boolean landscape = (getRoot().bounds.width > getRoot().bounds.height) ? true : false;
        int screenWidth = landscape
            ? getRoot().bounds.height : getRoot().bounds.width;

        bounds.width = screenWidth - 8;
        bounds.x = 4 + (landscape
            ? (getRoot().bounds.width - bounds.width) / 2 : 0);
        keySize = bounds.width / rows.length - 2;
        // Four rows, each 1.5 keys plus a 2px gap tall, plus a 2px border.
        bounds.height = ((keySize + (keySize >> 1) + 2) << 2) + 2;
        bounds.y = getRoot().bounds.height - bounds.height - 4;

        int x = bounds.x + 2;
        int y = bounds.y + 2;
        for (int i = 0; i < rows.length; i++) {
            if (rows[i][0] != null) {
                SoftKey key = new SoftKey(
                    this, rows[i][0],
                    Integer.parseInt(rows[i][1]),
                    keySize, true
                );
                key.setPosition(x, y);
                addChild(key);
            }
            // x advances for skipped null slots too, so the columns stay aligned across rows.
            x += keySize + 2;
        }

        x = bounds.x + 2;
        // The row step matches the per-row height used in the bounds calculation above.
        y += keySize + (keySize >> 1) + 2;
        for (int i = 0; i < leftRows.length; i++) {
            if (leftRows[i][0] != null) {
                SoftKey key = new SoftKey(
                    this, leftRows[i][0],
                    Integer.parseInt(leftRows[i][1]),
                    keySize, true
                );
                key.setPosition(x, y);
                addChild(key);
            }
            x += keySize + 2;
        }

        x = bounds.x + 2;
        y += keySize + (keySize >> 1) + 2;
        for (int i = 0; i < bottomRows.length; i++) {
            if (bottomRows[i][0] != null) {
                SoftKey key = new SoftKey(
                    this, bottomRows[i][0],
                    Integer.parseInt(bottomRows[i][1]),
                    keySize, true
                );
                key.setPosition(x, y);
                addChild(key);
            }
            x += keySize + 2;
        }

        x = bounds.x + 2;
        y += keySize + (keySize >> 1) + 2;
        // Uses key code -101 and is 1.5 keys wide.
        SoftKey numBtn = new SoftKey(
            this, "123", -101,
            keySize + (keySize >> 1), false
        );
        numBtn.setPosition(x, y);
        addChild(numBtn);

        // The width spans six keys and five gaps; with keySize 21 that is 23*5+21 = 136, and it
        // starts two columns (46px) right of the row start.
        ShieldItem spaceBtn = new ShieldItem(this, "", 50,
            (keySize + 2) * 5 + keySize);
        spaceBtn.setPosition(x + ((keySize + 2) << 1), y);
        addChild(spaceBtn);
    }

    /**
     * Uses the shorter side minus a quarter and 10px, always centred. For a 240x320 root: width
     * 240-8-60-2 = 170, x = 39, keySize = (170-2-8)/4 = 40, height = 42*3+2 = 128, y = 320-128-4 =
     * 188.
     */
    private void layoutCompact() {
        boolean landscape = (getRoot().bounds.width > getRoot().bounds.height) ? true : false;
        int screenWidth = landscape
            ? getRoot().bounds.height : getRoot().bounds.width;

        bounds.width = screenWidth - 8 - (screenWidth >> 2) - 2;
        bounds.x = 4 + (getRoot().bounds.width - bounds.width) / 2;
        // Four columns, each followed by a 2px gap, with a 2px border.
        keySize = (bounds.width - 2 - 2 * portraitRows.length) / portraitRows.length;
        bounds.height = (keySize + 2) * 3 + 2;
        bounds.y = getRoot().bounds.height - bounds.height - 4;

        int x = bounds.x + 2;
        int y = bounds.y + 2;

        for (int i = 0; i < portraitRows.length; i++) {
            if (portraitRows[i][0] != null) {
                SoftKey key = new SoftKey(
                    this, portraitRows[i][0],
                    Integer.parseInt(portraitRows[i][1]),
                    keySize, false
                );
                key.setPosition(x, y);
                addChild(key);
            }
            x += keySize + 2;
        }

        x = bounds.x + 2;
        y += keySize + 2;
        for (int i = 0; i < landscapeRows.length; i++) {
            if (landscapeRows[i][0] != null) {
                SoftKey key = new SoftKey(
                    this, landscapeRows[i][0],
                    Integer.parseInt(landscapeRows[i][1]),
                    keySize, false
                );
                key.setPosition(x, y);
                addChild(key);
            }
            x += keySize + 2;
        }

        x = bounds.x + 2;
        y += keySize + 2;
        for (int i = 0; i < specialRows.length; i++) {
            if (specialRows[i][0] != null) {
                SoftKey key = new SoftKey(
                    this, specialRows[i][0],
                    Integer.parseInt(specialRows[i][1]),
                    keySize, false
                );
                key.setPosition(x, y);
                addChild(key);
            }
            x += keySize + 2;
        }
    }

    /**
     * Requires a non-null callback. The walk stops at the first ScrollPanel, at the root or at
     * null. The overlay is then laid out over the full root bounds, and the ancestor that was
     * found is resized only when it is a TransitionPanel.
     */
    private void updateClipArea() {
        // Walk up from the edited field to the nearest scroll panel or the root
        Component parent = callback.parent;
        while (parent != null && parent != getRoot()) {
            if (parent instanceof ScrollPanel) {
                break;
            }
            parent = parent.parent;
        }

        UiPainter.layoutOverlay(
            getRoot().bounds.x, getRoot().bounds.y, getRoot().bounds.width, getRoot().bounds.height
        );
        UiPainter.refreshOverlay();

        if (parent != null) {
            if (parent instanceof TransitionPanel) {
                ((TransitionPanel) parent).resize(
                    getRoot().bounds.width, getRoot().bounds.height
                );
            }
        }
    }

    /**
     * Key 21 in landscape and key 22 in portrait hide the panel and consume the input. Otherwise
     * children get the input from the last added to the first, stopping at the first one that
     * consumes it, and then `handleTouch(null)` may also consume it.
     */
    public final boolean handleInput(VirtualKeyCanvas keys, int elapsed) {
        if (LogoScreen.instance.landscape && keys.isJustPressed(21)) {
            hide();
            return true;
        }
        if (!LogoScreen.instance.landscape && keys.isJustPressed(22)) {
            hide();
            return true;
        }
        boolean consumed = false;
        for (int index = this.children.size() - 1; index >= 0 && !consumed; index--) {
            consumed = ((Component) this.children.elementAt(index)).handleInput(keys, elapsed);
        }
        if (handleTouch((TouchTracker) null)) {
            return true;
        }
        return consumed;
    }

    /**
     * Ignores its arguments and lays the keys out again from the root bounds in the current mode.
     */
    public final void resize(int width, int height) {
        clear();
        if (full) {
            layoutFull();
        } else {
            layoutCompact();
        }
    }

    public final void refresh() {
        resize(getRoot().bounds.width, getRoot().bounds.height);
    }

    /**
     * Fills the panel grey and draws a black outline 1px outside its bounds. Only children that
     * are SoftKey instances are painted in this loop.
     */
    public final void paint(Graphics graphics) {
        graphics.setColor(13421772);
        graphics.fillRect(bounds.x, bounds.y, bounds.width, bounds.height);
        graphics.setColor(0);
        graphics.drawRect(bounds.x - 1, bounds.y - 1, bounds.width + 1, bounds.height + 1);
        Graphics g = graphics;
        KeyboardPanel p = this;
        for (int i = 0; i < p.children.size(); i++) {
            Component item = (Component) p.children.elementAt(i);
            if (item instanceof SoftKey) {
                ((SoftKey) item).paint(g);
            }
        }
    }

    /**
     * Only stores the flag and returns it; the keys are not laid out again until the next `show`
     * or `resize`.
     */
    static boolean setFullLayout(KeyboardPanel panel, boolean full) {
        panel.full = full;
        return full;
    }

    static boolean isFullLayout(KeyboardPanel panel) {
        return panel.full;
    }

    static VirtualKeyCanvas getInputState(KeyboardPanel panel) {
        return panel.inputState;
    }

    static MultiTapTextField getCallback(KeyboardPanel panel) {
        return panel.callback;
    }

    static int getKeySize(KeyboardPanel panel) {
        return panel.keySize;
    }
}
