package unnamed;

public final class ObjectCursor {
   private MapFile file;
   public byte[] arr;
   public int index;
   Rect2 rect = new Rect2();

   public ObjectCursor(MapFile file, byte[] arr) {
      this.file = file;
      this.arr = arr;
      this.index = 0;
   }

   public final IntBox next() {
      return this.file.getRegion(this.arr[this.index]);
   }
}
