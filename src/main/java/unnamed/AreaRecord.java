package unnamed;

/**
 * Sequential access to polyline chunks.
 */
public final class AreaRecord
{
	private MapFile file;
	/**
	 * The data which the cursor accesses.
	 */
	byte[] data;
	BoundingBox bounds;
	/**
	 * This is the current offset in the data.
	 */
	int offset;
		
	public AreaRecord(MapFile file, byte[] bytes)
	{
		this.file = file;
		data = bytes;
		offset = 0;
		bounds = new BoundingBox();
	}
	
	/**
	 * Read the stroke type with which this chunk should be drawn.
	 * 
	 * @return stroke type
	 */
	public final int readType()
	{
		// This is the column of the record's area type.
		return getType().column;
	}
	
	/**
	 * Gets the line style of the current polyline.
	 * @return
	 */
	public final AreaType getType()
	{
		// The type index is the signed byte at the start of the record, so values above 127 arrive
		// negative.
		return file.getAreaType(data[offset]);
	}
	
	/**
	 * Reads the polyline data the cursor currently points at.
	 * 
	 * @return
	 */
	public final PolylineDecoder readChunk()
	{
		return decode(data, offset);
	}

	/** Decodes the polyline record at the offset: start point, count and deltas. */
	static PolylineDecoder decode(byte[] data, int offset)
	{
		// Bytes 9-10 and 11-12 are read as signed 16-bit values and bytes 13-14 as the count. The
		// deltas start after the 15-byte header.
		final int segmentSize = data[offset + 9] << 8 | (data[offset + 10] & 0xff);
		return new PolylineDecoder(data, segmentSize,
			(data[offset + 11] << 8) | (data[offset + 12] & 0xff), offset + 15,
			(data[offset + 13] << 8) | (data[offset + 14] & 0xff));
	}
}
