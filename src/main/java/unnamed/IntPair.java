package unnamed;

public final class IntPair {
    public int value;

    public IntPair(int a, int b) {
        this.value = a;
    }
}
