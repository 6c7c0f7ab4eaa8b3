/*
 * Mutable status record whose fields toString dumps as newline-separated name:value lines.
 */
package unnamed;

public final class StatusInfo {
    public int stage;
    public int reason;
    public Exception exception;
    public int duration;
    public boolean calling;

    public StatusInfo() {
        // -1 marks no stage set; other fields keep Java defaults.
        this.stage = -1;
    }

    public final String toString() {
        return "stage:" + stage + "\nreason:" + reason + "\nduration:" + duration + "\ncalling:" + calling + "\nexception:" + (null != exception ? exception.toString() : "null");
    }
}
