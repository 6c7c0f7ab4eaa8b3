/* Stand-in for the JSR-120 Wireless Messaging API (SMS), a device API that cannot be had here. */
package javax.wireless.messaging;

/** A message with a destination address. */
public interface Message {
    void setAddress(String address);
}
