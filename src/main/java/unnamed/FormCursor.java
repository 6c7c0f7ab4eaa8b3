package unnamed;

public final class FormCursor {
   private MapFile file;
   public byte[] data;
   public int index;
   RecordFilter cache = new RecordFilter();

   public FormCursor(MapFile file, byte[] data) {
      this.file = file;
      this.data = data;
      this.index = 0;
   }

   public final IntPair next() {
      return this.file.getLineType(this.data[this.index]);
   }

   public final PolylineDecoder readChunk() {
      return ChunkCursor.decode(this.data, this.index);
   }
}
