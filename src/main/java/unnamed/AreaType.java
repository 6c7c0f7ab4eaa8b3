/*
 * Holds a column and row pair set once by the constructor.
 */
package unnamed;

public final class AreaType {
    public AreaType(int c, int r) {
        this.column = c;
        this.row = r;
    }

    int column;
    public int row;

}
