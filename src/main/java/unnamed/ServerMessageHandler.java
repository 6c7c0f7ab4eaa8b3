package unnamed;

import java.io.DataInputStream;

/**
 * Handles messages of type 8 from the server.
 */
public final class ServerMessageHandler implements MessageHandler {
	public ServerMessageHandler() {
		RequestManager.getInstance().addListener(8, this);
	}

	/**
	 * @see MessageHandler#handleMessage(java.io.DataInputStream, int, int)
	 */
	public boolean handleMessage(DataInputStream input, int command, int size) {
		new MessageProcessor(this, input).show();
		return true;
	}
}
