package unnamed;

/**
 * Interface for objects that are paused and resumed with the screen.
 */
public interface Lifecycle {
    /**
     * Called when the screen is hidden or the application paused.
     */
    void pause();

    /**
     * Called when the screen is shown again.
     */
    void resume();
}
