/*
 * Tests drive the running app through the shared Phone helpers, started once before both. Name
 * order puts the About checks first, because the Help test ends with the app quit.
 */
package com.teldera.traffictv;

import static com.teldera.traffictv.Phone.*;
import static org.junit.Assert.*;

import java.util.Vector;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** About (menu item 0) with its hidden profile, and Help (menu item 2) whose link opens the browser and quits. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class AboutHelpTest {
    @BeforeClass
    public static void open() throws Exception {
        startToIdleMap();
    }

    private static Object page() throws Exception {
        // The page open in the screen's browser menu, read through reflection after each menu
        // call.
        return get(get(call(screen(), "getBrowser"), "menu"), "page");
    }

    @Test
    public void a_aboutShowsTheBuildAndThreeZerosTheProfile() throws Exception {
        menu(0);
        Vector<?> rows = (Vector<?>) get(page(), "children");
        assertEquals("TrafficTV\nVersion 3.1.0\n(c) Teldera Ltd\nwww.roadview.example", get(rows.elementAt(1), "text"));
        Object profile = rows.elementAt(2);
        assertFalse((Boolean) get(profile, "visible"));
        // Two presses leave the profile hidden; only the third reveals it.
        key('0');
        key('0');
        assertFalse((Boolean) get(profile, "visible"));
        key('0');
        assertTrue((Boolean) get(profile, "visible"));
        assertEquals("Profile \nMIDP-2.0\nTrial device-1", get(profile, "text"));
    }

    @Test
    public void b_helpLinkOpensTheBrowserAndQuits() throws Exception {
        menu(2);
        Object help = page();
        Object link = null;
        // Keeps the last OptionItem child as the link, or null if there is none.
        for (Object c : (Vector<?>) get(help, "children")) {
            link = c.getClass().getName().equals("unnamed.OptionItem") ? c : link;
        }
        focusOn(help, link);
        key(FIRE);
        waitUntil(() -> null != top("unnamed.AlertDialog"), 5000);
        Object dialog = top("unnamed.AlertDialog");
        assertEquals("Launch the browser and shut down the application?", call(dialog, "getTitle"));
        focusButton(dialog);
        key(FIRE);
        // The cleared instance shows the app has quit; the browser request it made is the last one
        // recorded.
        waitUntil(() -> null == get(type("unnamed.BaseMIDlet"), "instance"), 5000);
        assertEquals("http://localhost:18080/help?v=3.1.0", platformRequests.get(platformRequests.size() - 1));
    }
}
