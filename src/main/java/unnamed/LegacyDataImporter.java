package unnamed;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Vector;

import javax.microedition.rms.InvalidRecordIDException;
import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreNotFoundException;

/**
 * Importer for data saved by previous versions of the application. Once data
 * import is once decided on (one way or another), the importer will mark the
 * respective data structure to prevent the user from being asked in the future.
 */
public final class LegacyDataImporter implements DialogListener {

    /** References to the parts of the data model containing data to import. */
    private AppSaveData model;

    /** Array of slot indices to use when importing. */
    private int[] freeSlots;

    /** Current action of the importer. */
    private byte state;

    /**
     * Initialize the importer.
     *
     * @param  model  data model used by the application
     */
    public LegacyDataImporter(AppSaveData model) {
        this.model = model;
        // The done flag keeps the user from being asked again. With no legacy stores, the data is
        // marked handled at once.
        if (!isLegacyDataHandled()) {
            if (hasLegacyData()) {
                // State 0 is set before the dialog is shown, so its answer is handled by case 0.
                state = 0;
                new AlertDialog("Import data from a previous installation?",
                        (byte) 6, Colors.styleSelected,
                        Colors.styleWhite, this, 300).show();
            } else {
                discardLegacyStores();
            }
        }
    }

    /** {@inheritDoc} */
    public void onDialogShown(AlertDialog sender) {
    }

    /** {@inheritDoc} */
    public void onDialogResult(AlertDialog sender, byte result) {
        String message;
        switch (state) {
        case 0:
            if (2 == result) {
                StringBuffer foundData;
                // The prefix length is kept to tell afterwards whether any data name was appended.
                int previousLength = (foundData = new StringBuffer(
                        "Imported the following data: ")).length();
                if (importBookmarks()) {
                    foundData.append("bookmarks, ");
                }
                if (importSettings()) {
                    foundData.append("settings, ");
                }
                if (importThemes()) {
                    foundData.append("themes, ");
                }
                // Version control and registration are imported silently. Their results never
                // change the message.
                importVersionControl();
                importRegistration();
                if (previousLength != foundData.length()) {
                    // The trailing ", " becomes a full stop. For example, "...: bookmarks, themes,
                    // " becomes "...: bookmarks, themes.".
                    foundData.setLength(foundData.length() - 2);
                    foundData.append('.');
                    message = foundData.toString();
                } else {
                    message = "Was unable to import data from a previous "
                            + "installation due to errors in the data.";
                }
                // State 1 means closing the result dialog discards the legacy stores.
                state = 1;
                new AlertDialog(message, (byte) 1,
                        Colors.styleSelected, Colors.styleWhite, this,
                        300).show();
            } else {
                // Declining also discards the stores and sets done, so the question is not asked
                // again.
                discardLegacyStores();
            }
            break;

        case 1:
            discardLegacyStores();
            break;

        default:
            break;
        }
    }

    /**
     * Returns whether the importer should not import any legacy data. If the
     * user opted to not import data, none of the member methods must be invoked
     * in order to prevent the user from being asked to import the data again in
     * the future.
     *
     * @return  a boolean indicating whether the importer should not import
     *          legacy data
     */
    public boolean isLegacyDataHandled() {
        return model.progress.done;
    }

    /**
     * Delete the legacy record stores.
     */
    private void discardLegacyStores() {
        // Stores are deleted by name prefix, so "bookmarks" also covers "bookmarks2" and chunk
        // stores such as "bookmarks1". Matched entries are nulled so each store is deleted at most
        // once. This list also includes "map", which hasLegacyData does not look for.
        String[] stores = RecordStore.listRecordStores();
        if (null != stores) {
            String legacyValue;
            Vector allLegacyStores;
            (allLegacyStores = new Vector()).addElement("bookmarks");
            allLegacyStores.addElement("bookmarks2");
            allLegacyStores.addElement("Registration");
            allLegacyStores.addElement("map");
            allLegacyStores.addElement("TTV3settings");
            allLegacyStores.addElement("versioncontrol");
            allLegacyStores.addElement("colorschemas");
            Enumeration iter = allLegacyStores.elements();
            while (iter.hasMoreElements()) {
                legacyValue = (String) iter.nextElement();
                for (int i = 0; i < stores.length; i++) {
                    if (null != stores[i] && stores[i].startsWith(legacyValue)) {
                        deleteStore(stores[i]);
                        stores[i] = null;
                    }
                }
            }
        }
        // Done is set even when some deletions failed. A ValidationException from save is ignored,
        // so the flag may not be persisted.
        try {
            model.progress.done = true;
            model.save();
        } catch (ValidationException ioe) {}
    }

    /**
     * Import bookmarks.
     *
     * @return  a boolean indicating whether the bookmarks were properly imported
     */
    private boolean importBookmarks() {
        // This works on a copy of the slot ids; a taken slot is overwritten with -1.
        freeSlots = new int[MapController.slotIds.length];
        System.arraycopy(MapController.slotIds, 0, freeSlots, 0, freeSlots.length);
        boolean useFileIDs;
        DataInputStream in = null;
        try {
            // "bookmarks2" is preferred because its records carry slot codes. Records from the
            // older "bookmarks" store all get slot -1 and are assigned slots later.
            if (null == (in = openRecordStream("bookmarks2"))) {
                if (null == (in = openRecordStream("bookmarks"))) {
                    return false;
                }
                useFileIDs = false;
            } else {
                useFileIDs = true;
            }
            BookmarkStore store = BookmarkStore.getInstance();
            Bookmark bookmark;
            Vector importedBookmarks = new Vector();
            // Records are read until the in-memory stream is used up.
            while (0 < in.available()) {
                boolean enabled = in.readBoolean();
                String type = in.readUTF();
                // Type names must match exactly. An unknown type throws, and the whole import
                // fails. Nothing is stored because store.put only runs after this loop.
                if (type.equals("traffic_i.bookmark.MapBookmark")) {
                    String name = in.readUTF();
                    int id = readBookmarkSlot(useFileIDs, in);
                    short x = in.readShort();
                    short y = in.readShort();
                    int zoom = in.readInt();
                    bookmark = new MapBookmark(name, zoom,
                            new Point(x, y), id);
                } else if (type.equals("traffic_i.bookmark.CameraBookmark")) {
                    String name = in.readUTF();
                    int id = readBookmarkSlot(useFileIDs, in);
                    String fileName = in.readUTF();
                    byte flags = in.readByte();
                    short scrollX = in.readShort();
                    short scrollY = in.readShort();
                    String caption = in.readUTF();
                    int cameraId = in.readInt();
                    int zoom = in.readInt();
                    int trafficVersion = in.readInt();
                    boolean showMessages = in.readBoolean();
                    // Flags and the traffic version are combined into one value with a bitwise OR.
                    ItemInfo data = new ItemInfo(cameraId, caption,
                            flags | trafficVersion, zoom, showMessages,
                            new Point(scrollX, scrollY));
                    bookmark = new CameraBookmark(name, data, id);
                } else {
                    throw new IOException(type);
                }
                bookmark.setEnabled(enabled);
                importedBookmarks.addElement(bookmark);
                // Releasing slot -1 does nothing.
                releaseSlot(bookmark.getSlot());
            }
            // Slotless bookmarks are assigned only after every file slot has been reserved, so
            // file slots take precedence.
            for (int i = 0; i < importedBookmarks.size(); i++) {
                if ((bookmark = (Bookmark) importedBookmarks.elementAt(i))
                        .getSlot() == -1) {
                    bookmark.setSlot(nextFreeSlot());
                    releaseSlot(bookmark.getSlot());
                }
            }
            Enumeration iter = importedBookmarks.elements();
            while (iter.hasMoreElements()) {
                // A bookmark still at -1 means no slot was free, so it is dropped.
                if ((bookmark =
                        (Bookmark) iter.nextElement()).getSlot()
                        != -1) {
                    store.put(bookmark);
                }
            }
        } catch (Exception e) {
            return false;
        } finally {
            closeQuietly(in);
        }
        return true;
    }

    /**
     * Returns the next free bookmark identifier.
     *
     * @return  the next free bookmark identifier, or -1 if no free bookmark
     *          slot could be found
     */
    private int nextFreeSlot() {
        int id = -1;
        // Returns the first free id in slot-id order.
        for (int i = 0; i < freeSlots.length && id == -1; i++) {
            if (freeSlots[i] != -1) {
                id = freeSlots[i];
            }
        }
        return id;
    }

    /**
     * Remove a bookmark identifier from the free slots, as it is now in use.
     *
     * @param  id  a bookmark identifier that is taken
     */
    private void releaseSlot(int id) {
        // Only the first matching entry is cleared.
        for (int i = 0; i < freeSlots.length && id != -1; i++) {
            if (freeSlots[i] == id) {
                freeSlots[i] = -1;
                id = -1;
            }
        }
    }

    /**
     * Read a bookmark identifier.
     *
     * @param  useFileIDs  whether the stream contains slot identifiers
     * @param  in          stream from which the identifier is read
     * @return             the bookmark identifier, or -1 if an identifier
     *                     is missing
     * @throws IOException if the identifier cannot be read
     */
    private static int readBookmarkSlot(boolean useFileIDs, DataInputStream in)
            throws IOException {
        int id = -1;
        if (useFileIDs) {
            char slotCode = in.readChar();
            // The codes '0' to '9' index slotIds, so '3' gives slotIds[3]. Any other character
            // gives -1.
            id = ('0' <= slotCode && slotCode <= '9')
                    ? MapController.slotIds[slotCode - '0'] : -1;
        }
        return id;
    }

    /**
     * Import settings.
     *
     * @return  a boolean indicating whether the settings were properly imported
     */
    private boolean importSettings() {
        DataInputStream in = null;
        try {
            if (null == (in = openRecordStream("TTV3settings"))) {
                return false;
            }
            // The leading long is skipped.
            in.readLong();
            boolean gpsTracking = in.readBoolean();
            int version = in.readInt();
            int interval = 0;
            // Only version 2 records hold an interval value x, which is mapped to fixed steps: x
            // of 0 gives 1, 3 gives 300000, 7 gives 600000, 12 gives 900000, and 20 gives 1800000.
            if (2 == version) {
                int x = in.readInt();
                interval = (x < 1) ? 1 : ((x <= 5) ? 300000 : ((x <= 10) ? 600000 :
                        ((x <= 15) ? 900000 : 1800000)));
            }
            int autoRefresh = in.readInt();
            // Values other than 0 or 1 fall back: autoRefresh to 1, style to 0.
            autoRefresh = ((0 != autoRefresh) && (1 != autoRefresh)) ? 1 : autoRefresh;
            int style = in.readInt();
            style = ((0 != style) && (1 != style)) ? 0 : style;
            boolean alerts;
            // The trailing fields are optional in shorter records. Defaults are alerts true, key
            // "", and legend 0.
            try {
                alerts = in.readBoolean();
            } catch (IOException ioe) {
                alerts = true;
            }
            String key;
            try {
                key = in.readUTF();
            } catch (IOException ioe) {
                key = "";
            }
            int legend;
            try {
                legend = in.readInt();
            } catch (IOException ioe) {
                legend = 0;
            }
            model.options.autoRefresh = 1 == autoRefresh;
            // Version 1 forces 1. Versions other than 1 and 2 leave the interval at 0.
            model.options.refreshInterval = (1 == version) ?
                    1 : interval;
            model.options.hideLabels = 0 == style;
            model.options.gpsTracking = gpsTracking;
            // The option is true when the stored legend is 0.
            model.options.legend = 0 == legend;
            model.options.alerts = alerts;
            // The model changes only after every required read has succeeded, so a failed read
            // leaves the options untouched.
            model.profile.licenseKey = key;
        } catch (Exception e) {
            return false;
        } finally {
            closeQuietly(in);
        }
        return true;
    }

    /**
     * Import the color theme.
     * 
     * @return  a boolean indicating whether a theme was imported and selected
     */
    private static boolean importThemes() {
        DataInputStream inputStream = null;
        boolean changed = false;
        try {
            if (null == (inputStream = openRecordStream("colorschemas"))) {
                return false;
            }
            inputStream.readInt();
            // The stored value minus one is compared with theme keys. A stored 1 gives 0, which
            // selects nothing. The method returns true only if a theme was selected.
            int getChecked = inputStream.readInt() - 1;
            ColorSchemeStore store = ColorSchemeStore.getInstance();
            if (0 != getChecked) {
                for (int i = 0; i < store.count(); i++) {
                    if (getChecked == store.get(i).getKey()) {
                        store.select(i);
                        changed = true;
                        break;
                    }
                }
            }
        } catch (Exception e) {
            return false;
        } finally {
            closeQuietly(inputStream);
        }
        return changed;
    }

    /**
     * Import version control information.
     * 
     * @return  a boolean indicating whether the version control was properly imported
     */
    private boolean importVersionControl() {
        try {
            byte[] rawData;
            if (null == (rawData = readRecordStore("versioncontrol"))) {
                return false;
            }
            // The raw bytes are kept as they are, without parsing.
            model.cache.data = rawData;
        } catch (Exception e) {
            return false;
        }
        return true;
    }

    /**
     * Import registration information.
     * 
     * @return  a boolean indicating whether the registration information was properly imported
     */
    private boolean importRegistration() {
        DataInputStream in = null;
        try {
            if (null == (in = openRecordStream("Registration"))) {
                return false;
            }
            String shortName = in.readUTF();
            String serviceUrl = in.readUTF();
            int key = in.readInt();
            int lastStatus = in.readInt();
            model.profile.productId = key;
            model.profile.lastStatus = lastStatus;
            model.profile.serviceUrl = serviceUrl;
            model.profile.title = shortName;
        } catch (Exception e) {
            return false;
        } finally {
            closeQuietly(in);
        }
        return true;
    }

    /**
     * Open a legacy record store for reading.
     * 
     * @param  name  name of the record store to open
     * @return       {@code DataInputStream} for reading, or {@code null} if
     *               the store is missing or empty
     */
    private static DataInputStream openRecordStream(String name) {
        byte[] data = readRecordStore(name);
        // An empty store is treated the same as a missing one.
        return (null != data && 0 != data.length) ? new DataInputStream(
            new ByteArrayInputStream(data)) : null;
    }

    /**
     * Close a stream as quietly as possible.
     *
     * @param  in  stream to close
     */
    private static void closeQuietly(InputStream in) {
        if (null != in) {
            try {
                in.close();
            } catch (IOException ioe) {}
        }
    }

    /**
     * Returns whether the persistent store contains legacy data.
     *
     * @return  a boolean indicating whether the persistent store contains
     *          legacy data
     */
    private boolean hasLegacyData() {
        String[] stores = RecordStore.listRecordStores();
        if (null != stores) {
            String value;
            Vector allLegacyStores;
            (allLegacyStores = new Vector()).addElement("bookmarks");
            allLegacyStores.addElement("bookmarks2");
            allLegacyStores.addElement("Registration");
            allLegacyStores.addElement("TTV3settings");
            allLegacyStores.addElement("versioncontrol");
            allLegacyStores.addElement("colorschemas");
            Enumeration iter = allLegacyStores.elements();
            while (iter.hasMoreElements()) {
                value = (String) iter.nextElement();
                for (int i = 0; i < stores.length; i++) {
                    if (stores[i].startsWith(value)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Deletes the specified store.
     *
     * @param  store  name of the record store to delete
     */
    private static void deleteStore(String store) {
        try {
            // A failed deletion is ignored.
            RecordStore.deleteRecordStore(store);
        } catch (RecordStoreException e) {
        }
    }

    /**
     * Open a legacy record store and return the serialized data.
     * 
     * @param  store  name of the legacy record store
     * @return        serialized data stored in the store, or {@code null}
     *                if it cannot be read
     */
    private static final byte[] readRecordStore(String store) {
        int offset;
        byte[] b;
        try {
            int nRecordId;
            offset = 0;
            String items[];
            if (null == (items = RecordStore.listRecordStores())) {
                throw new RecordStoreNotFoundException();
            }
            // The buffer is sized from every store whose name starts with the given name.
            b = new byte[sizeOfStores(items, store)];
            // stores are named store, store1, store2, ... until one is missing
            for (int z = 0; -1 != z; z++) {
                try {
                    RecordStore rs = RecordStore.openRecordStore((0 == z) ? store :
                            store + String.valueOf(z), false);
                    try {
                        RecordEnumeration r = rs.enumerateRecords(null, null, true);
                        try {
                            // nextRecordId throws InvalidRecordIDException once the records run
                            // out, which ends this loop.
                            while (true) {
                                nRecordId = r.nextRecordId();
                                rs.getRecord(nRecordId, b, offset);
                                offset += rs.getRecordSize(nRecordId);
                            }
                        } catch (InvalidRecordIDException e) {
                            r.destroy();
                            rs.closeRecordStore();
                        } catch (RecordStoreException e) {
                            r.destroy();
                            throw e;
                        }
                    } catch (RecordStoreException e) {
                        rs.closeRecordStore();
                        throw e;
                    }
                } catch (RecordStoreNotFoundException rsnfe) {
                    // A missing base store fails the whole read; a missing numbered chunk just
                    // ends the chain.
                    if (0 == z) {
                        throw new RecordStoreNotFoundException();
                    } else {
                        z = -2;
                    }
                }
            }
        } catch (RecordStoreException rse) {
            // Any record store error gives null, which callers treat as a missing store.
            b = null;
        }
        return b;
    }

    /**
     * Returns the amount of data to be read from a reocrdstore.
     *
     * @param   storeNames  list of existing stores (names)
     * @param   store       name of the legacy store
     * @return  the amount of data to read from the stores
     * @throws  RecordStoreException if no store is found or a store cannot be read
     */
    private static final int sizeOfStores(String[] storeNames, String store)
            throws RecordStoreException {
        boolean foundRS = false;
        int offset = 0;
        int i;
        for (i = 0; i < storeNames.length; i++) {
            // Names match by prefix, the same way chunk stores are named.
            if (storeNames[i].startsWith(store)) {
                RecordStore rs = RecordStore.openRecordStore(storeNames[i], false);
                try {
                    RecordEnumeration r = rs.enumerateRecords(null, null, true);
                    try {
                        while (true) {
                            offset += rs.getRecordSize(r.nextRecordId());
                        }
                    } catch (InvalidRecordIDException e) {
                        r.destroy();
                        rs.closeRecordStore();
                        foundRS = true;
                    } catch (RecordStoreException e) {
                        r.destroy();
                        throw e;
                    }
                } catch (RecordStoreException e) {
                    rs.closeRecordStore();
                    throw e;
                }
            }
        }
        // If no name matches at all, the store is reported as not found.
        if (!foundRS) {
            throw new RecordStoreNotFoundException();
        }
        return offset;
    }

}
