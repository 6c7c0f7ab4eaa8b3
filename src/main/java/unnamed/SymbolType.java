package unnamed;

/** The four values of a map name type. */
public final class SymbolType {
    public int a, b, c, d;

    public SymbolType(int a, int b, int c, int d) {
        this.a = a;
        this.b = b;
        this.c = c;
        this.d = d;
    }
}
