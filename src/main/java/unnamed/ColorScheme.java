package unnamed;

/**
 * A colour scheme: its key, its name and its colours.
 * 
 */
public final class ColorScheme {
    protected ColorScheme() {
        // With the default empty values array, getValue throws ArrayIndexOutOfBoundsException for
        // any index.
        this.key = -1;
        this.label = "";
        this.values = new int[0];
    }

    public final int getKey() {
        return key;
    }

    public final String getLabel() {
        return label;
    }

    public final int getValue(int index) {
        return values[index];
    }

    // ================================================================
    // Public/private variables
    // ================================================================

    /**
     * Key integer for the scheme.
     */
    protected int key;

    /**
     * Name of the scheme.
     */
    protected String label;

    /**
     * Colours of the scheme.
     */
    protected int[] values;
}
