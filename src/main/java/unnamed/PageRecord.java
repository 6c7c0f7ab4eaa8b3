package unnamed;

/**
 * Basic information holder for an individual map object
 * 
 */
public final class PageRecord {
    public PageRecord(MapFile who, byte[] prime) {
        this.who = who;
        this.prime = prime;
        index = 0;
        cache = new Point();
    }

    protected final void setData(int offset) {
        // the record starts with a length-prefixed name, followed by the type and two coordinates
        int off = offset + prime[offset] + 2;
        index = offset;
        scanZ = prime[index + prime[index] + 1];
        cache.moveTo(MapFile.readIntAt(prime, off) + 2 >> 2, MapFile.readIntAt(prime, off + 4) + 2 >> 2);
    }

    public final boolean isActive() {
        return scanZ >= 0 && scanZ <= 9;
    }

    public final SymbolType getObject() {
        return who.getSymbolType(scanZ);
    }

    public final void pullRefs(StringBuffer pos) {
        pos.setLength(0);
        byte length = prime[index];
        for (int i = 0; i < length; i++) {
            pos.append((char) prime[index + 1 + i]);
        }
    }

    private MapFile who;
    public int scanZ;
    public Point cache;
    public int index;
    public byte[] prime;
}
