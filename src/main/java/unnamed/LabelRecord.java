/*
 * Cursor over a map file's label data. offset marks the current record, whose first byte selects
 * the label type and whose geometry is decoded from that same offset.
 */
package unnamed;

public final class LabelRecord {
   private MapFile file;
   public byte[] data;
   public int offset;
   BoundingBox bounds = new BoundingBox();

   public LabelRecord(MapFile file, byte[] data) {
      this.file = file;
      this.data = data;
      this.offset = 0;
   }

   public final LabelType getType() {
      return this.file.getLabelType(this.data[this.offset]);
   }

   public final PolylineDecoder readChunk() {
      return AreaRecord.decode(this.data, this.offset);
   }
}
