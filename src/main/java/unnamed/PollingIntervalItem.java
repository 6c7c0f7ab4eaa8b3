package unnamed;

/** One refresh interval in the interval drop-down; fire reports its period. */
public final class PollingIntervalItem extends ItemGroup {
    private int interval;
    private ValueListener listener;

    public PollingIntervalItem(int interval, ValueListener listener) {
        this.interval = interval;
        this.listener = listener;
        addChild(new TextLabel(Colors.styleSelected, getLabel(interval), 68));
    }

    /** 0 is manual refresh only, 1 a refresh at start-up, otherwise a period in ms. */
    public static String getLabel(int interval) {
        if (0 == interval) {
            return "Manual";
        }
        if (1 == interval) {
            return "At start-up";
        }
        return interval / 60000 + " minutes";
    }

    protected final boolean isSelectable() {
        return true;
    }

    public final boolean handleInput(VirtualKeyCanvas keys, int elapsed) {
        if (focused && keys.isJustPressed(14)) {
            listener.onValueChanged(interval);
            return true;
        }
        return false;
    }
}
