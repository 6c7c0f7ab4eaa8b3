package unnamed;

/** Told the refresh interval picked in the interval drop-down. */
public interface IntervalListener {
    void setInterval(int ms);
}
