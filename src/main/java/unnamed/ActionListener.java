/*
 * Callback that receives a selectable widget when it is acted on and returns a boolean.
 */
package unnamed;

public interface ActionListener {
   boolean onAction(SelectableWidget item);
}
