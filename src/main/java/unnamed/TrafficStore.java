/*
 * Singleton message handler that keeps the latest payload and builds TrafficReaders over it.
 * handleMessage reads exactly length bytes, swaps in the new array under the lock, and returns
 * false so RequestManager.dispatch closes the stream. openReader snapshots whichever array is
 * current.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

public final class TrafficStore implements MessageHandler {
    private byte[] bytes;
    private static TrafficStore INSTANCE = new TrafficStore();

    public static TrafficStore getInstance() {
        synchronized (INSTANCE) {
            return INSTANCE;
        }
    }

    private TrafficStore() {
    }

    public final boolean handleMessage(DataInputStream in, int type, int length) throws IOException {
        byte[] buffer;
        ResourceIo.readFully(in, buffer = new byte[length]);
        synchronized (this) {
            this.bytes = buffer;
            return false;
        }
    }

    public final synchronized TrafficReader openReader() {
        return new TrafficReader(this, this.bytes);
    }
}
