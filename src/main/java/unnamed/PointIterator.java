/*
 * Walks a packed sequence of variable-length point records in a byte array and returns only those
 * whose coordinate lies inside a copied extent. A single PointRecord is reused as the cursor, so
 * each call to next overwrites the record returned before.
 */
package unnamed;

public final class PointIterator
{
    private byte[] data;
    private int index;
    private int count;
    private int offset;
    private PointRecord cursor;
    private BoundingBox clipRect;

    public PointIterator(MapFile session, MapFile session2, ByteSpan vector, BoundingBox extent)
    {
        this.data = vector.data;
        // The record count is a big-endian 16-bit value at the start of the span. Its high byte is
        // signed.
        this.count = (this.data[vector.offset] << 8) | (this.data[vector.offset + 1] & 0xff);
        this.offset = vector.offset + 2;
        this.cursor = new PointRecord(session2, this.data);
        this.clipRect = new BoundingBox(extent);
    }

    public final PointRecord next()
    {
        while (this.index < this.count)
        {
            PointRecord record = this.cursor;
            record.position = this.offset;
            int pos = record.position;
            int length = record.data[pos];
            // Record layout: with a length byte of 3 at position 10, the coordinates occupy bytes
            // 15–18 and the next record starts at 21 (10 + 3 + 8).
            int coordOffset = pos + length + 2;
            int coordX = (record.data[coordOffset] << 8) | (record.data[coordOffset + 1] & 0xff);
            int coordY = (record.data[coordOffset + 2] << 8) | (record.data[coordOffset + 3] & 0xff);
            record.coordinate.moveTo(coordX, coordY);
            this.offset += (this.data[this.offset] + 8);
            this.index++;
            // Records outside the extent are skipped, and the loop keeps going until it finds a
            // match or runs out of records.
            if (this.clipRect.contains(this.cursor.coordinate))
            {
                return this.cursor;
            }
        }
        return null;
    }
}
