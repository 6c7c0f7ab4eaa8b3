/*
 * Runs against the server Phone starts, in name order because the last test stops it. The first
 * test checks the record counts the first load leaves in the traffic, camera and incident stores
 * and that a refresh replaces the cached blob. The second pushes a hand-built response body
 * through an EventRelay to check records are split by their lengths. The third checks the alert
 * once the server is down. count reads the first int of a store's byte field, giving -1 while that
 * field is null.
 */
package com.teldera.traffictv;

import static com.teldera.traffictv.Phone.*;
import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** Refresh against the replacement server; the response records; a failed list request. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class RefreshTest {
    @BeforeClass
    public static void open() throws Exception {
        startToIdleMap();
    }

    private static int count(Object store, String field) throws Exception {
        byte[] data = (byte[]) get(store, field);
        // The first int of a store's bytes is its record count; -1 marks a store not yet filled.
        return null == data ? -1 : new DataInputStream(new ByteArrayInputStream(data)).readInt();
    }

    @Test
    public void a_theFirstRunLoadsAfterTheNoticeAndRefreshLoadsAgain() throws Exception {
        // The cache may be filled before the camera and incident stores are, so all three are
        // waited for.
        waitUntil(() -> 0 < ((byte[]) get(get(call(app, "getModel"), "cache"), "data")).length
                && -1 != count(stat("unnamed.CameraStore", "getInstance"), "data")
                && -1 != count(stat("unnamed.IncidentStore", "getInstance"), "data"), 10000);
        // Four traffic, three camera and three incident records come from the server's data file.
        assertEquals(4, count(stat("unnamed.TrafficStore", "getInstance"), "bytes"));
        assertEquals(3, count(stat("unnamed.CameraStore", "getInstance"), "data"));
        assertEquals(3, count(stat("unnamed.IncidentStore", "getInstance"), "data"));
        Object frame = call(stat("unnamed.TrafficStore", "getInstance"), "openReader");
        Object first = call(frame, "readNext");
        // x 12600 and direction 90 are the first traffic record in the server's data.
        assertEquals(12600, get(first, "x"));
        assertEquals(90, get(first, "direction"));
        // serviceUrl holds the device id that LocalInfoTest expects in its URL's s parameter.
        assertEquals("device-1", get(call(app, "getConfig"), "serviceUrl"));

        // The array reference is kept so the wait can spot a new one.
        byte[] blob = (byte[]) get(get(call(app, "getModel"), "cache"), "data");
        menu(6);
        waitUntil(() -> get(get(call(app, "getModel"), "cache"), "data") != blob, 10000);
        byte[] echoed = (byte[]) get(get(call(app, "getModel"), "cache"), "data");
        // The refreshed blob's first int is one more than before, for example 5 then 6, so the
        // cache holds a new response and not the same bytes.
        assertEquals(new DataInputStream(new ByteArrayInputStream(blob)).readInt() + 1,
                new DataInputStream(new ByteArrayInputStream(echoed)).readInt());
    }

    @Test
    public void b_recordsAreSplitByLengthAndUnknownOnesDropped() throws Exception {
        ByteArrayOutputStream records = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(records);
        // Each record is an int kind, an int length and that many bytes; kind 77 with 3 bytes is
        // one the reader does not know and must skip by its length.
        out.writeInt(77);
        out.writeInt(3);
        out.write(new byte[] { 1, 2, 3 });
        // Nine bytes follow: an int 1, two shorts and a byte, 4 + 2 + 2 + 1.
        out.writeInt(16);
        out.writeInt(9);
        out.writeInt(1);
        out.writeShort(13000);
        out.writeShort(4000);
        out.writeByte(2);
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        // The body starts with the records' total size, here 8 + 3 + 8 + 9 = 28 bytes.
        new DataOutputStream(body).writeInt(records.size());
        records.writeTo(body);

        Object manager = stat("unnamed.RequestManager", "getInstance");
        java.lang.reflect.Constructor<?> relay = type("unnamed.EventRelay").getDeclaredConstructors()[0];
        relay.setAccessible(true);
        Object request = relay.newInstance(get(manager, "worker"), null, manager, true, false, (byte) 0, "");
        // readFrom parses the body straight from this stream, with no network request.
        call(request, "readFrom", new DataInputStream(new ByteArrayInputStream(body.toByteArray())));
        // The count falls from the first load's 3 to 1, so the parsed records replace the store's
        // contents rather than adding to them.
        waitUntil(() -> 1 == count(stat("unnamed.IncidentStore", "getInstance"), "data"), 5000);
        Object incident = call(call(stat("unnamed.IncidentStore", "getInstance"), "openEntry", null, false), "next");
        // Both values are the ones written into the second record.
        assertEquals((short) 13000, get(incident, "offsetX"));
        assertEquals((byte) 2, get(incident, "severity"));
    }

    @Test
    public void c_aFailedListRequestSaysSo() throws Exception {
        // The server is shared and stops here for good, which is why name order keeps this test
        // last.
        server().stop();
        view(13300, 4300, 4);
        menu(7);
        waitUntil(() -> null != top("unnamed.AlertDialog"), 10000);
        // Only the start of the title is checked.
        assertTrue(((String) call(top("unnamed.AlertDialog"), "getTitle")).startsWith("Connection failed."));
    }
}
