/*
 * Walks a count-prefixed list of variable-length name records in a byte span and returns only
 * those whose position lies inside the given bounds. next reuses one NameRecord, so a returned
 * record is overwritten by the next call, and null means the list is used up.
 */
package unnamed;

public final class NameIterator {

    private byte[] data;
    private int count;
    private int index;
    private int offset;
    private BoundingBox filter;
    private NameRecord currentEntry;

    public NameIterator(MapFile s, MapFile mf, ByteSpan mapRecord, BoundingBox bounds) {
        this.data = mapRecord.data;
        this.count = MapFile.readIntAt(this.data, mapRecord.offset);
        this.offset = mapRecord.offset + 4;
        this.index = 0;
        this.currentEntry = new NameRecord(mf, this.data);
        // The bounds are copied, so later changes to the caller's box do not affect the filter.
        this.filter = new BoundingBox(bounds);
    }

    public final NameRecord next() {
        NameRecord record = null;

        while (this.index < this.count) {
            this.currentEntry.setData(this.offset);
            // Entry length byte plus 12 bytes of fixed data
            this.offset += (this.data[this.offset] + 12);
            ++this.index;

            if (true == this.filter.contains(this.currentEntry.position)) {
                record = this.currentEntry;
                break;
            }
        }

        return record;
    }
}
