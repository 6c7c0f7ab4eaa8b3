/* Stand-in for the JSR-120 Wireless Messaging API (SMS), a device API that cannot be had here. */
package javax.wireless.messaging;

import java.io.IOException;

/** A connection that makes and sends messages. */
public interface MessageConnection extends javax.microedition.io.Connection {
    Message newMessage(String type);

    /**
     * JSR-120 also declares receive(); this stub has no way to receive.
     */
    void send(Message message) throws IOException;
}
