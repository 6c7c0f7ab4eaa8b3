/*
 * Base class for focusable widgets that report activation to an ActionListener. `handleInput`
 * first lets Component's own handling consume the input, then reads the listener under the object
 * lock that the synchronized `setListener` also holds. When the widget is focused and key 14 was
 * just pressed, it returns the listener's `onAction` result. `resize` adds a `layout(width)` pass
 * after the base resize.
 */
package unnamed;

public abstract class SelectableWidget extends Component {
    private ActionListener listener;

    public SelectableWidget() {
    }

    public SelectableWidget(ActionListener listener) {
        setListener(listener);
    }

    public final boolean handleInput(VirtualKeyCanvas keys, int elapsed) {
        ActionListener listenerCopy;
        boolean consumed = super.handleInput(keys, elapsed);
        if (consumed) {
            return consumed;
        }

        // Reading under the same lock as `setListener` gives a consistent reference, and that copy
        // is used for the rest of the call.
        synchronized (this) {
            listenerCopy = this.listener;
        }
        VirtualKeyCanvas keysCopy = keys;
        TouchTracker touch = null;
        int pressed = 0;
        if (touch != null) {
            if (touch.isTap()) {
                if (handleTouch(touch)) {
                    pressed = 1;
                }
            }
        }
        SelectableWidget self = this;
        if (!focused) {
            if (pressed != 0) {
                setFocused(true);
            }
        }
        // Without a listener, input that nothing else consumed returns false.
        if (null == listenerCopy) {
            return false;
        }
        if (!focused || !keys.isJustPressed(14)) {
            if (pressed == 0) {
                return false;
            }
            return listenerCopy.onAction(this);
        } else {
            return listenerCopy.onAction(this);
        }
    }

    public void resize(int width, int height) {
        super.resize(width, height);
        layout(width);
    }

    public final synchronized void setListener(ActionListener listener) {
        this.listener = listener;
    }

    /**
     * Always true, marking every subclass as able to take focus.
     */
    protected final boolean isSelectable() {
        return true;
    }
}
