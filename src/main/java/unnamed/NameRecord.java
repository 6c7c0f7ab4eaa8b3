package unnamed;

/**
 * A name record of the map file: its name, category and position
 * 
 */
public final class NameRecord {
    public NameRecord(MapFile file, byte[] data) {
        this.file = file;
        this.data = data;
        index = 0;
        position = new Point();
    }

    protected final void setData(int offset) {
        // the record starts with a length-prefixed name, followed by the type and two coordinates
        int off = offset + data[offset] + 2;
        index = offset;
        // The category byte sits right after the name: one length byte plus the name.
        category = data[index + data[index] + 1];
        // Stored values are divided by 4, rounded to nearest: e.g. 10 gives (10 + 2) >> 2 = 3.
        position.moveTo(MapFile.readIntAt(data, off) + 2 >> 2, MapFile.readIntAt(data, off + 4) + 2 >> 2);
    }

    public final boolean isLabelled() {
        // The byte is signed, so stored values of 128 and up read negative and are not labelled.
        return category >= 0 && category <= 9;
    }

    public final NameType getType() {
        return file.getNameType(category);
    }

    public final void readName(StringBuffer name) {
        name.setLength(0);
        byte length = data[index];
        for (int i = 0; i < length; i++) {
            name.append((char) data[index + 1 + i]);
        }
    }

    private MapFile file;
    public int category;
    public Point position;
    public int index;
    public byte[] data;
}
