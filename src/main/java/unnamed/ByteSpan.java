/*
 * Pairs a byte array with an offset and length; the constructor keeps the caller's array
 * reference.
 */
package unnamed;

final class ByteSpan {
   public final byte[] data;
   public final int offset;
   public final int length;

   public ByteSpan(byte[] data, int offset, int length) {
      this.data = data;
      this.offset = offset;
      this.length = length;
   }
}
