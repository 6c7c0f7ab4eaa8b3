/*
 * Collects components and adds them to the first panel shown to it with a true flag, then forgets
 * them. When that same panel is later hidden with a true flag, the panel is cleared.
 */
package unnamed;

import java.util.Enumeration;
import java.util.Vector;

public final class ItemBatch
implements PanelListener {
    private Vector items;
    private TransitionPanel owner;

    public ItemBatch() {
    }

    public final synchronized ItemBatch addItem(Component item) {
        if (null == this.items) {
            this.items = new Vector();
        }
        // Duplicates found by Vector.contains are ignored. The method returns this so calls can
        // chain.
        if (this.items.contains(item)) {
            return this;
        }
        this.items.addElement(item);
        return this;
    }

    public final synchronized void onPanelShown(TransitionPanel form, boolean hide) {
        if (!hide) return;
        if (null == this.items) return;
        this.owner = form;
        if (!this.items.isEmpty()) {
            Enumeration items = this.items.elements();
            while (items.hasMoreElements()) {
                Component child = (Component)items.nextElement();
                form.addChild(child);
            }
            this.items.removeAllElements();
        }
        // Set to null so a later showing adds nothing until addItem is called again.
        this.items = null;
    }

    public final void onPanelHidden(TransitionPanel form, boolean hide) {
        if (!hide) return;
        if (form != this.owner) return;
        form.clear();
        this.owner = null;
    }
}
