package unnamed;

/**
 * Interface for objects that can be started and stopped.
 */
public interface Lifecycle {
    /**
     * Called to activate the object.
     */
    void start2();

    /**
     * Called to deactivate the object.
     */
    void stop();
}
