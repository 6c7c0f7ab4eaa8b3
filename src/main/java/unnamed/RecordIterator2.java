package unnamed;

public final class RecordIterator2 {
    private int remaining;
    private int offset;
    private RecordFilter filter;
    private ChunkCursor cursor;
    private byte[] data;

    public RecordIterator2(MapFile map, MapFile mapFile, ByteSpan span, RecordFilter bounds) {
        this.data = span.data;
        this.filter = new RecordFilter(bounds);
        this.cursor = new ChunkCursor(mapFile, this.data);
        this.remaining = this.data[span.offset] << 8 | this.data[span.offset + 1] & 0xFF;
        this.offset = span.offset + 2;
    }

    public final ChunkCursor next() {
        ChunkCursor found = null;

        while (this.remaining != 0 && null == found) {
            ChunkCursor current = this.cursor;
            current.offset = this.offset;
            current.cache.setBounds(
                    current.data[current.offset + 1] << 8 | current.data[current.offset + 2] & 255,
                    current.data[current.offset + 3] << 8 | current.data[current.offset + 4] & 255,
                    current.data[current.offset + 5] << 8 | current.data[current.offset + 6] & 255,
                    current.data[current.offset + 7] << 8 | current.data[current.offset + 8] & 255);
            // Each record is 15 bytes plus a list of shorts
            int count = this.data[this.offset + 13] << 8 | this.data[this.offset + 14] & 0xFF;
            this.offset += 15 + (count << 1);
            if (this.filter.intersects(this.cursor.cache)) {
                found = this.cursor;
            }

            --this.remaining;
        }

        return found;
    }
}
