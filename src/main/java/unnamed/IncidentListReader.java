package unnamed;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

/**
 *  Reads the incident list, IncidentRecord by IncidentRecord, from
 *    a byte array.
 */
public final class IncidentListReader {

  private DataInputStream input;

  private int readCount = 0;
  private int totalCount = 0;
  /**
   * A basic constructor which interprets the supplied byte array as a data stream and reads the record count from it
   *
   * @param data Array of bytes to be parsed
   */
  public IncidentListReader(final byte[] data) {
    // With null data the count stays 0, so readNext returns null at once.
    if (data != null) {
      input = new DataInputStream(new ByteArrayInputStream(data));
      try {
        totalCount = input.readInt();
      }
      catch (IOException e) {
        close();
      }
    }
  }

  /**
   * Reads and returns the next record
   *
   * @return The next record or null if no more records
   */
  public final IncidentRecord readNext() {
    IncidentRecord ret = null;
    try {
      if (readCount < totalCount) {
        // Each record is a UTF string, a byte and a UTF string.
        ret = new IncidentRecord(input.readUTF(), input.readByte(),
                               input.readUTF());
        readCount++;
      }
    }
    catch (IOException e) {
      // A failed read ends the list, because close sets readCount to totalCount.
      close();
    }
    finally {
      if (readCount >= totalCount) {
        close();
      }
    }
    return ret;
  }

  private void close() {
    if (null != input) {
      try {
        input.close();
      }
      catch (IOException e) {}
      input = null;
    }
    // This makes every later readNext return null.
    readCount = totalCount;
  }

}
