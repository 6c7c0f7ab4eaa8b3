/*
 * Singleton holding two camera byte blocks. The positions block is replaced whole by each message
 * passed to handleMessage, and the index block is set through setIndexData. Readers are opened on
 * whichever array is current, under the object's lock.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

/** Keeps the camera positions (message 2) and the camera index (message 21). */
public final class CameraStore implements MessageHandler {
    private static CameraStore instance = new CameraStore();
    private byte[] data;
    private byte[] indexData;

    public static CameraStore getInstance() {
        return instance;
    }

    private CameraStore() {
    }

    public final boolean handleMessage(DataInputStream in, int id, int len) throws IOException {
        // The body is read into a fresh array outside the lock, so the lock is held only for the
        // swap. Returns false in every case.
        byte[] bytes = new byte[len];
        ResourceIo.readFully(in, bytes);
        synchronized (this) {
            data = bytes;
        }
        return false;
    }

    public final synchronized void setIndexData(byte[] b) {
        indexData = b;
    }

    public final synchronized CameraReader openReader(BoundingBox bounds) {
        return new CameraReader(this, data, bounds);
    }

    /**
     * Scans the index in order and returns the first record with the given id, or null if none has
     * it.
     */
    public final synchronized ItemInfo findEntry(int id) {
        CameraIndexReader reader = new CameraIndexReader(this, indexData);
        for (ItemInfo info = reader.nextRecord(); info != null; info = reader.nextRecord()) {
            if (info.getId() == id) {
                return info;
            }
        }
        return null;
    }
}
