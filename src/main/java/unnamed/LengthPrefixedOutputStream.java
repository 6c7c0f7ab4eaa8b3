package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Implementation of a byte array stream which is written through a data
 * stream, and where each block is prepended with its type and length. The
 * data stream writing into this buffer can be accessed through the
 * {@code data} data member.
 */
public final class LengthPrefixedOutputStream extends ByteArrayOutputStream {

    /** Data stream writing into the internal buffer. */
    public DataOutputStream data;

    /** Offset at which a record is to have its length written. */
    private int lengthOffset;

    /** Initialize the stream. */
    LengthPrefixedOutputStream() {
        super(64);
        data = new DataOutputStream(this);
    }

    /**
     * Instruct the stream to create a new length-prefixed block assigned the
     * specified type.
     *
     * @param  type        type of the block begun
     * @throws IOException if the block cannot be created
     */
    public void beginRecord(int type) throws IOException {
        data.writeInt(type);
        lengthOffset = this.count;
        data.writeInt(0);
        data.flush();
    }

    /**
     * Commit any data written to the stream from the previous call to
     * {@link #beginRecord}.
     *
     * @throws IOException if the data block cannot be committed properly
     */
    public void endRecord() throws IOException {
        if (0 != lengthOffset) {
            data.flush();
            int blockLength = count - lengthOffset - 4;
            buf[lengthOffset] = (byte) (0xFF & (blockLength >> 24));
            buf[lengthOffset + 1] = (byte) (0xFF & (blockLength >> 16));
            buf[lengthOffset + 2] = (byte) (0xFF & (blockLength >> 8));
            buf[lengthOffset + 3] = (byte) (0xFF & blockLength);
            lengthOffset = 0;
        } else {
            throw new IOException();
        }
    }

}
