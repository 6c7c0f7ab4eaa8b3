package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Component used to combine multiple components into one group.
 * 
 */
public class ItemGroup extends Component {
    // ================================================================
    // Private/protected variable constants
    // ================================================================

    /**
     * Weighting values used to customize item layout.
     */
    private short[] weights;

    // ================================================================
    // Constructors
    // ================================================================

    /**
     * Creates a default <code>ItemGroup</code>.
     */
    public ItemGroup() {
        super();
        this.weights = null;
    }

    // ================================================================
    // Public interface methods
    // ================================================================

    /**
     * Lays out the visible items side by side across the given width and
     * takes the height of the tallest one.
     */
    public void layout(int maxYx) {
        if (children.isEmpty()) {
            return;
        }

        // determine the positions of the items.
        int cellWidth = maxYx / children.size();
        int x = bounds.x;
        int maxY = 0;
        Component item = null;
        int space = maxYx;

        // lay out each of the items separately
        for (int i = 0, s = children.size(); i < s; i++) {
            // get the item, update (x, y) and ask for layout
            item = (Component) children.elementAt(i);

            // update only if the item is visible
            if (item.visible) {
                // update the positions
                item.bounds.x = x;
                item.bounds.y = bounds.y;

                // lay out the item with appropriate width
                int itemWidth = cellWidth;
                if (null != weights) {
                    itemWidth = weights[i];
                    space -= itemWidth;

                    // a zero weight on the last item takes the remaining space
                    if (0 == itemWidth && i == children.size() - 1) {
                        itemWidth = space;
                    }
                }

                // layout the item
                item.layout(itemWidth);

                // increment the positions
                if (maxY < item.bounds.height) {
                    maxY = item.bounds.height;
                }
                x += itemWidth;
            }
        }

        // now that the items are laid out, update own size
        bounds.width = maxYx;
        bounds.height = maxY;
    }

    /**
     * Copies the vertical position of this group to all items and lets each
     * item update itself.
     */
    @Override
    public final void updateBounds() {
        // set the child items first
        Component item = null;
        for (int i = 0, s = children.size(); i < s; i++) {
            item = (Component) children.elementAt(i);
            item.bounds.y = bounds.y;
            item.bounds.unused = bounds.unused;

            // item-specific update
            item.updateBounds();
        }
    }

    /**
     * Draws all visible items of the group.
     */
    public void paint(Graphics g) {
        // draw all the items in the group
        Component item = null;
        for (int i = 0; i < children.size(); i++) {
            item = (Component) children.elementAt(i);

            // only displays visible items
            if (item.visible) {
                // paint the item
                item.paint(g);
            }
        }
    }

    /**
     * Sets the size of this <code>ItemGroup</code>, and recalculates its items'sizes.
     */
    public final void resize(int width, int height) {
        layout(width);
    }

    /**
     * Sets the state of this <code>ItemGroup</code>, and of all its items.
     */
    public final void setState(int flags) {
        // update each of the items
        Component item = null;
        for (int i = 0, s = children.size(); i < s; i++) {
            item = (Component) children.elementAt(i);
            item.setState(flags);
        }
        super.setState(flags);
    }

    // ================================================================
    // Other public interface methods
    // ================================================================

    /**
     * Adds the item to this group: focus moves between the group's items sideways.
     */
    public boolean insertChild(Component item, int index) {
        item.groupId = groupId;
        return super.insertChild(item, index);
    }

    /**
     * Sets the weights to use for layout.
     */
    public final void setWeights(short[] values) {
        this.weights = values;
    }

    /**
     * Unselects all selected items of the group.
     */
    protected final void deselectOthers(Component thisComp) {

        // go through the item list and un-select all the buttons
        for (int i = 0; i < children.size(); i++) {
            if (((Component) children.elementAt(i)).isFocused()) {
                ((Component) children.elementAt(i)).setFocused(false, false);
            }
        }
    }
}
