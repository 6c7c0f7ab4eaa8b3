package unnamed;

public final class ByteRecord {

  private MapFile store;

  public byte[] data;
  public int position;

  public Point coordinate;

  public ByteRecord(MapFile store, byte[] data) {
    this.store = store;
    this.data = data;
    position = 0;
    coordinate = new Point();
  }

  public final Point3 readPoint() {
    return store.getPolygonType(data[position + data[position] + 1]);
  }

  public final void readString(StringBuffer t) {
    t.setLength(0);
    byte len = data[position];
    for (int i = 0; i < len; i++) {
      t.append( (char) data[position + 1 + i]);
    }
  }

}
