/*
 * Builds a text message from the stored destination and payload and sends it on the given
 * connection when run is called. The constructor only stores its arguments. The callback gets the
 * same markExit call on success or failure.
 */
package unnamed;

import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

/**
 * Runnable that sends a text message over a MessageConnection and then
 * notifies the callback, whether sending succeeded or not.
 * 
 */
public final class SmsSender implements Runnable {
    private final MessageConnection connection;
    private final String address;
    private final String payload;
    private final LinkPrompt callback;

    public SmsSender(MessageConnection connection, String destination, String text, LinkPrompt messagePrompt) {
        this.connection = connection;
        this.address = destination;
        this.payload = text;
        this.callback = messagePrompt;
    }

    public final void run() {
        try {
            TextMessage message = (TextMessage) connection.newMessage("text");

            // A null address skips setAddress, so the message keeps whatever address newMessage
            // gave it.
            if (address != null) {
                message.setAddress(address);
            }

            message.setPayloadText(payload);
            connection.send(message);

            if (callback != null) {
                callback.markExit();
            }
        } catch (Exception error) {
            // Any exception from the cast, newMessage, setAddress or send lands here, so the
            // callback cannot tell a failed send from a sent one.
            if (callback != null) {
                callback.markExit();
            }
        }
    }
}
