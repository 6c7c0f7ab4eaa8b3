package unnamed;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

/**
 * Class used to load individual streams from a resource store.
 */
public abstract class RecordReader {

    // --------------------------------------------------------------------
    // * Constructors *
    // --------------------------------------------------------------------

    /**
     * Creates a new <code>RecordReader</code> over the given data and reads
     * its leading int.
     * 
     * @param store
     *            <code>CameraStore</code> object that instantiated this class.
     * @param buffer
     *            Data to read; may be <code>null</code>.
     */
    public RecordReader(CameraStore store, byte[] buffer) {
        // initialize the input stream
        position = 0;
        // A null buffer leaves input null and both position and header at 0.
        if (buffer != null) {
            ByteArrayInputStream stream = new ByteArrayInputStream(buffer);
            input = new DataInputStream(stream);

            try {
                // The first four bytes are read as a big-endian int. If fewer are present, the
                // stream is closed and position becomes header, which is still 0.
                header = input.readInt();
            } catch (Exception ex) {
                closeStream();
            }
        }
    }

    // --------------------------------------------------------------------
    // * Protected Methods *
    // --------------------------------------------------------------------

    /**
     * Closes the data reader on this loader.
     */
    protected final void closeStream() {
        // close the stream
        if (null != input) {
            try {
                // Close failures are ignored. input is cleared in finally, so calling this again
                // is harmless.
                input.close();
            } catch (IOException ex) {
                // ignored
            } finally {
                // de-reference the stream
                input = null;
            }
        }

        // move the position to the header value
        position = header;
    }

    // --------------------------------------------------------------------
    // * Protected Fields *
    // --------------------------------------------------------------------

    /**
     * <code>DataInputStream</code> object used to read the data.
     */
    protected DataInputStream input;

    /**
     * Current read position.
     */
    protected int position;

    /**
     * Leading int of the data; the position is set to it when the stream closes.
     */
    protected int header;
}
