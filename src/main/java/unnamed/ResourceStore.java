package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

/** Keeps the camera positions (message 2) and the camera index (message 21). */
public final class ResourceStore implements MessageHandler {
    private static ResourceStore instance = new ResourceStore();
    private byte[] data;
    private byte[] indexData;

    public static ResourceStore getInstance() {
        return instance;
    }

    private ResourceStore() {
    }

    public final boolean handleMessage(DataInputStream in, int id, int len) throws IOException {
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

    public final synchronized FilteredRecordReader2 openReader(BoundingBox bounds) {
        return new FilteredRecordReader2(this, data, bounds);
    }

    public final synchronized ItemInfo findEntry(int id) {
        BookmarkReader reader = new BookmarkReader(this, indexData);
        for (ItemInfo info = reader.nextRecord(); info != null; info = reader.nextRecord()) {
            if (info.getId() == id) {
                return info;
            }
        }
        return null;
    }
}
