/*
 * Implements a tree of rectangular widgets that share one lazily created static root, to which
 * every screen is added. Keys go to a node's handler and then to its children from last to first,
 * while painting runs from first to last, so the child added last both draws on top and gets keys
 * first. Adding a child links its parent, notifies it and lays it out when the parent already has
 * a width. Removal notifies the whole removed subtree with null. Focus changes can move the
 * nearest enclosing ScrollPanel's focus.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * Base of the widget tree: a rectangle with children that are laid out,
 * painted and given the keys in turn.  One static root holds every screen.
 */
public class Component {
    /**
     * Created on first use by the synchronized getRoot; every screen hangs under this one node.
     */
    private static Component root;
    /**
     * When unset, getCurrent falls back to the root.
     */
    private static Component current;
    private static int nextGroupId = 1;

    public Rect bounds = new Rect();
    public Component parent;
    public Vector children = new Vector();
    public boolean visible = true;
    public boolean focused;
    /**
     * Each new component takes the next value of the static counter, so the first gets 1, the
     * second 2 and so on.
     */
    public int groupId = nextGroupId++;
    public int index;
    public int state;
    public KeyEventHandler eventHandler;

    public static synchronized Component getRoot() {
        if (root == null) {
            root = new Component();
        }
        return root;
    }

    public static Component getCurrent() {
        return current != null ? current : getRoot();
    }

    public static void setCurrent(Component c) {
        current = c;
    }

    /** Asks the event handler first, then the children topmost first; true when the keys were used. */
    public boolean handleInput(VirtualKeyCanvas keys, int elapsed) {
        if (eventHandler != null) {
            int r = eventHandler.handleEvent(keys, elapsed);
            // Bit 2 of the handler's result means it settled the keys, and bit 1 is then the
            // answer: 3 returns true and 2 returns false, both without asking the children, while
            // 1 or 0 falls through to them.
            if ((r & 2) != 0) {
                return (r & 1) != 0;
            }
        }
        for (int i = children.size() - 1; i >= 0; i--) {
            // A child's handler may remove children, for example by popScreen, so the index is
            // checked again before elementAt.
            if (i < children.size()) {
                Component c = (Component) children.elementAt(i);
                if (c.visible && c.handleInput(keys, elapsed)) {
                    return true;
                }
            }
        }
        return false;
    }

    public boolean handleTouch(TouchTracker tracker) {
        return false;
    }

    public boolean hitTest(TouchTracker tracker) {
        return false;
    }

    public void paint(Graphics g) {
        // Children are drawn in insertion order, so the last one added covers the others, matching
        // the topmost-first order of handleInput.
        for (int i = 0; i < children.size(); i++) {
            Component c = (Component) children.elementAt(i);
            if (c.visible) {
                c.paint(g);
            }
        }
    }

    public void paintFocused(Graphics g) {
        UiPainter.drawFrameDefault(g, bounds.x, bounds.y, bounds.width, bounds.height);
    }

    /** Sets own size for the given width; by default lays out the children. */
    protected void layout(int width) {
        // The base version sets only the width, passes it to every child and leaves its own height
        // as it was.
        bounds.width = width;
        for (int i = 0; i < children.size(); i++) {
            ((Component) children.elementAt(i)).layout(width);
        }
    }

    public final void layout() {
        layout(bounds.width);
    }

    /**
     * Only forwards the size to the children; this node's own bounds are not changed.
     */
    public void resize(int width, int height) {
        for (int i = 0; i < children.size(); i++) {
            ((Component) children.elementAt(i)).resize(width, height);
        }
    }

    /** Called after a scroll moved bounds.y. */
    public void updateBounds() {
    }

    protected boolean isSelectable() {
        return false;
    }

    /** The new parent on add; null for the whole subtree on removal. */
    protected void onParentChanged(Component newParent) {
        // Only removal recurses, so a whole detached subtree learns it has no parent, while on add
        // the children keep their own parent.
        if (newParent == null) {
            for (int i = 0; i < children.size(); i++) {
                ((Component) children.elementAt(i)).onParentChanged(null);
            }
        }
    }

    public boolean addChild(Component c) {
        return insertChild(c, children.size());
    }

    public boolean insertChild(Component c, int i) {
        if (c == null) {
            return false;
        }
        // Vector.insertElementAt throws when i is greater than the current size.
        children.insertElementAt(c, i);
        c.parent = this;
        c.onParentChanged(this);
        // A child added before the parent has a width waits for a later layout, onEnter or show.
        if (0 < bounds.width) {
            c.layout(bounds.width);
        }
        return true;
    }

    public boolean removeChild(Component c) {
        // Returns false without notifying anything when c is not a child; removeElement drops only
        // the first occurrence.
        if (c == null || !children.removeElement(c)) {
            return false;
        }
        c.parent = null;
        c.onParentChanged(null);
        return true;
    }

    public final boolean hasChild(Component c) {
        return children.contains(c);
    }

    public void clear() {
        // Removes the topmost child each time, so children leave in reverse order and each subtree
        // is told its parent is null.
        while (!children.isEmpty()) {
            popScreen();
        }
    }

    public final void detach() {
        if (parent != null) {
            parent.removeChild(this);
        }
    }

    public void dismiss() {
        detach();
    }

    /** Removes the topmost child. */
    public final void popScreen() {
        if (!children.isEmpty()) {
            removeChild((Component) children.lastElement());
        }
    }

    public void onEnter() {
        // Re-lays out the subtree at the current width.
        layout(bounds.width);
    }

    public void show() {
        layout(bounds.width);
    }

    public final void setArea(Rect r) {
        bounds.copyFrom(r);
    }

    public final void setVisible(boolean b) {
        visible = b;
    }

    public final boolean isVisible() {
        return visible;
    }

    public void invalidate() {
    }

    public final void setFocused(boolean b) {
        setFocused(b, true);
    }

    /** With notify, the nearest scroll panel moves its focus here. */
    public final void setFocused(boolean b, boolean notify) {
        // Other components keep their focused flag; only this one changes.
        focused = b;
        if (notify) {
            // Walks up the ancestors and tells only the nearest ScrollPanel, then stops.
            for (Component p = parent; p != null; p = p.parent) {
                if (p instanceof ScrollPanel) {
                    ((ScrollPanel) p).setFocusItem(this);
                    break;
                }
            }
        }
    }

    public final boolean isFocused() {
        return focused;
    }

    public final boolean isContainer() {
        // True only while children are present, so an empty group is not searched by
        // addSelectables.
        return !children.isEmpty();
    }

    public boolean isSpaced() {
        return true;
    }

    /** Adds the visible selectable descendants, in order. */
    public final void addSelectables(Vector out) {
        for (int i = 0; i < children.size(); i++) {
            Component c = (Component) children.elementAt(i);
            // An invisible child hides its whole subtree from selection.
            if (!c.visible) {
                continue;
            }
            // The descendants of a selectable child are not searched, only the child itself.
            if (c.isSelectable()) {
                out.addElement(c);
            } else if (c.isContainer()) {
                c.addSelectables(out);
            }
        }
    }

    public final void removeSelectables(Vector out) {
        // Unlike addSelectables, this walks every descendant whatever its visibility or
        // selectability, and removes one occurrence of each.
        for (int i = 0; i < children.size(); i++) {
            Component c = (Component) children.elementAt(i);
            out.removeElement(c);
            c.removeSelectables(out);
        }
    }

    public final boolean containsItem(Component c) {
        // The walk starts at c itself, so a component contains itself, and a null c gives false.
        for (Component p = c; p != null; p = p.parent) {
            if (p == this) {
                return true;
            }
        }
        return false;
    }

    public final Component getDefaultSelectable() {
        Vector v = new Vector();
        addSelectables(v);
        // The first selectable in depth-first order, or null when there is none.
        return v.isEmpty() ? null : (Component) v.firstElement();
    }

    public final void setIndex(int i) {
        index = i;
    }

    public void setState(int s) {
        state = s;
    }

    public final void setOwner(KeyEventHandler handler) {
        eventHandler = handler;
    }
}
