package unnamed;

/**
 * Interface implemented by objects notified of the application's state
 * changes by the midlet.
 * 
 */
public interface AppListener {
    /**
     * Called when the application comes back after being paused.
     */
    void onResumed();

    void onPaused();

    void onStarted();

    void onDestroyed();

}
