package com.teldera.traffictv;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Vector;
import java.util.concurrent.Callable;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;
import org.microemu.app.ui.Message;

/**
 * Starts TrafficTV in MicroEmulator's Headless mode, the way the program runs, and reaches into
 * it through the MIDlet's own class loader: keys go to the canvas, state is read by reflection.
 */
public final class Phone {
    public static final int FIRE = -5, UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, SOFT_LEFT = -6, SOFT_RIGHT = -7;
    public static Object app;
    private static server.TrafficServer server;
    /** The URLs the MIDlet handed to the platform, oldest first. */
    public static final java.util.List<String> platformRequests = new java.util.Vector<String>();
    private static final String PLATFORM_REQUEST = "MIDlet requests that the device handle the following URL: ";

    /** The replacement server on the port buildInfo names, started once per JVM. */
    public static synchronized server.TrafficServer server() throws Exception {
        // The server is created once. Later calls return the same object even after a test has
        // stopped it, so restarting it is up to the caller.
        if (null == server) {
            server = new server.TrafficServer("stubs/server/traffic-data.txt").start(18080);
        }
        return server;
    }

    /** Starts the MIDlet once per JVM and waits until it has left the splash for the licence panel. */
    public static synchronized Object start() throws Exception {
        if (null == app) {
            // The listener is registered before the MIDlet starts, so no platform request is
            // missed.
            Message.addListener((level, title, text, thrown) -> {
                if (text.startsWith(PLATFORM_REQUEST)) {
                    platformRequests.add(text.substring(PLATFORM_REQUEST.length()));
                }
            });
            Headless.main(new String[] { "--quiet", "com.teldera.traffictv.TrafficTVApp" });
            // Waits up to 20 s in case the MIDlet is not yet current when main returns.
            waitUntil(() -> null != MIDletBridge.getCurrentMIDlet() && null != MIDletBridge.getCurrentMIDlet().getClass(), 20000);
            app = MIDletBridge.getCurrentMIDlet();
        }
        return app;
    }

    /** Starts the MIDlet, accepts the licence on its panel and waits for the map. */
    public static Object startToMap() throws Exception {
        start();
        // Skipped once a map exists, so the licence is accepted only once per JVM.
        if (null == call(get(app, "screen"), "getMapView")) {
            // The licence panel may never appear, so the map showing up also ends the wait.
            waitUntil(() -> null != eulaPanel() || null != call(get(app, "screen"), "getMapView"), 20000);
            if (null != eulaPanel()) {
                focusButton(eulaPanel());
                key(FIRE);
            }
            // The browser must exist too, because menu() and closeMenu() read it.
            waitUntil(() -> null != call(get(app, "screen"), "getMapView") && null != call(get(app, "screen"), "getBrowser"), 30000);
        }
        return app;
    }

    private static Object eulaPanel() throws Exception {
        Object task = get(get(app, "screen"), "eulaTask");
        return null == task ? null : get(task, "eulaForm");
    }

    /** Starts to the map with the server up, closes the first-run Help page and its notice, waits for the first load. */
    public static Object startToIdleMap() throws Exception {
        server();
        startToMap();
        // The first-run Help page shows as a MarkerItem layer. SOFT_RIGHT closes it and brings up
        // the notice.
        waitUntil(() -> null != top("unnamed.MarkerItem"), 10000);
        Thread.sleep(800);
        key(SOFT_RIGHT);
        waitUntil(() -> null != top("unnamed.AlertScreen"), 10000);
        Object notice = top("unnamed.AlertScreen");
        focusButton(notice);
        key(FIRE);
        waitUntil(() -> null == top("unnamed.AlertScreen"), 10000);
        // the first run loads once the notice is closed, and the busy overlay takes the keys meanwhile
        waitUntil(() -> 0 < ((byte[]) get(get(call(app, "getModel"), "cache"), "data")).length
                && null == get(type("unnamed.MessageOverlay"), "instance"), 10000);
        return app;
    }

    /** The topmost child of the root of that class, or null. */
    public static Object top(String className) throws Exception {
        // The last child is the topmost, so the search runs backwards. Class names must match
        // exactly, so subclasses do not count.
        Vector<?> layers = (Vector<?>) get(stat("unnamed.Component", "getRoot"), "children");
        for (int i = layers.size() - 1; i >= 0; i--) {
            if (layers.elementAt(i).getClass().getName().equals(className)) {
                return layers.elementAt(i);
            }
        }
        return null;
    }

    /** Opens the menu bar, turns it to the item with that id and presses FIRE on it. */
    public static void menu(int id) throws Exception {
        Object menu = get(call(screen(), "getBrowser"), "menu");
        // Keys are sent only once the menu is in none of states 1, 3 and 4. From state 6
        // SOFT_RIGHT leads to state 5, and from state 0 FIRE does.
        waitUntil(() -> 1 != state(menu) && 3 != state(menu) && 4 != state(menu), 5000);
        if (6 == state(menu)) {
            key(SOFT_RIGHT);
        } else if (0 == state(menu)) {
            key(FIRE);
        }
        waitUntil(() -> 5 == state(menu), 5000);
        Vector<?> items = (Vector<?>) get(menu, "items");
        // RIGHT is pressed until the selected item has the id, at most once per item. An id that
        // is not there ends after a full turn, and FIRE still goes to whatever is selected.
        for (int i = 0; i < items.size() && id != ((Number) get(items.elementAt(((Number) get(menu, "selectedIndex")).intValue()), "id")).intValue(); i++) {
            key(RIGHT);
            Thread.sleep(300);
        }
        key(FIRE);
        Thread.sleep(600);
    }

    /** Closes the menu and shows the map around that point at that zoom. */
    public static void view(int x, int y, int zoom) throws Exception {
        closeMenu();
        // Calls zoomIn or zoomOut directly, one level per call, instead of sending keys.
        while (zoom != (Integer) call(map(), "getZoom")) {
            call(map(), zoom > (Integer) call(map(), "getZoom") ? "zoomIn" : "zoomOut");
        }
        call(map(), "setCenter", x, y);
        Thread.sleep(300);
    }

    /** Reads the saved data back as start-up does: the record store, then the colour schemes. */
    public static Object reload() throws Exception {
        // A fresh AppSaveData reads what was stored, not the app's live copy.
        Object saved = type("unnamed.AppSaveData").newInstance();
        call(saved, "load");
        call(stat("unnamed.ColorSchemeStore", "getInstance"), "load");
        return saved;
    }

    /** Closes any open menu page and the menu bar. */
    public static void closeMenu() throws Exception {
        Object menu = get(call(screen(), "getBrowser"), "menu");
        // At most five steps, each SOFT_RIGHT from state 6 and DOWN otherwise, until the menu is
        // in state 0.
        for (int i = 0; i < 5 && 0 != state(menu); i++) {
            waitUntil(() -> 1 != state(menu) && 3 != state(menu) && 4 != state(menu), 5000);
            key(6 == state(menu) ? SOFT_RIGHT : DOWN);
            Thread.sleep(700);
        }
    }

    private static int state(Object menu) throws Exception {
        return ((Number) get(menu, "state")).intValue();
    }

    /** Moves a panel's focus down to the item, once the panel has laid out its focus. */
    public static void focusOn(Object panel, Object item) throws Exception {
        waitUntil(() -> !(Boolean) get(panel, "needsLayout"), 5000);
        // Up to 12 DOWN presses, each after the scroller stops. The method throws if the item
        // never gets the focus.
        for (int i = 0; i < 12 && item != get(panel, "focusedItem"); i++) {
            key(DOWN);
            waitUntil(() -> !(Boolean) get(get(panel, "scroller"), "running"), 3000);
            Thread.sleep(200);
        }
        if (item != get(panel, "focusedItem")) {
            throw new AssertionError("no focus on " + item);
        }
    }

    /** Scrolls a panel down until one of its buttons has the focus. */
    public static void focusButton(Object panel) throws Exception {
        // Up to 10 rounds of 600 ms. It returns without error if no button gets the focus.
        for (int i = 0; i < 10 && null == get(panel, "focusedItem"); i++) {
            Thread.sleep(600);
            if (null == get(panel, "focusedItem")) {
                key(DOWN);
            }
        }
    }

    public static Object screen() throws Exception {
        return get(app, "screen");
    }

    public static Object map() throws Exception {
        return call(screen(), "getMapView");
    }

    /** Presses and releases a device key, each held for a few frames. */
    public static void key(int code) throws Exception {
        hold(code, 20);
    }

    /**
     * Keys go straight to the screen's handlers, not through the emulator. The 150 ms after
     * release gives the app time to handle one key before the next.
     */
    public static void hold(int code, long ms) throws Exception {
        call(screen(), "keyPressed", Integer.valueOf(code));
        Thread.sleep(ms);
        call(screen(), "keyReleased", Integer.valueOf(code));
        Thread.sleep(150);
    }

    public static Class<?> type(String name) throws Exception {
        // Classes must come from the MIDlet's loader. The same name loaded by the test's loader
        // would be a different class with its own statics.
        return Class.forName(name, true, app.getClass().getClassLoader());
    }

    public static Object get(Object target, String field) throws Exception {
        // A Class target reads a static field. The search goes up through superclasses, and
        // private fields are included.
        return field(target instanceof Class ? (Class<?>) target : target.getClass(), field).get(target instanceof Class ? null : target);
    }

    public static void set(Object target, String field, Object value) throws Exception {
        field(target instanceof Class ? (Class<?>) target : target.getClass(), field).set(target instanceof Class ? null : target, value);
    }

    /** Calls the method of that name and argument count; a Class target calls a static one. */
    public static Object call(Object target, String name, Object... args) throws Exception {
        Class<?> c = target instanceof Class ? (Class<?>) target : target.getClass();
        for (; null != c; c = c.getSuperclass()) {
            for (Method m : c.getDeclaredMethods()) {
                // Methods match on name and argument count only. With overloads of equal count,
                // the one getDeclaredMethods lists first wins, an order Java does not fix.
                // Subclass methods are tried before superclass ones.
                if (m.getName().equals(name) && m.getParameterTypes().length == args.length) {
                    m.setAccessible(true);
                    return m.invoke(target instanceof Class ? null : target, args);
                }
            }
        }
        throw new NoSuchMethodException(name);
    }

    public static Object stat(String cls, String name, Object... args) throws Exception {
        return call(type(cls), name, args);
    }

    private static Field field(Class<?> c, String name) throws Exception {
        for (; null != c; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return f;
            } catch (NoSuchFieldException e) {
                // look in the superclass
            }
        }
        throw new NoSuchFieldException(name);
    }

    public static void waitUntil(Callable<Boolean> condition, long ms) throws Exception {
        long end = System.currentTimeMillis() + ms;
        // The condition is checked before the deadline, so a condition that is already true never
        // times out. An exception thrown by the condition ends the wait at once instead of
        // counting as false.
        while (!Boolean.TRUE.equals(condition.call())) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            Thread.sleep(50);
        }
    }
}
