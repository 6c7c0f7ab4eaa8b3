package unnamed;

public final class EntryIterator {

    private byte[] data;
    private int count;
    private int index;
    private int offset;
    private RecordFilter filter;
    private PageRecord currentEntry;

    public EntryIterator(MapFile s, MapFile mf, ByteSpan mapRecord, RecordFilter bounds) {
        this.data = mapRecord.data;
        this.count = MapFile.readIntAt(this.data, mapRecord.offset);
        this.offset = mapRecord.offset + 4;
        this.index = 0;
        this.currentEntry = new PageRecord(mf, this.data);
        this.filter = new RecordFilter(bounds);
    }

    public final PageRecord next() {
        PageRecord record = null;

        while (this.index < this.count) {
            this.currentEntry.setData(this.offset);
            // Entry length byte plus 12 bytes of fixed data
            this.offset += (this.data[this.offset] + 12);
            ++this.index;

            if (true == this.filter.contains(this.currentEntry.cache)) {
                record = this.currentEntry;
                break;
            }
        }

        return record;
    }
}
