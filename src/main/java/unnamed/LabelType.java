/*
 * Holds one int; the constructor stores a and ignores b.
 */
package unnamed;

public final class LabelType {
    public int value;

    public LabelType(int a, int b) {
        this.value = a;
    }
}
