/*
 * Iterates over a private copy of packed incident data: an int count, then records of two short
 * offsets and a flag byte whose low three bits give severity and whose bit 8 gives the selected
 * state. next returns records inside the optional bounding box, and only selected ones when
 * onlyEnabled is set.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

public final class IncidentReader {
  private DataInputStream in;
  private boolean onlyEnabled;
  private int recordCount, readCount;
  private BoundingBox filter;
  private IncidentRecord tempItem;
  
  public IncidentReader(byte[] data, BoundingBox filter, boolean onlyEnabled) {
    if (null != filter)
      this.filter = new BoundingBox(filter);
    tempItem = new IncidentRecord();
    readCount = recordCount = 0;
    this.onlyEnabled = onlyEnabled;
    if (null != data) {
      final int len = data.length;
      final byte[] copy = new byte[len];
      System.arraycopy(data, 0, copy, 0, len);
      in = new DataInputStream(new ByteArrayInputStream(copy));
      try {
        // If the count can't be read, the reader closes and next returns null.
        recordCount = in.readInt();
      } catch (IOException ex) {
        close();
      }
    }
  }
  
  public final IncidentRecord next() {
    IncidentRecord item = null;
    Point navPoint = new Point();
    try {
      // The same IncidentRecord object is reused on every call, so a caller must copy its fields
      // before calling next again. A null result means no more matches.
      while (readCount < recordCount && null == item) {
        tempItem.offsetX = in.readShort();
        tempItem.offsetY = in.readShort();
        final byte bitFlags = in.readByte();
        tempItem.severity = (byte) (7 & bitFlags);
        tempItem.selected = (bitFlags & 8) == 8;
        navPoint.moveTo(tempItem.offsetX, tempItem.offsetY);
        if ((null == filter || filter.contains(navPoint))
            && (!onlyEnabled || tempItem.selected)) {
          item = tempItem;
        }
        ++readCount;
      }
    } catch (IOException ex) {
      // return what was found so far
    } finally {
      if (readCount >= recordCount) {
        close();
      }
    }
    return item;
  }
  
  private void close() {
    if (null != in) {
      try {
        in.close();
      } catch (IOException ex) {}
      in = null;
    }
    readCount = recordCount;
  }
}
