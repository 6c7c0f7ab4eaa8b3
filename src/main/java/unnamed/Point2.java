package unnamed;

public final class Point2 {
    public Point2(int c, int r) {
        this.column = c;
        this.row = r;
    }

    int column;
    public int row;

}
