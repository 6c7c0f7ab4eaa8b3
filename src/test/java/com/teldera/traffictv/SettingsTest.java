/*
 * Works the settings page, the Speed/Time item and the refresh rule on the shared map, reading
 * results from the options object, the map and the colour scheme store. The first test changes
 * three settings by keys, then reloads saved data as start-up does to check each one was stored.
 * The last test sets fields directly and calls the map's tick.
 */
package com.teldera.traffictv;

import static com.teldera.traffictv.Phone.*;
import static org.junit.Assert.*;

import org.junit.BeforeClass;
import org.junit.Test;

/** Settings (menu item 11), Speed/Time (menu item 8) and the refresh interval rules. */
public class SettingsTest {
    @BeforeClass
    public static void open() throws Exception {
        startToIdleMap();
        // The Speed/Time checks read traffic values on the map, so the traffic store must be
        // loaded first.
        waitUntil(() -> null != get(stat("unnamed.TrafficStore", "getInstance"), "bytes"), 10000);
    }

    private static Object options() throws Exception {
        return call(app, "getOptions");
    }

    private static Object page() throws Exception {
        return get(get(call(screen(), "getBrowser"), "menu"), "page");
    }

    @Test
    public void eachSettingTakesEffectAndIsSaved() throws Exception {
        view(13300, 4300, 4);
        assertTrue((Boolean) call(map(), "isIncidentsVisible"));
        menu(11);
        Object settings = page();
        Thread.sleep(800);
        // Rows are read once; 2, 5 and size - 2 pick the interval, incident and colour scheme
        // rows.
        java.util.Vector<?> rows = (java.util.Vector<?>) get(settings, "children");

        focusOn(settings, rows.elementAt(2));
        key(FIRE);
        waitUntil(() -> null != top("unnamed.IntervalPicker"), 5000);
        // Two UP presses in the picker reach Manual, which is stored as 0.
        key(UP);
        Thread.sleep(300);
        key(UP);
        Thread.sleep(300);
        key(FIRE);
        waitUntil(() -> null == top("unnamed.IntervalPicker"), 5000);
        assertEquals("Manual", 0, get(options(), "refreshInterval"));

        focusOn(settings, rows.elementAt(5));
        key(FIRE);
        Thread.sleep(300);
        assertEquals("incidents hidden", false, get(options(), "showIncidents"));
        // The map follows the option at once, with no refresh between.
        assertFalse("hidden at once on the map", (Boolean) call(map(), "isIncidentsVisible"));

        Object schemeRow = rows.elementAt(rows.size() - 2);
        focusOn(settings, schemeRow);
        key(FIRE);
        waitUntil(() -> null != top("unnamed.ColorSchemeList"), 5000);
        Object rowBounds = get(schemeRow, "bounds");
        // The row's on-screen y is its layout y less the page scroll, and the list's top sits
        // three row heights above it: row y 200, scroll 80 and height 20 give 120, so the list's y
        // must be 60.
        int shownY = (Integer) get(rowBounds, "y") - (Integer) get(settings, "scrollPos");
        assertEquals("the list is centred on the row as shown", shownY,
                (Integer) get(get(top("unnamed.ColorSchemeList"), "bounds"), "y") + 3 * (Integer) get(rowBounds, "height"));
        // DOWN then FIRE picks the scheme after the current one, here Night.
        key(DOWN);
        Thread.sleep(300);
        key(FIRE);
        waitUntil(() -> null == top("unnamed.ColorSchemeList"), 5000);
        assertEquals("Night", call(call(stat("unnamed.ColorSchemeStore", "getInstance"), "current"), "getLabel"));

        key(SOFT_RIGHT);
        Thread.sleep(1000);
        // Scheme 0 is selected in memory before the reload, so a Night label afterwards can only
        // come from the saved data.
        call(stat("unnamed.ColorSchemeStore", "getInstance"), "select", 0);
        Object saved = reload();
        assertEquals(0, get(get(saved, "options"), "refreshInterval"));
        assertEquals(false, get(get(saved, "options"), "showIncidents"));
        assertEquals("Night", call(call(stat("unnamed.ColorSchemeStore", "getInstance"), "current"), "getLabel"));
    }

    @Test
    public void speedTimeSwitchesTheValuesOrSaysWhyNot() throws Exception {
        view(13300, 4300, 4);
        boolean speed = (Boolean) get(options(), "showSpeed");
        menu(8);
        // With traffic in view at zoom 4 the item only flips showSpeed.
        assertEquals(!speed, get(options(), "showSpeed"));

        // At zoom 3 the item explains instead of switching; the dialog is hidden directly rather
        // than by keys.
        view(13300, 4300, 3);
        menu(8);
        waitUntil(() -> null != top("unnamed.AlertDialog"), 5000);
        assertEquals("Please zoom in to view Delay or Speed value", call(top("unnamed.AlertDialog"), "getTitle"));
        call(top("unnamed.AlertDialog"), "hide");
        Thread.sleep(800);
        // At this point and zoom 4 no traffic is in view.
        view(12000, 3500, 4);
        menu(8);
        waitUntil(() -> null != top("unnamed.AlertDialog"), 5000);
        assertEquals("No Delays visibles on the map.", call(top("unnamed.AlertDialog"), "getTitle"));
        call(top("unnamed.AlertDialog"), "hide");
    }

    @Test
    public void intervalZeroIsManualOneIsAtStartUpOtherwiseAPeriod() throws Exception {
        // idleSince is set an hour back, well past 300000 ms, and tick sets it to -1 when it
        // refreshes: interval 0 (manual) and 1 (start-up only) never refresh on tick, any other
        // value is a period in milliseconds.
        int[] intervals = { 0, 1, 300000 };
        boolean[] refreshes = { false, false, true };
        for (int i = 0; i < intervals.length; i++) {
            set(options(), "refreshInterval", intervals[i]);
            set(map(), "idleSince", System.currentTimeMillis() - 3600000L);
            call(map(), "tick");
            assertEquals("interval " + intervals[i], refreshes[i], -1L == (Long) get(map(), "idleSince"));
        }
    }
}
