/*
 * Declares a callback type whose single method receives a SelectableItem.
 */
package unnamed;

public interface ItemHandler {
    void onEvent(SelectableItem item);
}
