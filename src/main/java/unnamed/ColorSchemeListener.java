package unnamed;

/** Told the colour scheme picked in the scheme drop-down. */
public interface ColorSchemeListener {
    /**
     * Called with the scheme picked in the drop-down.
     */
    void onSchemeSelected(ColorScheme choice);
}
