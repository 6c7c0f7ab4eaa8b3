package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

public interface MessageHandler {
  // handles a message of the given id whose body has the given length
  boolean handleMessage(DataInputStream stream, int id, int length) throws IOException;
}
