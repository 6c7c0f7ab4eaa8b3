package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreNotFoundException;

/**
 * An abstract class that supports serialization of custom data sets to Record
 * Store on the device. Subclasses implement <code>reset()</code> to set the
 * default state, <code>writeState()</code> to write it and
 * <code>readState()</code> to read it back. The data is kept in the first
 * record of the store.
 * 
 */
public abstract class RecordStorable {
    /**
     * Creates the object with the record store name "a" (at most the last 32
     * characters are used) and resets its state.
     */
    public RecordStorable() {
        String s = "a";
        // member variables
        int len;
        if ((len = s.length()) > 32) {
            storeName = s.substring(len - 32);
        } else {
            this.storeName = s;
        }

        // call reset on the object
        reset();
    }

    // =========================================================================
    // * interface methods *
    // =========================================================================

    /**
     * Saves the state of this object to Record Store.
     * 
     * @throws ValidationException
     *             Thrown if an error occurs during the save operation.
     */
    public final void save() throws ValidationException {
        // variables
        RecordStore rs = null;
        DataOutputStream dataOut = null;

        try {
            // open the store
            rs = RecordStore.openRecordStore(this.storeName, true);

            // create the output stream
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            dataOut = new DataOutputStream(baos);

            // write the specific data set
            writeState(dataOut);

            // save the record
            byte[] bulk = baos.toByteArray();
            if (rs.getNextRecordID() == 1) {
                rs.addRecord(bulk, 0, bulk.length);
            } else {
                rs.setRecord(1, bulk, 0, bulk.length);
            }
        }

        catch (Exception e) {
            throw new ValidationException(e.getMessage());

        } finally {
            // close the DataOutputStream
            try {
                if (dataOut != null) {
                    dataOut.close();
                }
            } catch (Exception e) {
                throw new ValidationException(e.getMessage());
            }

            // close record store
            try {
                if (rs != null) {
                    rs.closeRecordStore();
                }
            } catch (Exception e) {
                throw new ValidationException(e.getMessage());
            }
        }
    }

    /**
     * Restores the state of this object from Record Store.
     * 
     * @throws ValidationException
     *             Thrown if an error occurs during the load operation.
     */
    public final void load() throws ValidationException {
        // variables
        RecordStore rs = null;
        DataInputStream dataIn = null;

        try {
            // open the store
            rs = RecordStore.openRecordStore(this.storeName, false);

            // read in the data
            byte[] bulk = rs.getRecord(1);

            // create the input stream
            ByteArrayInputStream bais = new ByteArrayInputStream(bulk);
            dataIn = new DataInputStream(bais);

            // read in the data
            readState(dataIn);
        }

        catch (RecordStoreNotFoundException e) {
            // data not found, default reset
            reset();
        }

        catch (Exception e) {
            throw new ValidationException(e.getMessage());
        }

        finally {
            // close the DataInputStream
            try {
                if (dataIn != null) {
                    dataIn.close();
                }
            } catch (Exception e) {
                throw new ValidationException(e.getMessage());
            }

            // close record store
            try {
                if (rs != null) {
                    rs.closeRecordStore();
                }
            } catch (Exception e) {
                throw new ValidationException(e.getMessage());
            }
        }
    }

    // =========================================================================
    // * abstract methods *
    // =========================================================================

    /**
     * Resets object state back to its defaults.
     */
    public abstract void reset();

    /**
     * Writes object state to the given stream.
     */
    public abstract void writeState(DataOutputStream output) throws IOException;

    /**
     * Restores object state from the given stream.
     */
    public abstract void readState(DataInputStream input) throws IOException;

    // =========================================================================
    // * member variables *
    // =========================================================================

    /**
     * Name of the record store to use.
     */
    private String storeName;
}
