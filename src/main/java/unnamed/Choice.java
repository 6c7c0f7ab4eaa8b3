package unnamed;

/**
 * Represents a single user choice presented to the user.
 * 
 */
public final class Choice {
    protected Choice() {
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
     * Key integer for the choice.
     */
    protected int key;

    /**
     * Label text string representing the choice.
     */
    protected String label;

    /**
     * Set of additional values associated with the choice.
     */
    protected int[] values;
}
