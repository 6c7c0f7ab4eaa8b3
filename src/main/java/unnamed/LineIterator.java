package unnamed;

/**
 * Iterates over the objects of a node and returns those whose bounds are
 * accepted by a clip area.
 * 
 */
public final class LineIterator {
    public LineIterator(MapFile parent, MapFile selfRef, ByteSpan sourceNodes, BoundingBox testArea) {
        data = sourceNodes.data;
        // Big-endian 16-bit object count from the first two bytes; the objects start 10 bytes in.
        remaining = (data[sourceNodes.offset] << 8) | (data[sourceNodes.offset + 1] & 0xFF);
        offset = sourceNodes.offset + 10;
        // This one cursor is refilled and returned on each match, so a caller must use it before
        // calling next again.
        obCursor = new LineRecord(selfRef, data);
        clipArea = new BoundingBox(testArea);
    }

    public final LineRecord next() {
        LineRecord nextCursor = null;

        // fetch the next cursor that is valid
        while (0 != remaining && null == nextCursor) {
            // point the cursor at the current object and read its bounds
            LineRecord cursor = obCursor;
            cursor.offset = offset;
            // Bytes 1 to 8 of an object hold four big-endian 16-bit bound values, in setBounds
            // order.
            cursor.bounds.setBounds((cursor.data[cursor.offset + 1] << 8) | (cursor.data[cursor.offset + 2] & 0xFF),
                    (cursor.data[cursor.offset + 3] << 8) | (cursor.data[cursor.offset + 4] & 0xFF),
                    (cursor.data[cursor.offset + 5] << 8) | (cursor.data[cursor.offset + 6] & 0xFF),
                    (cursor.data[cursor.offset + 7] << 8) | (cursor.data[cursor.offset + 8] & 0xFF));

            // move the offset past this object
            int count = ((data[offset + 13] << 8)
                    | (data[offset + 14] & 0xFF));
            // An object is 15 fixed bytes plus count two-byte values; e.g. count 3 skips 21 bytes.
            offset += 15 + (count << 1);

            // if the cursor matches, we've got it
            if (true == clipArea.intersects(obCursor.bounds)) {
                nextCursor = obCursor;
            }

            remaining--;
        }

        // Null once every remaining object was visited without a match.
        return nextCursor;
    }

    // ================================================================
    // Private/protected variables
    // ================================================================

    /**
     * Object cursor instance used during iteration.
     */
    private LineRecord obCursor;

    /**
     * Area tested against the bounds of each object as it is visited.
     */
    private BoundingBox clipArea;

    private byte[] data;
    private int offset;
    private int remaining;
}
