/*
 * Opens the local-info page, focuses its link, confirms the dialog and checks both that the MIDlet
 * quits and the URL it handed to the platform.
 */
package com.teldera.traffictv;

import static com.teldera.traffictv.Phone.*;
import static org.junit.Assert.*;

import java.util.Vector;

import org.junit.BeforeClass;
import org.junit.Test;

/** The local-info link (menu item 3): confirmed, it hands the filled URL to the platform and quits. */
public class LocalInfoTest {
    @BeforeClass
    public static void open() throws Exception {
        startToIdleMap();
    }

    private static void yes() throws Exception {
        waitUntil(() -> null != top("unnamed.AlertDialog"), 5000);
        Object dialog = top("unnamed.AlertDialog");
        focusButton(dialog);
        key(FIRE);
    }

    @Test
    public void localInfoLinkFillsItsPlaceholdersAndQuits() throws Exception {
        menu(3);
        Object page = get(get(call(screen(), "getBrowser"), "menu"), "page");
        // The link is the page's second child.
        Object link = ((Vector<?>) get(page, "children")).elementAt(1);
        focusOn(page, link);
        // The centre is set just before FIRE, and the expected URL reads x and y back from
        // getCenter, so the URL must carry the centre at the moment of the press.
        call(map(), "setCenter", 13250, 4500);
        key(FIRE);
        yes();
        // BaseMIDlet's static instance is null once the MIDlet has quit.
        waitUntil(() -> null == get(type("unnamed.BaseMIDlet"), "instance"), 5000);
        Object c = call(map(), "getCenter");
        // platformRequests grows in arrival order, so its last entry is this link's URL.
        assertEquals("http://localhost:18080/local?s=device-1&app=TrafficTV&y=" + get(c, "y") + "&x=" + get(c, "x"),
                platformRequests.get(platformRequests.size() - 1));
    }
}
