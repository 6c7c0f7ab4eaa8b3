package unnamed;

/**
 * Receives a ColorScheme as a result through onResult.
 */
public interface ResultCallback {
	/**
	 * Process a result.
	 *
	 */
	void onResult(ColorScheme result);
}
