/*
 * Plain mutable record of view state; callers read and write its public fields directly.
 */
package unnamed;

public final class FrameState {
    public int zoom;
    public Point center;
    public boolean accepted;
    public boolean done;
    public long startedAt;
    public int speed;

    /**
     * -1 marks zoom and center as unset.
     */
    protected FrameState() {
        this.zoom = -1;
        this.center = new Point(-1, -1);
        this.accepted = false;
        this.done = false;
        this.startedAt = System.currentTimeMillis();
        this.speed = 1;
    }
}
