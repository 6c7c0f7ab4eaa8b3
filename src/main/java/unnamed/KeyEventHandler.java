package unnamed;

public interface KeyEventHandler {
	/**
	 * Process a key event.
	 *
	 * @param event the key event
	 * @param action the action performed
	 * @return a result code
	 */
	int handleEvent(VirtualKeyCanvas event, int action);
}
