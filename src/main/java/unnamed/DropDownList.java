package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * Combo-box/drop-down list item.
 * 
 */
public class DropDownList extends ScrollPanel {
    // ================================================================
    // Private/protected constants
    // ================================================================

    private static final int DEFAULT_PADDING = 3;
    /**
     * This multiplies the owner height. With the 3-row upward shift, the owner row becomes row
     * index 3 of 7. For example, y 100 and height 20 become y 40 and height 140, and 100..120
     * stays the middle row.
     */
    private static final int DEFAULT_HEIGHT = 7;

    // ================================================================
    // Private functional variables
    // ================================================================

    /**
     * Active state of drop down box
     */
    private int state = STATE_CLOSED;

    /**
     * If <code>true</code>, an overlay was visible when the list was opened.
     */
    private boolean dialogInUse;

    /**
     * Listener notified when the list opens and closes.
     */
    private ListFiller listener;

    /**
     * Vector object storing a list of items to display.
     */
    private Vector items;

    /**
     * Index of the selected item in the list.
     */
    private int selectedIndex;

    // ================================================================
    // State variables
    // ================================================================

    /**
     * State constant: drop down is initialized but is currently closed.
     */
    private static final int STATE_CLOSED = 1;

    /**
     * State constant: drop down is open.
     */
    private static final int STATE_OPEN = 2;

    // ================================================================
    // Public constructor/initialization methods
    // ================================================================

    /**
     * Creates the drop-down list over the given bounds. The listener and the
     * last argument are not used.
     * 
     * @param ownerBounds
     *            Bounds of the owning item; adjusted in place.
     */
    public DropDownList(Rect ownerBounds, ListFiller listener, int holdThreshold) {
        // A listener can be attached later with setListener().
        this(ownerBounds, DEFAULT_PADDING, null, 300);
    }

    /**
     * Creates the drop-down list, extending the given bounds upwards and
     * enlarging their height.
     * 
     * @param ownerBounds
     *            Bounds of the owning item; adjusted in place.
     * @param listener
     *            Listener to notify, may be <code>null</code>.
     * @param holdThreshold
     *            Value passed on to the scroll panel.
     */
    private DropDownList(Rect ownerBounds, int padding, ListFiller listener, int holdThreshold) {
        super(0, holdThreshold);
        // y is moved using the original height, so this must come before the height is multiplied.
        // Reversing the two lines would shift the list up 21 heights instead of 3.
        ownerBounds.y = ownerBounds.y - (ownerBounds.height * 3);
        ownerBounds.height = ownerBounds.height * DEFAULT_HEIGHT;
        this.items = new Vector();
        this.bounds.copyFrom(ownerBounds);
        this.listener = listener;
    }

    // ================================================================
    // Public interface methods
    // ================================================================

    /**
     * Sets the index of the item that is selected when the list opens.
     * 
     * @param targetIndex
     *            Index of the item to select.
     */
    public final void scrollTo(int targetIndex) {
        // This only takes effect on the next open(). An index outside the item range focuses no
        // item.
        selectedIndex = targetIndex;
    }

    /**
     * Adds the specified item to this drop-down list.
     */
    public final void addItem(Component component) {
        // Items can change only while the list is closed, because open() adds them as children.
        if (state == STATE_OPEN) {
            throw new RuntimeException("Tried to add an item to an already open drop down list");
        }

        // add the item
        items.addElement(component);
    }

    /**
     * Removes all items from the drop down list.
     */
    public final void clearItems() {
        if (state == STATE_OPEN) {
            throw new RuntimeException("Tried to remove an item from an already open drop down list");
        }

        // remove the items
        items.removeAllElements();
    }

    /**
     * Opens up the drop down list box.
     */
    public final void open() {
        // state is still STATE_CLOSED at this point, so the listener may call addItem() or
        // clearItems() without an exception.
        if (listener != null) {
            listener.fillItems();
        }

        // add the items from the list at this level
        for (int i = 0; i < items.size(); i++) {
            Component item = (Component) items.elementAt(i);

            // add the item
            addChild(item);

            // set the selected index
            if (i == selectedIndex) {
                item.setFocused(true);
            }
        }

        // compute positions of the items
        layoutItems(bounds, true);
        resetScroll();

        // request layout update for the items
        requestLayout();

        // perform self on entry tasks
        onEnter();

        // remember whether an overlay is showing
        dialogInUse = UiPainter.isOverlayVisible();

        // the drop down list talks to the display manager
        Component.getRoot().addChild(this);

        // set the state
        state = STATE_OPEN;
    }

    /**
     * Closes the drop down list and detaches it.
     */
    public final void close() {
        // set the state
        state = STATE_CLOSED;

        // The state is already closed here, so the listener may modify the items.
        if (listener != null) {
            listener.reset();
        }

        // clear the dialog in use
        dialogInUse = false;

        // the parent object recaptures user control
        detach();
    }

    /**
     * Handles user input. When an overlay was visible on opening, key 22
     * closes the list if the panel did not handle the input.
     * 
     * @param keys
     *            Key state.
     * @param time
     *            Value passed on to the scroll panel.
     * @return Always <code>true</code>.
     */
    public final boolean handleInput(VirtualKeyCanvas keys, int elapsed) {
        // The key closes the list only when the panel did not use the input and an overlay was
        // visible at opening. All input is reported as consumed.
        if (!super.handleInput(keys, elapsed)) {
            // cancel the selection
            if (dialogInUse && keys.isJustPressed(22)) {
                close();
                return true;
            }
        }

        return true;
    }

    /**
     * Draws the drop down list box.
     * 
     * @param graphics
     *            The graphics context to draw to.
     */
    public final void paint(Graphics graphics) {
        if (STATE_CLOSED == state) {
            return;
        }

        // paint the frame
        UiPainter.drawFrame(graphics, bounds.x, bounds.y, bounds.width, bounds.height, false);

        // draw each item in the list
        if (STATE_OPEN == state) {
            paintItems(graphics);
        }

        // check for the dialog in use and draw the associated
        if (dialogInUse) {
            // This is drawn last, over the frame and the items.
            UiPainter.drawOverlay(graphics);
        }
    }

    /**
     * Sets the listener for this combo box control.
     * 
     * @param listener
     *            New listener to set.
     */
    public final void setListener(ListFiller listener) {
        if (listener != this.listener) {
            this.listener = listener;
        }
    }
}
