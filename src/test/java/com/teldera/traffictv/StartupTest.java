/*
 * Checks start-up through Phone: the licence panel appears while the licence is not yet accepted,
 * accepting leads to the map with a 13-item menu, timer frames arrive near the screen's frame
 * delay, and ResourceIo.readLines keeps blank lines. All tests share one MIDlet per JVM, so the
 * unaccepted check holds only while nothing in this JVM has accepted the licence yet.
 */
package com.teldera.traffictv;

import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.Vector;

import org.junit.Test;

/** The MIDlet starts in MicroEmulator, passes the licence panel and reaches the map with its menu; frame pace, text files. */
public class StartupTest {
    @Test
    public void reachesTheMapWithTheMenuBuilt() throws Exception {
        Phone.start();
        Phone.waitUntil(() -> null != Phone.get(Phone.screen(), "eulaTask"), 20000);
        Object panel = Phone.get(Phone.get(Phone.screen(), "eulaTask"), "eulaForm");
        assertNotNull("the licence panel is shown", panel);
        // The timer's accepted flag stays false until the licence is accepted on the panel.
        assertFalse(((Boolean) Phone.get(Phone.call(Phone.app, "getTimer"), "accepted")).booleanValue());

        Phone.startToMap();
        assertTrue(((Boolean) Phone.get(Phone.call(Phone.app, "getTimer"), "accepted")).booleanValue());
        Object menu = Phone.get(Phone.call(Phone.screen(), "getBrowser"), "menu");
        assertEquals(13, ((Vector<?>) Phone.get(menu, "items")).size());
        Vector<?> layers = (Vector<?>) Phone.get(Phone.stat("unnamed.Component", "getRoot"), "children");
        // The map's view is the bottom layer of the root and the menu sits just above it.
        assertSame(Phone.get(Phone.map(), "view"), layers.elementAt(0));
        assertSame(menu, layers.elementAt(1));
    }

    @Test
    public void framesComeAtTheirSetPace() throws Exception {
        Phone.startToMap();
        int[] frames = new int[1];
        // The proxy answers equals and hashCode by identity so the registry can find and remove
        // it; any other call counts one frame.
        Object counter = Proxy.newProxyInstance(Phone.app.getClass().getClassLoader(), new Class<?>[] { Phone.type("unnamed.Refreshable") },
                (proxy, method, args) -> "equals".equals(method.getName()) ? proxy == args[0]
                        : "hashCode".equals(method.getName()) ? System.identityHashCode(proxy) : (Object) (frames[0]++));
        Phone.stat("unnamed.TimerRegistry", "register", counter);
        Thread.sleep(2000);
        Phone.stat("unnamed.TimerRegistry", "unregister", counter);
        int delay = (Integer) Phone.call(Phone.screen(), "getFrameDelay");
        // With a delay of 50 ms, 2000 / 50 = 40, so more than 10 and at most 45 frames pass.
        assertTrue(frames[0] + " frames in 2 s", frames[0] > 2000 / delay / 4 && frames[0] <= 2000 / delay + 5);
    }

    @Test
    public void aTextFileKeepsItsEmptyLines() throws Exception {
        Phone.start();
        Object lines = Phone.type("unnamed.ResourceIo").getMethod("readLines", DataInputStream.class)
                .invoke(null, new DataInputStream(new ByteArrayInputStream("\na: 1\n\nb: 2\n".getBytes("UTF-8"))));
        assertEquals(Arrays.asList("", "a: 1", "", "b: 2"), Arrays.asList((String[]) lines));
    }
}
