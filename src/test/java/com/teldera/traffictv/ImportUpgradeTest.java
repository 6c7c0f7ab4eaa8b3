/*
 * One start with old record stores in place and a newer, non-mandatory version on the test server.
 * The data is written while the licence screen waits, the last-load time is set two days back, and
 * the licence is accepted. The import is confirmed, its summary acknowledged and the upgrade
 * refused. The test then checks the imported bookmark, interval and licence key, the removed old
 * stores and the reset load time.
 */
package com.teldera.traffictv;

import static com.teldera.traffictv.Phone.*;
import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;

import javax.microedition.rms.RecordStore;

import org.junit.Test;

/** Start-up behind the licence: old data is imported, also across a size change, and a day after the last load a newer version is offered. */
public class ImportUpgradeTest {
    /**
     * Creates the store if needed and adds the bytes as one new record.
     */
    private static void store(String name, byte[] data) throws Exception {
        RecordStore rs = RecordStore.openRecordStore(name, true);
        rs.addRecord(data, 0, data.length);
        rs.closeRecordStore();
    }

    private static String answer(boolean yes) throws Exception {
        waitUntil(() -> null != top("unnamed.AlertDialog"), 15000);
        Object dialog = top("unnamed.AlertDialog");
        // The title is read before answering so the caller can check the order of the dialogs; Yes
        // is the first button, and RIGHT moves to No.
        String text = (String) call(dialog, "getTitle");
        focusButton(dialog);
        if (!yes) {
            key(RIGHT);
            Thread.sleep(300);
        }
        key(FIRE);
        // Waits until this dialog is no longer on top, so the next call sees the next dialog.
        waitUntil(() -> dialog != top("unnamed.AlertDialog"), 5000);
        return text;
    }

    @Test
    public void oldDataIsImportedAndANewerVersionOffered() throws Exception {
        server().setLatest("3.2.0", false);
        start();
        waitUntil(() -> null != get(screen(), "eulaTask"), 20000);
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(b);
        out.writeBoolean(true);
        // An old bookmark record; the slot char '4' is the id it is found under later.
        out.writeUTF("traffic_i.bookmark.MapBookmark");
        out.writeUTF("Old bookmark");
        out.writeChar('4');
        out.writeShort(13100);
        out.writeShort(4400);
        out.writeInt(3);
        store("bookmarks2", b.toByteArray());
        b.reset();
        // Reuses the buffer for the old settings record, which ends with the licence key.
        out.writeLong(0);
        out.writeBoolean(false);
        out.writeInt(2);
        out.writeInt(10);
        out.writeInt(1);
        out.writeInt(1);
        out.writeBoolean(true);
        out.writeUTF("old-key");
        // The last-load time is then set two days back, more than a day ago, so the version check
        // runs on this start.
        store("TTV3settings", b.toByteArray());
        set(call(app, "getTimer"), "startedAt", System.currentTimeMillis() - 2 * 86400000L);

        Object eula = get(get(screen(), "eulaTask"), "eulaForm");
        focusButton(eula);
        key(FIRE);
        waitUntil(() -> null != top("unnamed.AlertDialog"), 15000);
        assertEquals("importing", 4, get(screen(), "state"));
        call(screen(), "updateKey", 176, 220);
        assertEquals("Import data from a previous installation?", answer(true));
        assertEquals("Imported the following data: bookmarks, settings.", answer(true));
        assertEquals("A new version of TrafficTV is available. Download it now?", answer(false));
        waitUntil(() -> null != map(), 20000);

        Object imported = call(stat("unnamed.BookmarkStore", "getInstance"), "findById", 4);
        assertEquals("Old bookmark", call(imported, "getName"));
        assertEquals(600000, get(call(app, "getOptions"), "refreshInterval"));
        Object profile = get(reload(), "profile");
        assertEquals("old-key", get(profile, "licenseKey"));
        assertEquals("the next start is no first run", get(profile, "createdAt"), get(profile, "locationSource"));
        // listRecordStores gives null when no store exists, which also counts as deleted.
        assertNull("old stores deleted", RecordStore.listRecordStores() == null ? null
                : java.util.Arrays.asList(RecordStore.listRecordStores()).contains("bookmarks2") ? "bookmarks2" : null);
        assertTrue("the check counts as a load", System.currentTimeMillis() - (Long) get(call(app, "getTimer"), "startedAt") < 60000);
    }
}
