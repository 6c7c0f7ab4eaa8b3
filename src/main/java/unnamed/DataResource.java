package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

public final class DataResource implements MessageHandler {
    private static DataResource instance = new DataResource();
    private byte[] data;

    public static DataResource getInstance() {
        synchronized (instance) {
            return instance;
        }
    }

    private DataResource() {
    }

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

    public final FilteredRecordReader openEntry(BoundingBox rect, boolean strict) {
        return new FilteredRecordReader(data, rect, strict);
    }

    public final boolean hasEntry(BoundingBox rect, boolean strict) {
        boolean has = false;
        if (null != openEntry(rect, strict).next()) {
            has = true;
        }
        return has;
    }
}
