/*
 * Stand-in for the JSR-120 SMS transport, a device service that cannot be had here: MicroEmulator
 * opens "sms://number" through this class.  Each sent text is appended, one line "number|text",
 * to the file named by the system property traffictv.sms (default sent-sms.txt).
 */
package org.microemu.cldc.sms;

import java.io.FileWriter;
import java.io.IOException;

import javax.wireless.messaging.Message;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

import org.microemu.cldc.ClosedConnection;

public class Connection implements ClosedConnection, MessageConnection {
    private String address;

    public javax.microedition.io.Connection open(String name) throws IOException {
        Connection c = new Connection();
        c.address = name;
        return c;
    }

    public Message newMessage(String type) {
        Text m = new Text();
        m.address = address;
        return m;
    }

    public void send(Message message) throws IOException {
        Text m = (Text) message;
        FileWriter out = new FileWriter(System.getProperty("traffictv.sms", "sent-sms.txt"), true);
        try {
            out.write(m.address.substring("sms://".length()) + "|" + m.text + "\n");
        } finally {
            out.close();
        }
    }

    public void close() {
    }

    private static final class Text implements TextMessage {
        String address, text;

        public void setAddress(String a) { address = a; }
        public void setPayloadText(String t) { text = t; }
    }
}
