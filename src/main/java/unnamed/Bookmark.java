/*
 * Holds a bookmark's name, key slot and enabled flag, and writes and reads them as a UTF string,
 * an int and a boolean, in that order. Subclasses give the type and may write their own fields
 * after these.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * A named bookmark in a key slot, with a flag and serialization helpers.
 */
public abstract class Bookmark {

	private String name;

	protected int slot;

	private boolean enabledFlag;

	public Bookmark(String name, int slot) {
		this.name = new String(name);
		this.slot = slot;
	}

	public Bookmark() {
	}

	public abstract int getType();

	public final void setEnabled(boolean b) {
		this.enabledFlag = b;
	}

	public final String getName() {
		return this.name;
	}

	public final void setSlot(int slot) {
		this.slot = slot;
	}

	public final int getSlot() {
		return this.slot;
	}

	public void writeTo(DataOutputStream out) throws IOException {
		out.writeUTF(this.name);
		out.writeInt(this.slot);
		out.writeBoolean(this.enabledFlag);
	}

	/**
	 * Reads in the order writeTo wrote. A type int that a subclass such as CameraBookmark writes
	 * first is not read here, so the caller has to read it beforehand.
	 */
	public void readFrom(DataInputStream in) throws IOException {
		this.name = in.readUTF();
		this.slot = in.readInt();
		this.enabledFlag = in.readBoolean();
	}
}
