/*
 * Cursor over a map file's line data. offset marks the current record, whose first byte selects
 * the line type and whose geometry is decoded from that same offset.
 */
package unnamed;

public final class LineRecord {
   private MapFile file;
   public byte[] data;
   public int offset;
   BoundingBox bounds = new BoundingBox();

   public LineRecord(MapFile file, byte[] data) {
      this.file = file;
      this.data = data;
      this.offset = 0;
   }

   public final LineType getType() {
      return this.file.getLineType(this.data[this.offset]);
   }

   public final PolylineDecoder readChunk() {
      return AreaRecord.decode(this.data, this.offset);
   }
}
