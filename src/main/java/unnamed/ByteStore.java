package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

public final class ByteStore implements MessageHandler {
    private byte[] bytes;
    private static ByteStore INSTANCE = new ByteStore();

    public static ByteStore getInstance() {
        synchronized (INSTANCE) {
            return INSTANCE;
        }
    }

    private ByteStore() {
    }

    public final boolean handleMessage(DataInputStream in, int type, int length) throws IOException {
        byte[] buffer;
        ResourceIo.readFully(in, buffer = new byte[length]);
        synchronized (this) {
            this.bytes = buffer;
            return false;
        }
    }

    public final synchronized FrameReader openReader() {
        return new FrameReader(this, this.bytes);
    }
}
