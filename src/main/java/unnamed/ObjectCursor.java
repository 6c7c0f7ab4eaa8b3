package unnamed;

public final class ObjectCursor {
   private MapFile file;
   public byte[] data;
   public int offset;
   RecordFilter cache = new RecordFilter();

   public ObjectCursor(MapFile file, byte[] data) {
      this.file = file;
      this.data = data;
      this.offset = 0;
   }

   public final IntBox next() {
      return this.file.getRegion(this.data[this.offset]);
   }

   public final PolylineDecoder readChunk() {
      return ChunkCursor.decode(this.data, this.offset);
   }
}
