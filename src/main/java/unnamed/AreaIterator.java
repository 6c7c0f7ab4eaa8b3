/*
 * Walks a block of area records and returns, one per call, each record whose bounding box overlaps
 * a copy of the filter box. The constructor reads a big-endian 16-bit record count from the span's
 * first two bytes. next() repositions one shared AreaRecord cursor at each record and decodes its
 * four 16-bit bounds from bytes 1 to 8. Because the same cursor object is returned every time, a
 * record is valid only until the next call. next() returns null once the count runs out.
 */
package unnamed;

public final class AreaIterator {
    private int remaining;
    private int offset;
    private BoundingBox filter;
    private AreaRecord cursor;
    private byte[] data;

    public AreaIterator(MapFile map, MapFile mapFile, ByteSpan span, BoundingBox bounds) {
        this.data = span.data;
        this.filter = new BoundingBox(bounds);
        this.cursor = new AreaRecord(mapFile, this.data);
        this.remaining = this.data[span.offset] << 8 | this.data[span.offset + 1] & 0xFF;
        this.offset = span.offset + 2;
    }

    public final AreaRecord next() {
        AreaRecord found = null;

        while (this.remaining != 0 && null == found) {
            AreaRecord current = this.cursor;
            current.offset = this.offset;
            current.bounds.setBounds(
                    current.data[current.offset + 1] << 8 | current.data[current.offset + 2] & 255,
                    current.data[current.offset + 3] << 8 | current.data[current.offset + 4] & 255,
                    current.data[current.offset + 5] << 8 | current.data[current.offset + 6] & 255,
                    current.data[current.offset + 7] << 8 | current.data[current.offset + 8] & 255);
            // Each record is 15 bytes plus a list of shorts
            int count = this.data[this.offset + 13] << 8 | this.data[this.offset + 14] & 0xFF;
            // With a count of 3 at bytes 13 and 14, the step is 15 + 6 = 21 bytes.
            this.offset += 15 + (count << 1);
            if (this.filter.intersects(this.cursor.bounds)) {
                found = this.cursor;
            }

            --this.remaining;
        }

        return found;
    }
}
