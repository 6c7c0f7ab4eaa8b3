package unnamed;

public final class FrameState {
    public int type;
    public Point window;
    public boolean enabled;
    public boolean paused;
    public long startedAt;
    public int speed;

    protected FrameState() {
        this.type = -1;
        this.window = new Point(-1, -1);
        this.enabled = false;
        this.paused = false;
        this.startedAt = System.currentTimeMillis();
        this.speed = 1;
    }
}
