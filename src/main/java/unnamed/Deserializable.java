package unnamed;

import java.io.DataInput;
import java.io.IOException;

/** A response target that reads itself from the HTTP body. */
public interface Deserializable {
    void readFrom(DataInput in) throws IOException;
}
