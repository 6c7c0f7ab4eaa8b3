package unnamed;

/**
 * Interface implemented by components receiving generic key events from a
 * container.
 * 
 */
public interface KeyHandler {
    void onUp();

    void onDown();

    void onLeft();

    void onRight();

}
