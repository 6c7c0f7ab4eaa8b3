package unnamed;

/**
 * Interface for components whose content needs to be refreshed.
 */
public interface Refreshable {
    /**
     * Refreshes dynamic content.
     */
    void refresh();
}
