/*
 * Keeps the most recent incident payload received as a message and builds readers over it.
 * `handleMessage` replaces the byte array under the object lock, and `openEntry` and `hasEntry`
 * wrap whatever array is current. Until the first message arrives, that array is still null.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

public final class IncidentStore implements MessageHandler {
    private static IncidentStore instance = new IncidentStore();
    private byte[] data;

    public static IncidentStore getInstance() {
        synchronized (instance) {
            return instance;
        }
    }

    private IncidentStore() {
    }

    /**
     * Reads exactly `length` bytes before taking the lock, so the swap itself is short; the return
     * value is always false.
     */
    public final boolean handleMessage(DataInputStream stream, int type, int length) throws IOException {
        byte[] bytes = new byte[length];
        ResourceIo.readFully(stream, bytes);
        synchronized (this) {
            data = bytes;
        }
        return false;
    }

    public static IncidentListReader fromBytes(byte[] bytes) {
        return new IncidentListReader(bytes);
    }

    public final IncidentReader openEntry(BoundingBox rect, boolean strict) {
        return new IncidentReader(data, rect, strict);
    }

    /**
     * True when the reader's first `next()` returns a non-null entry for the given box and mode.
     */
    public final boolean hasEntry(BoundingBox rect, boolean strict) {
        boolean has = false;
        if (null != openEntry(rect, strict).next()) {
            has = true;
        }
        return has;
    }
}
