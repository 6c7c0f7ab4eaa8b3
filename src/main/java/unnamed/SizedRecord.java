package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Persistent setting of type 2 that also stores a size and an extra integer
 * value.
 * 
 */
public final class SizedRecord extends PersistentSetting {
    // ============================================================
    // Object construction
    // ============================================================

    /**
     * Initializes this <code>SizedRecord</code> with the specified settings.
     * 
     * @param id0
     *            ID.
     * @param idesc
     *            Extra value stored with the entry.
     * @param sz
     *            Size specification; copied.
     * @param initValue
     *            Value passed on to the base class.
     */
    public SizedRecord(String id0, int idesc, Point sz, int initValue) {
        super(id0, initValue);
        size = new Point(sz);
        value2 = idesc;

    }

    /**
     * Creates a new uninitialized instance of this class.
     */
    public SizedRecord() {
        size = new Point();
    }

    // ============================================================
    // Interface methods
    // ============================================================


    /**
     * Returns the type of this storable object.
     * 
     * @return Type code (2).
     */
    public final int getType() {
        return 2;
    }

    /**
     * Returns the extra value stored with this entry.
     */
    public final int getValue2() {
        return value2;
    }

    /**
     * Returns the size of this entry.
     * 
     * @return Assigned <code>Point</code> size.
     */
    public final Point getSize() {
        return size;
    }

    // ============================================================
    // Overridden methods
    // ============================================================

    /**
     * Writes this <code>SizedRecord</code> to output stream.
     * 
     * @param dataOut
     *            The output stream.
     */
    public final void writeTo(DataOutputStream dataOut) throws IOException {
        dataOut.writeInt(getType());
        super.writeTo(dataOut);
        dataOut.writeInt(size.x);
        dataOut.writeInt(size.y);
        dataOut.writeInt(value2);
    }

    /**
     * Reads a <code>SizedRecord</code> from an input stream.
     * 
     * @param dataIn
     *            The input stream.
     */
    public final void readFrom(DataInputStream dataIn) throws IOException {
        super.readFrom(dataIn);
        int x = dataIn.readInt();
        int y = dataIn.readInt();
        size.moveTo(x, y);
        value2 = dataIn.readInt();
    }

    // ============================================================
    // Private member variables
    // ============================================================

    /**
     * Size of the entry.
     */
    private Point size;

    /**
     * An arbitrary value associated with this class.
     */
    private int value2;
}
