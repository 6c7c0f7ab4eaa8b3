package unnamed;

import java.io.IOException;

/**
 * A record reader subclass which yields successive camera index entries
 */
public final class CameraIndexReader extends RecordReader {

  /**
   * Creates a new CameraIndexReader object
   *
   * @param source  The CameraStore object which will be used to open and close the record
   * @param data    A byte array containing the record information packed in a certain format
   */
  protected CameraIndexReader(final CameraStore source, final byte[] data) {
    super(source, data);
  }

  /**
   * Returns the next camera index entry in the set
   *
   * @return   The next entry, or null if there are no more records
   */
  public final ItemInfo nextRecord() {
    ItemInfo ret = null;

    try {
      if (position < header) {
        // Each entry is an int id, a UTF string, a byte and a short.
        ret = new ItemInfo(input.readInt(),
                               input.readUTF(), input.readByte(),
                               input.readShort());
        position++;
      }
    }
    catch (IOException e) {
      // a broken record ends the set
      position = header;
    }
    finally {
      // The stream is closed as soon as the last entry has been read or reading fails.
      if (position >= header) {
        closeStream();
      }
    }
    return ret;
  }
}
