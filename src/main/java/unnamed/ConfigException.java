/*
 * Checked exception carrying only a message, passed straight to Exception.
 */
package unnamed;

public final class ConfigException extends Exception {
	public ConfigException(final String message) {
		super(message);
	}
}
