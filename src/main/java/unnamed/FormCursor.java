package unnamed;

public final class FormCursor {
   private MapFile file;
   public byte[] arr;
   public int index;
   Rect2 mark = new Rect2();

   public FormCursor(MapFile file, byte[] arr) {
      this.file = file;
      this.arr = arr;
      this.index = 0;
   }

   public final IntPair next() {
      return this.file.getLineType(this.arr[this.index]);
   }
}
