/*
 * Hands out traffic points one per call from its own copy of the payload. The count is read in the
 * constructor. Once the count is reached or the count can't be read, the stream is closed and
 * every later readNext returns null.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

// Reads a record count followed by traffic points of three bytes and two shorts
public final class TrafficReader {
    private int recordCount;
    private DataInputStream stream;
    private int readCount;

    TrafficReader(TrafficStore store, byte[] bytes) {
        this.readCount = 0;
        this.recordCount = 0;
        if (null != bytes) {
            byte[] copy = new byte[bytes.length];

            // Copying means later writes into the caller's array do not affect this reader.
            for (int i = 0; i < copy.length; ++i) {
                copy[i] = bytes[i];
            }

            this.stream = new DataInputStream(new ByteArrayInputStream(copy));

            try {
                this.recordCount = this.stream.readInt();
            } catch (IOException e) {
                this.close();
            }
        }

    }

    public final TrafficPoint readNext() {
        TrafficPoint point = null;

        try {
            if (this.readCount < this.recordCount) {
                // Java evaluates arguments left to right, so the reads follow the record layout.
                // The third byte maps -90 to 0, 0 to 180 and 89 to 358.
                point = new TrafficPoint(this.stream.readByte(), this.stream.readByte(), (this.stream.readByte() + 90) << 1, this.stream.readShort(), this.stream.readShort());
                ++this.readCount;
            }
        } catch (IOException e) {
        } finally {
            if (this.readCount >= this.recordCount) {
                this.close();
            }

        }

        return point;
    }

    private void close() {
        if (null != this.stream) {
            try {
                this.stream.close();
            } catch (IOException ignored) {
            }

            this.stream = null;
        }

        // Making readCount equal recordCount marks the reader exhausted.
        this.readCount = this.recordCount;
    }
}
