/* Stand-in for the JSR-120 Wireless Messaging API (SMS), a device API that cannot be had here. */
package javax.wireless.messaging;

/** A message carrying text. */
public interface TextMessage extends Message {
    void setPayloadText(String text);
}
