/*
 * Pairs a refresh target with its period; the due, last-run and remainder times start at zero.
 */
package unnamed;

final class TimerEntry {
    /** The object being refreshed. */
    Refreshable target;
    long interval;
    long dueTime;
    long lastRun;
    long remainder;

    TimerEntry(Refreshable target, long interval) {
        this.target = target;
        this.interval = interval;
    }
}
