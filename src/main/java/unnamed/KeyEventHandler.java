package unnamed;

/**
 * The handler receives the key states and the time since the last frame.
 */
public interface KeyEventHandler {
	/**
	 * Process a key event.
	 *
	 * @param keys the key states
	 * @param elapsed the time since the last frame
	 * @return a result code
	 */
	int handleEvent(VirtualKeyCanvas keys, int elapsed);
}
