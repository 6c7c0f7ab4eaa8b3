package unnamed;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

/**
 * A record reader subclass which yields successive BookmarkData records
 */
public final class FilteredRecordReader2 extends RecordReader {

  private BoundingBox filter;

  /**
   * Creates a new FilteredRecordReader2 object
   *
   * @param source A ReaderSource object which will be used to open and close the record
   * @param data   A byte array containing the record information packed in a certain format
   * @param bounds A filter object that specifies the bounds on points to return
   */
  FilteredRecordReader2(final ResourceStore source, final byte[] data,
                        final BoundingBox bounds) {
    super(source, data);
    if (null != bounds) {
      filter = new BoundingBox(bounds);
    }
    if (null != data) {
      input = new DataInputStream(new ByteArrayInputStream(data));
      try {
        header = input.readInt();
      }
      catch (IOException e) {}
    }
  }

  /**
   * Returns the next BookmarkData in the set that passes the filter
   *
   * @return The next BookmarkData, or null if there are no more records
   */
  public final ItemInfo nextRecord() {
    ItemInfo ret = null;

    try {
      while (position < header && null == ret) {
        int id = input.readInt();
        boolean tag = input.readBoolean();
        short x = input.readShort();
        short y = input.readShort();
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
