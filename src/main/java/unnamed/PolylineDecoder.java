package unnamed;

public final class PolylineDecoder {
	/** the point reached before the last step */
	public int x;
	public int y;

	/** the offset of the next delta in the data */
	private int pos;

	/** the end of the delta data */
	private int end;

	/** the current position of the point within the segment */
	private int curX;
	private int curY;

	/** the coordinate data */
	private byte[] data;

	public PolylineDecoder(byte[] data, int curX, int curY, int pos, int count) {
		end = pos + (count << 1);
		this.pos = pos;
		this.data = data;
		this.curX = curX;
		this.curY = curY;
	}

	public final boolean advance(int n) {
		// data is available
		if (pos < end) {
			x = curX;
			y = curY;

			int count = pos + 2 + (n << 2);

			if (count > end) {
				count = end;
			}

			while (pos != count) {
				// the coordinates are stored as offsets from the previous point
				curX += data[pos];
				curY += data[pos + 1];
				pos += 2;
			}

			return true;
		}

		if (pos == end) {
			x = curX;
			y = curY;

			// once the output is finished, no further data is available
			pos = end + 2;
			return true;
		}

		return false;
	}
}
