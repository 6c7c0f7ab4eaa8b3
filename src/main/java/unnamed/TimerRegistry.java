package unnamed;

import java.util.Vector;

/**
 * An implementation of a non-preemptive timer. The timer keeps track of how
 * many times the actions have been played and attempts to compensate for any
 * skipping when possible. All listeners are notified from the same thread.
 */
public final class TimerRegistry {

    /** Collection of registered listeners. */
    private static Vector registrations;

    /** Static initializer. */
    static {
        registrations = new Vector();
    }

    /** Suppressed constructor. */
    private TimerRegistry() {
    }

    /**
     * Finds and returns the timer state associated with the specified
     * listener.
     *
     * @param   target  listener for which the state should be found
     * @return  the state of the listener, or {@code null} if the listener
     *          is not registered
     */
    private static synchronized TimerEntry findEntry(
            Refreshable target) {
        TimerEntry entry;
        // Targets are compared by identity, and each target has at most one entry.
        for (int i = 0, length = registrations.size(); i < length; i++) {
            if (target == (entry = (TimerEntry) registrations.
                    elementAt(i)).target) {
                return entry;
            }
        }
        return null;
    }

    /**
     * Returns whether the specified listener is currently registered.
     *
     * @param   target  listener to check
     * @return  a boolean indicating whether the listener is registered
     */
    public static synchronized boolean isRegistered(Refreshable target) {
        return (null != findEntry(target));
    }

    /**
     * Register the specified listener to have its {@code refresh} method
     * called every time the timer runs.
     *
     * @param  target  listener for which a registration should be performed
     */
    public static synchronized void register(Refreshable target) {
        // Interval 0 means refresh is called on every runDueTasks.
        registerWithInterval(target, 0L);
    }

    /**
     * Register the specified listener to have its {@code refresh} method
     * called when the timer runs, with a minimum interval between subsequent
     * invocations.
     *
     * @param  target    listener for which a registration should be performed
     * @param  interval  minimum desired interval between invocations
     */
    public static synchronized void registerWithInterval(Refreshable target,
            long interval) {
        TimerEntry entry;
        if (null == (entry = findEntry(target))) {
            entry = new TimerEntry(target, interval);
            registrations.addElement(entry);
        } else {
            entry.interval = interval;
            // Re-registering resets the timing, so counting starts from scratch on the next run.
            entry.dueTime = entry.lastRun = entry.remainder = 0L;
        }
    }

    /**
     * Unregister the specified listener so that its {@code refresh} method is
     * no longer called by the timer.
     *
     * @param   target  listener for which an unregistration should be performed
     */
    public static synchronized void unregister(Refreshable target) {
        TimerEntry entry;
        if (null != (entry = findEntry(target))) {
            registrations.removeElement(entry);
        }
    }

    /**
     * Executes the registered listeners whose timeout has expired.
     */
    public static synchronized void runDueTasks() {
        // Everything below runs under the class lock. Listeners may register or unregister from
        // refresh on the same thread, but other threads block until the pass ends.
        if (registrations.isEmpty()) {
            return;
        }
        long started;
        for (int i = 0; i < registrations.size(); i++) {
            TimerEntry entry = (TimerEntry) registrations.elementAt(i);
            if (0L == entry.interval) {
                entry.target.refresh();
            } else {
                started = System.currentTimeMillis();
                // On the first pass dueTime and lastRun are both now, so nTimes is 0. The first
                // refresh comes about one interval later.
                if (0L == entry.dueTime) {
                    entry.dueTime = started;
                }
                if (0L == entry.lastRun) {
                    entry.lastRun = started;
                }
                if (entry.dueTime <= started) {
                    long sinceLastRun = started - entry.lastRun;
                    // The remainder carries leftover time and stays below the interval. For
                    // example, interval 100, remainder 30 and 250 since the last run give 2 calls
                    // and a new remainder of 80.
                    long nTimes = (sinceLastRun + entry.remainder) / entry.interval;
                    entry.remainder += sinceLastRun -
                            (nTimes * entry.interval);
                    for (int t = 0; t < nTimes; t++) {
                        entry.target.refresh();
                        // Repeats stop once refresh has unregistered this entry.
                        if (!registrations.contains(entry)) {
                            break;
                        }
                    }
                    long ended = System.currentTimeMillis();
                    // The next due time keeps to the interval grid from the start of this pass.
                    // With interval 100 and a pass of 30, it is 70 after ended.
                    entry.dueTime = ended + entry.interval - ((ended - started) %
                            entry.interval);
                    entry.lastRun = ended;
                }
            }
            // a listener that unregistered itself or an earlier one moved the next one down
            if (registrations.indexOf(entry) < i) {
                i--;
            }
        }
    }

}
