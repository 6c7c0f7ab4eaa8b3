package unnamed;

/**
 * Holds a camera's name, id, frame number, refresh time and whether it can be bookmarked.
 * 
 */
public final class CameraInfo {
    // ================================================================
    // Functional variables
    // ================================================================
    /**
     * Creates an empty record; the argument is not used.
     */
    public CameraInfo(CameraScreen display) {
    }

    /**
     * The name of this camera.
     */
    public String name;

    public int refreshSeconds;

    public int id;

    public int frameNo;

    public boolean bookmarkable;
}
