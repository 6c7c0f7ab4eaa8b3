/*
 * Plays cells of a TileSheet on a timer, centred in the component's bounds. layout registers it
 * with TimerRegistry, each refresh steps the frame and invalidates, and paint draws the current
 * cell. frameOrder, when given, maps each step to a cell index; otherwise cells play from 0 to
 * count − 1. loops counts full cycles left, DISABLED repeats without end, and reaching zero or a
 * parent change unregisters and rewinds.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class Animation
    extends Component
    implements Refreshable, Tagged {

    public static byte DISABLED = -1;
    private int frame;
    private int frameCount;
    private int[] frameOrder;
    private TileSheet sheet;
    private int loops;
    private long interval;
    private Rect position;

    /**
     * loops must be zero or more, or DISABLED; the frame count comes from frameOrder when present,
     * otherwise from the sheet.
     */
    public Animation(long interval, int loops, TileSheet sheet, int[] frameOrder) {
        super();

        Animation instance = this;
        if (loops < 0 && Animation.DISABLED != loops) {
            throw new IllegalArgumentException();
        }

        instance.frameCount = null != frameOrder ? frameOrder.length : sheet.getCount();

        instance.position = new Rect();

        instance.interval = interval;
        instance.loops = loops;
        instance.sheet = sheet;
        instance.frameOrder = frameOrder;

        instance = this;
        instance.position.width = instance.sheet.getCellWidth();
        instance.position.height = instance.sheet.getCellHeight();
    }

    private void reset() {
        this.frame = 0;
        TimerRegistry.unregister(this);
    }

    public final void layout(int width) {
        Animation instance = this;
        instance.bounds.width = width;
        instance.bounds.height = sheet.getCellHeight();

        Point p = new Point();
        instance.bounds.centerInto(p);
        instance.position.centerOn(p.x, p.y);

        instance = this;
        // Restarts only when not already registered, so a repeated layout or resize does not
        // rewind a running animation.
        if (!TimerRegistry.isRegistered(instance)) {
            instance.frame = 0;
            TimerRegistry.registerWithInterval(instance, instance.interval);
        }
    }

    protected final void onParentChanged(Component parent) {
        this.reset();
    }

    public final void paint(Graphics screen) {
        this.sheet.drawCell(screen, (null != this.frameOrder ? this.frameOrder[this.frame] : this.frame), this.position.x, this.position.y);
    }

    public final void resize(int width, int height) {
        this.layout(width);
    }

    public final void refresh() {
        // With frameCount 4 and loops 2, the frames go 1, 2, 3, 0; the wrap to 0 drops loops to 1,
        // and the next wrap drops it to 0 and calls reset.
        this.frame = ++this.frame % this.frameCount;

        if (0 == this.frame &&
            Animation.DISABLED != this.loops) {
            if (0 == --this.loops) {
                this.reset();
            }
        }

        this.invalidate();
    }
}
