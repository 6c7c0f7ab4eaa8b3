package unnamed;

/**
 * A class for working with map files.
 * 
 * How to use:
 *
 * First, open a map file and check if version is supported.
 * When it's opened, just call any method and use its result.
 *
 */
public final class MapFile {
    
	private SectionParser file;

	private int version = -1;
	private int revision = -1;
	private BoundingBox bounds;

	/**  Loads a map file from the given data; returns null if it cannot be read.  */
	public static MapFile fromBytes(byte[] data, int offset, int length) {
		MapFile m = null;
		try {
			MapFile x = new MapFile(new SectionParser(data, offset, length));
			m = x;
		} catch (java.io.IOException e) {
		}

		return m;
	}

	public MapFile() {
	}

	private MapFile(SectionParser st) throws java.io.IOException {
		file = st;
		readHeader(file.header);
	}

	public final int getVersion() {
		return version;
	}

	public final int getRevision() {
		return revision;
	}

	/**
	 * Returns a point iterator object to work with map points.
	 * 
	 * @param bounds Only elements in this rectangle will be read
	 */
	public final PointIterator getPoints(BoundingBox bounds) {
		return new PointIterator(this, this, file.points, bounds);
	}

	/**
	 * Returns a polygon iterator object to work with map areas.
	 * 
	 * @param bounds Only elements in this rectangle will be read
	 */
	public final AreaIterator getAreas(BoundingBox bounds) {
		return new AreaIterator(this, this, file.areas, bounds);
	}

	/**
	 * Returns a line iterator object to work with map lines.
	 * 
	 * @param bounds Only elements in this rectangle will be read
	 */
	public final LineIterator getLines(BoundingBox bounds) {
		return new LineIterator(this, this, file.lines, bounds);
	}

	/**
	 * Returns a label iterator object to work with map area labels.
	 * 
	 * @param bounds Only elements in this rectangle will be read
	 */
	public final LabelIterator getLabels(BoundingBox bounds) {
		return new LabelIterator(this, this, file.labels, bounds);
	}

	/**
	 * Returns a name iterator object to work with map names.
	 * 
	 * @param bounds Only elements in this rectangle will be read
	 */
	public final NameIterator getNames(BoundingBox bounds) {
		return new NameIterator(this, this, file.names, bounds);
	}

	/**
	 * Returns boundaries of this map. The result is computed once and cached.
	 */
	public final BoundingBox getBounds() {
		if (null != bounds) {
			return bounds;
		} else if (this.version == -1 || !fits(file.lines, file.lines.offset + 2, 8)) {
			return bounds = new BoundingBox();
		} else {
			// Four big-endian signed 16-bit values start 2 bytes into the lines section; the high
			// byte keeps its sign and the low byte is masked, so 0xFF 0x38 reads as -200.
			bounds = new BoundingBox(file.lines.data[file.lines.offset + 2] << 8
					| (file.lines.data[file.lines.offset + 3] & 0xFF),
					file.lines.data[file.lines.offset + 4] << 8 | (file.lines.data[file.lines.offset + 5] & 0xFF),
					file.lines.data[file.lines.offset + 6] << 8 | (file.lines.data[file.lines.offset + 7] & 0xFF),
					file.lines.data[file.lines.offset + 8] << 8 | (file.lines.data[file.lines.offset + 9] & 0xFF));

			try {
				LineIterator lines = getLines(bounds);
				BoundingBox a = new BoundingBox(bounds);
				LineRecord r;

				// widen the header bounds by every line's own bounds
				while (null != (r = lines.next())) {
					BoundingBox b = r.bounds;

					// Bottom keeps the larger value and top the smaller one.
					a.bottom = Math.max(a.bottom, b.bottom);
					a.top = Math.min(a.top, b.top);
					a.left = Math.min(a.left, b.left);
					a.right = Math.max(a.right, b.right);
				}

				return bounds = a;
			} catch (Exception e) {
			}
			// If reading lines fails, the header bounds stay cached and are returned.
			return bounds;
		}
	}

	/**
	 * The global parameter of this map.
	 * 
	 * @param value An index of the parameter; starts at 1
	 */
	public static int getShort(int value) {
		// Index 0 or above the count throws; before any header is read the table is null.
		return shortTable[value - 1];
	}

	/**  @return Total parameters count.  */
	public static int getShortCount() {
		return shortTable.length;
	}

	/** Globally visible short table. */
	private static short[] shortTable;

	/** @return Coordinate precision value.  */
	public static int getPrecision() {
		return precision;
	}

	/**  Globally visible coordinate precision. */
	private static int precision = 1;

	/**  Internal look-aside point cache.  */
	private static Point cache = new Point();

	/** Copies cached value to a new object. Returns the copy.  */
	public static Point copyCache() {
		// A copy is returned so callers cannot change the shared cached point.
		return new Point(cache);
	}

	/** Reads the integer at the specified position. No bound checking is made. */
	protected static final int readIntAt(byte[] data, int offset) {
		int a = data[offset];
		if (0 > a) {
			a += 0x100;
		}
		
		int b = data[offset + 1];
		if (0 > b) {
			b += 0x100;
		}

		int c = a + (b << 8);
		a = data[offset + 2];
		if (0 > a) {
										
			a += 0x100;
		}

		c += a << 16;

		// Bytes 0 to 2 are made unsigned, but the top byte stays signed so the sign of the
		// little-endian result comes from it: FF FF FF FF gives 16777215 - 16777216 = -1.
		return c + (data[offset + 3] << 24);
	}

	/** Returns a line type by its index. */
	protected final LineType getLineType(int index) {
		int paletteIndex = file.lineTypes.offset + 4;

		if (this.version != -1 && index >= 0 && file.lineTypes.length >= index
				&& fits(file.lineTypes, paletteIndex + (index << 2), 4)) {
			return new LineType(readIntAt(file.lineTypes.data, paletteIndex + (index << 2)));
		} else {
			throw MapFile.<RuntimeException>rethrow(new Exception("Bad line type index or invalid map data"));
		}
	}

	/** Returns an area type by its index. */
	protected final AreaType getAreaType(int index) {
		ByteSpan bc = null;
		bc = file.areaTypes;
		int ds = 0;

		if (this.version != -1 && index >= 0 && bc.length / 2 >= index
				&& fits(bc, bc.offset + bc.length - 16 - (index * 5 << 4), 8)) {
			int pos = bc.offset + bc.length - 16 - (index * 5 << 4);

			return new AreaType(readIntAt(bc.data, pos), readIntAt(bc.data, pos + 4));
		} else {
			throw MapFile.<RuntimeException>rethrow(new Exception("Bad area type index or invalid map data"));
		}
	}

	/** Returns a label type by its index. */
	protected final LabelType getLabelType(int index) {
		int paletteIndex = file.labelTypes.offset + 4;

		if (this.version != -1 && index >= 0 && file.labelTypes.length / 2 >= index
				&& fits(file.labelTypes, paletteIndex + (index << 3), 8)) {
			// Entries are 8 bytes from offset + 4: index 2 reads ints at offset + 20 and offset +
			// 24.
			return new LabelType(readIntAt(file.labelTypes.data, paletteIndex + (((index << 1)) << 2)),
					readIntAt(file.labelTypes.data, paletteIndex + ((((index << 1)) + 1) << 2)));
		} else {
			throw MapFile.<RuntimeException>rethrow(new Exception("Bad label type index or invalid map data"));
		}
	}

	/** Returns a point type by its index. */
	protected final PointType getPointType(int index) {
		int pos = 0;

		ByteSpan a = file.pointTypes;

		if (this.version != -1 && index >= 0 && a.length / 3 >= index
				&& fits(a, a.offset + 4 + ((index + 1) * 24 << 2), 16)) {
			// Entries are 96 bytes apart: index 0 starts at offset + 100. The int at pos + 8 is
			// skipped.
			pos = a.offset + 4 + ((index + 1) * 24 << 2);
			return new PointType(readIntAt(a.data, pos), readIntAt(a.data, pos + 4), readIntAt(a.data, pos + 8 + 4));
		} else {
			throw MapFile.<RuntimeException>rethrow(new Exception("Bad point type index or invalid map data"));
		}
	}

	protected final NameType getNameType(int index) {
		int pos = 0;
		ByteSpan a = file.nameTypes;

		if (this.version != -1 && index >= 0 && a.length / 4 >= index
				&& fits(a, a.offset + 4 + ((((index + 1) * 5) - 1) * 28), 20)) {
			// Entries are 140 bytes apart: index 0 starts at offset + 116. The int at pos + 12 is
			// skipped.
			pos = a.offset + 4 + ((((index + 1) * 5) - 1) * 28);
			return new NameType(readIntAt(a.data, pos), readIntAt(a.data, pos + 4), readIntAt(a.data, pos + 8),
					readIntAt(a.data, pos + 16));
		} else {
			throw MapFile.<RuntimeException>rethrow(new Exception("Bad name type index or invalid map data"));
		}
	}

	private void readHeader(ByteSpan st) throws java.io.IOException {
		byte[] b = st.data;
		java.io.DataInputStream s = new java.io.DataInputStream(
				new java.io.ByteArrayInputStream(b, st.offset, st.length));
		version = s.readInt();
		revision = s.readInt();

		byte sh = s.readByte();
		// The count is a signed byte, so the table holds at most 127 entries.
		if (sh < 0) {
			throw new java.io.IOException("Invalid parameter table size");
		}
		// These fields are static, so reading any header replaces the table, precision and cached
		// point for every instance.
		shortTable = new short[sh];

		for (int i = 0; i < sh; ++i) {
			shortTable[i] = s.readShort();
		}

		precision = (int) s.readByte();

		cache.moveTo(s.readInt(), s.readInt());

		try {
			s.close();
		} catch (java.io.IOException e) {
		}
	}

	/** Tells whether size bytes at pos lie inside the given section. */
	private static boolean fits(ByteSpan span, int pos, int size) {
		// The range is checked without adding pos and size, so huge values cannot overflow int and
		// pass.
		return span != null && span.data != null && pos >= span.offset && pos >= 0
				&& size <= span.length && pos - span.offset <= span.length - size
				&& pos <= span.data.length - size;
	}

	/** Throws the given exception without declaring it, keeping its type. */
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		// The cast is unchecked, so a checked exception leaves through callers that do not declare
		// it; callers write "throw" so the compiler sees the branch end.
		throw (T) thrown;
	}
}
