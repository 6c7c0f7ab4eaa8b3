package unnamed;

/** The four values of a map name type. */
public final class NameType {
    public int a, b, c, d;

    /**
     * The four values are kept as given, with no checks.
     */
    public NameType(int a, int b, int c, int d) {
        this.a = a;
        this.b = b;
        this.c = c;
        this.d = d;
    }
}
