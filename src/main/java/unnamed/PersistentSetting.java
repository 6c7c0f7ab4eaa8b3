package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * A named persistent setting with a numeric value, a flag and
 * serialization helpers.
 */
public abstract class PersistentSetting {

	private String label;

	protected int numericValue;

	private boolean enabledFlag;

	public PersistentSetting(String label, int numericValue) {
		this.label = new String(label);
		this.numericValue = numericValue;
	}

	public PersistentSetting() {
	}

	public abstract int getType();

	public final void setEnabled(boolean b) {
		this.enabledFlag = b;
	}

	public final String getName() {
		return this.label;
	}

	public final void setValue(int i) {
		this.numericValue = i;
	}

	public final int getValue() {
		return this.numericValue;
	}

	public void writeTo(DataOutputStream out) throws IOException {
		out.writeUTF(this.label);
		out.writeInt(this.numericValue);
		out.writeBoolean(this.enabledFlag);
	}

	public void readFrom(DataInputStream in) throws IOException {
		this.label = in.readUTF();
		this.numericValue = in.readInt();
		this.enabledFlag = in.readBoolean();
	}
}
