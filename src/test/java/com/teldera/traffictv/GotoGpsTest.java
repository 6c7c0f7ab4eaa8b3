/*
 * Name-ordered tests sharing one running map. They cover the Go To field's multi-tap typing and a
 * place search that lists places and moves the map. Find Me and Track Me are also tested, and
 * their outcome depends on the traffictv.gps system property that each test sets. The property is
 * left as set for the next test, and e_ starts by hiding the dialog d_ left open, so the order
 * matters.
 */
package com.teldera.traffictv;

import static com.teldera.traffictv.Phone.*;
import static org.junit.Assert.*;

import java.util.Vector;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** Go To (menu item 4) with keypad entry and Find Me, and Track Me (menu item 9), on the GPS stand-in. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class GotoGpsTest {
    /**
     * Negative values pass through type as raw key codes; this one deletes the last character.
     */
    private static final int BACKSPACE = -8;

    @BeforeClass
    public static void open() throws Exception {
        startToIdleMap();
        view(13300, 4300, 4);
    }

    private static Object field(Object page) throws Exception {
        for (Object c : (Vector<?>) get(page, "children")) {
            if (c.getClass().getName().equals("unnamed.MultiTapTextField")) {
                return c;
            }
        }
        return null;
    }

    private static Object goToPage() throws Exception {
        menu(4);
        // Focusing the field makes the digit keys type into it.
        Object page = get(get(call(screen(), "getBrowser"), "menu"), "page");
        focusOn(page, field(page));
        return page;
    }

    /** Presses Find Me, the row above the Go To field. */
    private static void findMe() throws Exception {
        goToPage();
        key(UP);
        Thread.sleep(400);
        key(FIRE);
    }

    private static void type(int... digits) throws Exception {
        for (int d : digits) {
            // A digit d becomes the key '0' + d, so 2 becomes '2'.
            key(d < 0 ? d : '0' + d);
        }
    }

    private static Object center() throws Exception {
        return call(map(), "getCenter");
    }

    @Test
    public void a_multiTapCyclesCommitsDeletesAndStopsAtTheMaximum() throws Exception {
        Object field = field(goToPage());
        // Three presses of 2 cycle a, b, c; the 1200 ms pause then commits c, so the next 2 starts
        // a new a.
        type(2, 2, 2);
        assertEquals("c", call(field, "getText"));
        Thread.sleep(1200);
        type(2);
        assertEquals("the pause committed the c", "ca", call(field, "getText"));
        type(BACKSPACE);
        assertEquals("c", call(field, "getText"));
        // 3, 3 gives e, then 4 gives g and 5 gives j; the 6 adds nothing once four characters are
        // in the field.
        type(3, 3);
        Thread.sleep(1200);
        type(4);
        Thread.sleep(1200);
        type(5);
        Thread.sleep(1200);
        type(6);
        assertEquals("cegj", call(field, "getText"));
        type(BACKSPACE, BACKSPACE, BACKSPACE, BACKSPACE);
        assertEquals("", call(field, "getText"));
    }

    @Test
    public void b_goToListsTheMatchingPlacesSortedAndMovesThere() throws Exception {
        Object page = goToPage();
        // 9 then 3, 3 types we; the result rows are added after the field, so the wait is for more
        // than five children.
        type(9);
        Thread.sleep(1200);
        type(3, 3);
        waitUntil(() -> ((Vector<?>) get(page, "children")).size() > 5, 5000);
        Vector<?> rows = (Vector<?>) get(page, "children");
        assertEquals("Wembley", get(((Vector<?>) get(rows.elementAt(3), "children")).elementAt(0), "text"));
        assertEquals("Westminster", get(((Vector<?>) get(rows.elementAt(4), "children")).elementAt(0), "text"));
        // One step down and fire is expected to pick a place whose x is 12300 and to close the
        // page.
        key(DOWN);
        Thread.sleep(600);
        key(FIRE);
        Thread.sleep(800);
        assertEquals(12300, get(center(), "x"));
        assertNotEquals("the page closed", 6, get(get(call(screen(), "getBrowser"), "menu"), "state"));
    }

    @Test
    public void c_findMeCentresOnAGoodFixOrSaysWhyNot() throws Exception {
        // The value denied must give the permission message; both the dialog and its panel must be
        // gone before the next Find Me.
        System.setProperty("traffictv.gps", "denied");
        findMe();
        waitUntil(() -> null != top("unnamed.AlertDialog"), 5000);
        assertEquals("GPS permission refused", call(top("unnamed.AlertDialog"), "getTitle"));
        call(top("unnamed.AlertDialog"), "hide");
        waitUntil(() -> null == top("unnamed.AlertDialog") && null == top("unnamed.TransitionPanel"), 5000);

        // A fix with a small third field is expected to centre the map at 13253, 4492.
        System.setProperty("traffictv.gps", "51.5007,-0.1246,10");
        call(map(), "setCenter", 12500, 5000);
        findMe();
        waitUntil(() -> 13253 == (Integer) get(center(), "x"), 8000);
        assertEquals(4492, get(center(), "y"));
    }

    @Test
    public void d_trackMeFollowsTheFixesAndIsSaved() throws Exception {
        closeMenu();
        System.setProperty("traffictv.gps", "51.5007,-0.1246,10");
        call(map(), "setCenter", 12500, 5000);
        menu(9);
        waitUntil(() -> null != top("unnamed.AlertDialog"), 5000);
        assertEquals("GPS tracking ON", call(top("unnamed.AlertDialog"), "getTitle"));
        call(top("unnamed.AlertDialog"), "hide");
        // Turning tracking on is saved at once, as the reload shows.
        assertEquals(true, get(get(reload(), "options"), "gpsTracking"));
        waitUntil(() -> 13253 == (Integer) get(center(), "x"), 5000);

        // Raising the third field to 200 must not move the map; dropping it back to 10 with the
        // new first value must.
        System.setProperty("traffictv.gps", "51.5100,-0.1246,200");
        Thread.sleep(2500);
        assertEquals("a poor fix is not followed", 4492, get(center(), "y"));
        System.setProperty("traffictv.gps", "51.5100,-0.1246,10");
        waitUntil(() -> 4492 != (Integer) get(center(), "y"), 5000);
        // A non-zero map state marks tracking; it returns to 0 when tracking is switched off.
        assertNotEquals(0, call(map(), "getState"));

        waitUntil(() -> null == top("unnamed.AlertDialog"), 5000);
        menu(9);
        waitUntil(() -> null != top("unnamed.AlertDialog"), 5000);
        assertEquals("GPS tracking OFF", call(top("unnamed.AlertDialog"), "getTitle"));
        assertEquals(0, call(map(), "getState"));
    }

    @Test
    public void e_withoutAProviderTrackMeAndFindMeSayItEachTime() throws Exception {
        call(top("unnamed.AlertDialog"), "hide");
        // out of service, then no provider that meets the criteria
        for (String gps : new String[] { null, "none" }) {
            if (null == gps) {
                System.clearProperty("traffictv.gps");
            } else {
                System.setProperty("traffictv.gps", gps);
            }
            waitUntil(() -> null == top("unnamed.AlertDialog"), 5000);
            // Each case runs Track Me and must say the provider is unavailable every time.
            menu(9);
            waitUntil(() -> null != top("unnamed.AlertDialog"), 5000);
            assertEquals("GPS provider unavailable", call(top("unnamed.AlertDialog"), "getTitle"));
            call(top("unnamed.AlertDialog"), "hide");
        }
        // Counts the map among the location service's listeners; repeated failed starts must leave
        // it there only once.
        int registered = 0;
        for (Object listener : (Vector<?>) get(get(Phone.type("unnamed.LocationService"), "instance"), "listeners")) {
            registered += listener == map() ? 1 : 0;
        }
        assertEquals("the map listens once", 1, registered);

        // tracking saved on, but the GPS did not start: Track Me turns it off
        set(call(app, "getOptions"), "gpsTracking", true);
        waitUntil(() -> null == top("unnamed.AlertDialog"), 5000);
        menu(9);
        waitUntil(() -> null != top("unnamed.AlertDialog"), 5000);
        assertEquals("GPS tracking OFF", call(top("unnamed.AlertDialog"), "getTitle"));
        assertEquals(false, get(get(reload(), "options"), "gpsTracking"));
        call(top("unnamed.AlertDialog"), "hide");
        waitUntil(() -> null == top("unnamed.AlertDialog"), 5000);
        // The property is still none here, so Find Me must report GPS unavailable.
        findMe();
        waitUntil(() -> null != top("unnamed.AlertDialog"), 5000);
        assertEquals("GPS unavailable", call(top("unnamed.AlertDialog"), "getTitle"));
    }
}
