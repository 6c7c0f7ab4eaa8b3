package com.teldera.traffictv;

import static org.junit.Assert.*;

import java.util.Vector;

import org.junit.Test;

/** The MIDlet starts in MicroEmulator, passes the licence panel and reaches the map with its menu. */
public class StartupTest {
    @Test
    public void reachesTheMapWithTheMenuBuilt() throws Exception {
        Phone.start();
        Phone.waitUntil(() -> null != Phone.get(Phone.screen(), "eulaTask"), 20000);
        Object panel = Phone.get(Phone.get(Phone.screen(), "eulaTask"), "eulaForm");
        assertNotNull("the licence panel is shown", panel);
        assertFalse(((Boolean) Phone.get(Phone.call(Phone.app, "getTimer"), "accepted")).booleanValue());

        Phone.startToMap();
        assertTrue(((Boolean) Phone.get(Phone.call(Phone.app, "getTimer"), "accepted")).booleanValue());
        Object menu = Phone.get(Phone.call(Phone.screen(), "getBrowser"), "menu");
        assertEquals(13, ((Vector<?>) Phone.get(menu, "items")).size());
        Vector<?> layers = (Vector<?>) Phone.get(Phone.stat("unnamed.Component", "getRoot"), "children");
        assertSame(Phone.get(Phone.map(), "view"), layers.elementAt(0));
        assertSame(menu, layers.elementAt(1));
    }
}
