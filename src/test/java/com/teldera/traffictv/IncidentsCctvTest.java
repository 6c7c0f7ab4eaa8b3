/*
 * Drives the running MIDlet through Phone's helpers to check the incident and camera menu pages,
 * their detail and feed screens, and the alerts shown when nothing can be listed. Setup brings the
 * app to an idle map and waits for incident data, so every test shares one MIDlet, one map and one
 * options object. page opens a menu item and polls that page's children for rows of a given class.
 * alert opens an item, reads the dialog title and dismisses it so the next call starts with no
 * dialog on the root. One test feeds IncidentScreen a hand-built message to check how its text is
 * cleaned.
 */
package com.teldera.traffictv;

import static com.teldera.traffictv.Phone.*;
import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Vector;

import org.junit.BeforeClass;
import org.junit.Test;

/** Menu items 5 and 7: the incident list and detail, the camera list and feed, and their alerts. */
public class IncidentsCctvTest {
    @BeforeClass
    public static void open() throws Exception {
        startToIdleMap();
        // The incident menu page lists from this store, so waiting for its data keeps the first
        // test from meeting an empty list while the load is still running.
        waitUntil(() -> null != get(stat("unnamed.IncidentStore", "getInstance"), "data"), 10000);
    }

    /** Opens a menu page and waits for the server's rows in it. */
    private static Object page(int id, String rowClass) throws Exception {
        menu(id);
        // The page object is read once and then polled, so rows added later by the server's
        // response show up in this same children vector.
        Object page = get(get(call(screen(), "getBrowser"), "menu"), "page");
        waitUntil(() -> {
            for (Object c : (Vector<?>) get(page, "children")) {
                // Class names are compared as strings because the row types live in the MIDlet's
                // class loader and are reached only by name.
                if (c.getClass().getName().equals(rowClass)) {
                    return true;
                }
            }
            return false;
        }, 10000);
        return page;
    }

    private static String alert(int id) throws Exception {
        menu(id);
        waitUntil(() -> null != top("unnamed.AlertDialog"), 5000);
        Object dialog = top("unnamed.AlertDialog");
        String text = (String) call(dialog, "getTitle");
        // The button must hold the focus for FIRE to dismiss the dialog; waiting for it to leave
        // the root keeps the next menu call from meeting it.
        focusButton(dialog);
        key(FIRE);
        waitUntil(() -> null == top("unnamed.AlertDialog"), 5000);
        return text;
    }

    @Test
    public void alertsSayWhyNothingIsListed() throws Exception {
        // Each alert case changes one thing: first both layers are hidden at zoom 4, then the
        // layers are shown at zoom 3, then the view moves to a point at zoom 4 with nothing in it.
        view(13300, 4300, 4);
        Object options = call(app, "getOptions");
        set(options, "showIncidents", false);
        set(options, "showCctv", false);
        assertEquals("Incident setting is set to hidden.", alert(5));
        assertEquals("CCTV visibility is set to hidden.", alert(7));
        set(options, "showIncidents", true);
        set(options, "showCctv", true);
        view(13300, 4300, 3);
        assertEquals("Please zoom in to view incidents.", alert(5));
        assertEquals("Please zoom in to view CCTV.", alert(7));
        view(12000, 5500, 4);
        assertEquals("No incidents are visible on the map.", alert(5));
        assertEquals("No CCTV visible on the map.", alert(7));
    }

    @Test
    public void incidentsListAndDetail() throws Exception {
        view(13300, 4300, 4);
        Object page = page(5, "unnamed.BorderedItem");
        int rows = 0;
        for (Object c : (Vector<?>) get(page, "children")) {
            rows += c.getClass().getName().equals("unnamed.BorderedItem") ? 1 : 0;
        }
        // At this centre and zoom the server's data puts exactly one incident in view.
        assertEquals("only the incident in view", 1, rows);
        Thread.sleep(800);
        // UP then FIRE must land on that incident's row, since the next wait needs its detail
        // panel to open.
        key(UP);
        key(FIRE);
        waitUntil(() -> null != top("unnamed.TransitionPanel"), 10000);
        Object panel = top("unnamed.TransitionPanel");
        waitUntil(() -> 2 <= ((Vector<?>) get(panel, "children")).size(), 5000);
        Object label = ((Vector<?>) get(panel, "children")).elementAt(1);
        // The panel's second child is the detail label, which joins the incident type and its
        // description with a newline.
        assertEquals("Accident\nTwo lanes closed.Expect long delays.", get(label, "text"));
        key(SOFT_RIGHT);
        waitUntil(() -> null == top("unnamed.TransitionPanel"), 5000);
        // The first SOFT_RIGHT closes the detail panel; this one then acts on the menu page
        // beneath it.
        key(SOFT_RIGHT);
    }

    @Test
    public void incidentTextKeepsLineBreaksAndDropsOtherTags() throws Exception {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(b);
        out.writeShort(13000);
        out.writeShort(4000);
        // The message is two shorts then a UTF string; only the plain br becomes a line break,
        // while the self-closing form, p and b are dropped, so this input gives "A\nBC".
        out.writeUTF("<p><b>A</b><br>B<br/>C</p>");
        // Takes the first public constructor, passing the app, the root component and the map
        // view.
        Object incidents = type("unnamed.IncidentScreen").getConstructors()[0].newInstance(app, stat("unnamed.Component", "getRoot"), map());
        call(incidents, "handleMessage", new DataInputStream(new ByteArrayInputStream(b.toByteArray())), 20, b.size());
        Object panel = top("unnamed.TransitionPanel");
        waitUntil(() -> 2 <= ((Vector<?>) get(panel, "children")).size(), 5000);
        assertEquals("A\nBC", get(((Vector<?>) get(panel, "children")).elementAt(1), "text"));
        // A zero-length message opens a panel whose only text is the not-available notice.
        call(incidents, "handleMessage", new DataInputStream(new ByteArrayInputStream(new byte[0])), 20, 0);
        Object empty = top("unnamed.TransitionPanel");
        waitUntil(() -> 1 <= ((Vector<?>) get(empty, "children")).size(), 5000);
        assertEquals("Incident information not available!", get(((Vector<?>) get(empty, "children")).elementAt(0), "text"));
        // Both panels are hidden, newest first, and the pause gives that time to run before
        // another test starts.
        call(empty, "hide");
        call(panel, "hide");
        Thread.sleep(800);
    }

    @Test
    public void camerasListAndFeed() throws Exception {
        view(13300, 4300, 4);
        page(7, "unnamed.CameraListItem");
        Thread.sleep(800);
        key(FIRE);
        waitUntil(() -> null != top("unnamed.FeedScreen"), 5000);
        Object feed = top("unnamed.FeedScreen");
        // The stage field must read 1 before the shown image is kept for comparison.
        waitUntil(() -> 1 == (Integer) get(feed, "stage"), 10000);
        Object first = get(get(feed, "imageView"), "image");
        // A reference compare: a different image object means the feed fetched a further frame
        // rather than showing one still.
        waitUntil(() -> first != get(get(feed, "imageView"), "image"), 8000);
        key(SOFT_RIGHT);
    }
}
