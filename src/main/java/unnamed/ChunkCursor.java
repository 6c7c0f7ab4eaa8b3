package unnamed;

/**
 * Sequential access to polyline chunks.
 */
public final class ChunkCursor
{
	private MapFile store;
	/**
	 * The data which the cursor accesses.
	 */
	byte[] data;
	RecordFilter cache;
	/**
	 * This is the current offset in the data.
	 */
	int offset;
		
	public ChunkCursor(MapFile store, byte[] bytes)
	{
		this.store = store;
		data = bytes;
		offset = 0;
		cache = new RecordFilter();
	}
	
	/**
	 * Read the stroke type with which this chunk should be drawn.
	 * 
	 * @return stroke type
	 */
	public final int readType()
	{
		return currentEntry().column;
	}
	
	/**
	 * Gets the line style of the current polyline.
	 * @return
	 */
	public final Point2 currentEntry()
	{
		return store.getRouteType(data[offset]);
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
		final int segmentSize = data[offset + 9] << 8 | (data[offset + 10] & 0xff);
		return new PolylineDecoder(data, segmentSize,
			(data[offset + 11] << 8) | (data[offset + 12] & 0xff), offset + 15,
			(data[offset + 13] << 8) | (data[offset + 14] & 0xff));
	}
}
