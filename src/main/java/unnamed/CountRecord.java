package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * A stored record of type 1 holding three values.
 *
 */
public final class CountRecord extends PersistentSetting {
	private int valueB;
	private int valueC;
	private int valueD;

	/**
	 * Create a new record from the given item and label.
	 *
	 * @param locationLabel the record's label
	 * @param incidentCategory the item to take the values from
	 * @param read passed on to the base record
	 */
	public CountRecord(String locationLabel,
			ItemInfo incidentCategory, int read) {
		super(locationLabel, read);
		valueB = incidentCategory.getId();
		valueC = incidentCategory.getHeight();
		valueD = incidentCategory.getFlags();
	}

	/**
	 * Create a new record from the given values and label.
	 *
	 * @param locationLabel the record's label
	 * @param b the first value
	 * @param c the second value
	 * @param d the third value
	 * @param read passed on to the base record
	 */
	public CountRecord(String locationLabel,
			int b, int c, int d, int read) {
		super(locationLabel, read);
		valueB = b;
		valueC = c;
		valueD = d;
	}

	/**
	 * Create a new empty record.
	 */
	public CountRecord() {
		// Take no action
	}

	/**
	 * @see PersistentSetting#getType()
	 */
	public int getType() {
		return 1;
	}

	public int getValueB() {
		return valueB;
	}

	public int getValueC() {
		return valueC;
	}

	public int getValueD() {
		return valueD;
	}

	/**
	 * @see PersistentSetting#writeTo(DataOutputStream)
	 */
	public void writeTo(final DataOutputStream output) throws IOException {
		// Write the record type
		output.writeInt(1);

		// Write the base attributes
		super.writeTo(output);

		output.writeInt(valueB);
		output.writeInt(valueC);
		output.writeInt(valueD);
	}

	/**
	 * @see PersistentSetting#readFrom(DataInputStream)
	 */
	public void readFrom(final DataInputStream input) throws IOException {
		// Read the base attributes
		super.readFrom(input);

		valueB = input.readInt();
		valueC = input.readInt();
		valueD = input.readInt();
	}
}
