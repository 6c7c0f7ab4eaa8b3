package unnamed;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

/**
 * A record reader subclass which yields the camera positions inside a bounding box
 */
public final class CameraReader extends RecordReader {

  private BoundingBox filter;

  /**
   * Creates a new CameraReader object
   *
   * @param source The CameraStore object which will be used to open and close the record
   * @param data   A byte array containing the record information packed in a certain format
   * @param bounds A filter object that specifies the bounds on points to return
   */
  CameraReader(final CameraStore source, final byte[] data,
                        final BoundingBox bounds) {
    super(source, data);
    // With no bounds, every record passes.
    if (null != bounds) {
      filter = new BoundingBox(bounds);
    }
    // The first int of the data is the record count.
    if (null != data) {
      input = new DataInputStream(new ByteArrayInputStream(data));
      try {
        header = input.readInt();
      }
      catch (IOException e) {}
    }
  }

  /**
   * Returns the next camera position that passes the filter
   *
   * @return The next camera, or null if there are no more records
   */
  public final ItemInfo nextRecord() {
    ItemInfo ret = null;

    try {
      while (position < header && null == ret) {
        // Each record is an int id, a boolean, then x and y as shorts: 9 bytes.
        int id = input.readInt();
        boolean tag = input.readBoolean();
        short x = input.readShort();
        short y = input.readShort();
        // Records outside the filter are skipped within the same call, so one call can consume
        // many records.
        if (null == filter ||
            filter.contains(new Point(x, y))) {
          ret = new ItemInfo(id, tag, x, y);
        }
        position++;
      }
    }
    catch (IOException e) {}
    finally {
      if (position >= header) {
        closeStream();
      }
    }
    return ret;
  }
}
