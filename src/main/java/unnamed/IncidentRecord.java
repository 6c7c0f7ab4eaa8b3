package unnamed;

/**
 * Information on an incident.
 *
 */
public final class IncidentRecord {
	/** The unique id of this incident */
	public String incidentId;
	/** the severity of the incident */
	public byte severity;
	/** the incident's label */
	public String label;

	/** The x offset of this incident */
	public short offsetX;
	/** The y offset of this incident */
	public short offsetY;

	/** Whether or not the incident is selected */
	boolean selected;

	/**
	 * Create a new incident record.
	 *
	 */
	public IncidentRecord() {
		// Take no action
	}

	/**
	 * Create a new incident record.
	 *
	 * @param incidentId the unique id of this incident
	 * @param severity the severity
	 * @param label the label
	 */
	public IncidentRecord(String incidentId, byte severity, String label) {
		this.incidentId = incidentId;
		this.label = label;
		this.severity = severity;
	}
}
