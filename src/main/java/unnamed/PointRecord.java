/*
 * Reads one point entry at position in a byte array: a length byte, then that many name bytes,
 * then a type byte.
 */
package unnamed;

public final class PointRecord {

  private MapFile file;

  public byte[] data;
  public int position;

  public Point coordinate;

  public PointRecord(MapFile file, byte[] data) {
    this.file = file;
    this.data = data;
    position = 0;
    coordinate = new Point();
  }

  public final PointType getType() {
    // A length of 4 at position 10 puts the type byte at 15.
    return file.getPointType(data[position + data[position] + 1]);
  }

  public final void readName(StringBuffer t) {
    t.setLength(0);
    byte len = data[position];
    for (int i = 0; i < len; i++) {
      t.append( (char) data[position + 1 + i]);
    }
  }

}
