package unnamed;

/**
 * Implements iterator pattern for records in a form chunk.  Wraps a {@link LabelRecord}.
 */
public final class LabelIterator {
    private byte[] data;
    private int remaining;
    private int offset;

    private LabelRecord reader;

    private BoundingBox filter;

    /**
     * Constructs iterator over a single input chunk.
     *
     * @param form parent form file
     * @param database database that contains the parsed form
     * @param chunk input chunk wrapped in a {@link ByteSpan}
     * @param filter record filter
     */
    public LabelIterator(MapFile form, MapFile database, ByteSpan chunk, BoundingBox filter) {
        this.data = chunk.data;
        this.offset = chunk.offset + 2;

        // The chunk starts with a 2-byte record count, and the records follow.
        this.remaining = data[chunk.offset] << 8 | data[chunk.offset + 1] & 0xff;// record count

        this.reader = new LabelRecord(database, this.data);

        // Copied, so the caller's box can change afterwards. Filter must not be null.
        this.filter = new BoundingBox(filter);
    }

    /**
     * Returns the next accepted record or `null` at the end of the chunk.
     *
     * @return next record in the chunk
     */
    public final LabelRecord next() {
        LabelRecord match = null;

        while (0 != this.remaining && null == match) {
            LabelRecord cursor = this.reader;
            int offset = this.offset;
            LabelRecord target = cursor;
            cursor.offset = offset;

            byte[] data = target.data;
            int base = target.offset;
            int left   = data[1 + base] << 8 | data[2 + base] & 0xff;
            int top    = data[3 + base] << 8 | data[4 + base] & 0xff;
            int right  = data[5 + base] << 8 | data[6 + base] & 0xff;
            int bottom = data[7 + base] << 8 | data[8 + base] & 0xff;

            // The four signed 16-bit values from bytes 1-8 go into top, left, bottom and right, in
            // that order, whatever the local names say.
            target.bounds.setBounds(left, top, right, bottom);

            int flags = this.data[13 + this.offset] << 8 | this.data[14 + this.offset] & 0xff;
            // The header is 15 bytes, then two bytes per counted entry. A count of 4 gives 23
            // bytes.
            int bytes = 15 + (flags << 1);// 2 bytes per flag
            // The offset moves past every record, whether or not it matches the filter.
            this.offset += bytes;

            if (true == filter.intersects(this.reader.bounds)) {
                // One reader is reused, so a returned record is overwritten by the next call. Null
                // means the chunk is exhausted.
                match = this.reader;
            }
            --this.remaining;
        }
        return match;
    }
}
