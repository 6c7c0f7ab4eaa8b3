package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Bookmark of type 1: a camera, its id, frame number and refresh time.
 *
 */
public final class CameraBookmark extends Bookmark {
	private int cameraId;
	private int frameNo;
	private int refreshSeconds;

	/**
	 * Create a new record from the given item and label.
	 *
	 * @param name the bookmark's name
	 * @param camera the camera list item to take the values from
	 * @param slot passed on to the base record
	 */
	public CameraBookmark(String name,
			ItemInfo camera, int slot) {
		super(name, slot);
		cameraId = camera.getId();
		frameNo = camera.getHeight();
		refreshSeconds = camera.getFlags();
	}

	/**
	 * Create a new record from the given values and label.
	 *
	 * @param name the bookmark's name
	 * @param cameraId the camera's id
	 * @param frameNo the camera's frame number
	 * @param refreshSeconds the camera's refresh time
	 * @param slot passed on to the base record
	 */
	public CameraBookmark(String name,
			int cameraId, int frameNo, int refreshSeconds, int slot) {
		super(name, slot);
		this.cameraId = cameraId;
		this.frameNo = frameNo;
		this.refreshSeconds = refreshSeconds;
	}

	/**
	 * Create a new empty record.
	 */
	public CameraBookmark() {
		// Take no action
	}

	/**
	 * @see Bookmark#getType()
	 */
	public int getType() {
		return 1;
	}

	public int getCameraId() {
		return cameraId;
	}

	public int getFrameNo() {
		return frameNo;
	}

	public int getRefreshSeconds() {
		return refreshSeconds;
	}

	/**
	 * @see Bookmark#writeTo(DataOutputStream)
	 */
	public void writeTo(final DataOutputStream output) throws IOException {
		// Write the record type
		output.writeInt(1);

		// Write the base attributes
		super.writeTo(output);

		// These are written after the base fields as id, frame number, refresh time. readFrom
		// reads them in the same order.
		output.writeInt(cameraId);
		output.writeInt(frameNo);
		output.writeInt(refreshSeconds);
	}

	/**
	 * @see Bookmark#readFrom(DataInputStream)
	 */
	public void readFrom(final DataInputStream input) throws IOException {
		// Read the base attributes
		super.readFrom(input);

		cameraId = input.readInt();
		frameNo = input.readInt();
		refreshSeconds = input.readInt();
	}
}
