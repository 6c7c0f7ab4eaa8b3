/*
 * Opens the quit dialog from menu 1 twice: moving right to the second button keeps the app, and
 * firing the first button quits it. After the screen mode falls to 0 and the instance clears, the
 * reloaded save data must hold the zoom and centre set before quitting.
 */
package com.teldera.traffictv;

import static com.teldera.traffictv.Phone.*;
import static org.junit.Assert.*;

import org.junit.Test;

/** Exit (menu item 1): No keeps the app, Yes plays the closing logo, saves the map position and exits. */
public class ExitTest {
    @Test
    public void exitAsksThenPlaysTheLogoAndSavesThePlace() throws Exception {
        startToIdleMap();
        view(13000, 4600, 3);
        menu(1);
        waitUntil(() -> null != top("unnamed.AlertDialog"), 5000);
        Object dialog = top("unnamed.AlertDialog");
        assertEquals("Do you really want to quit?", call(dialog, "getTitle"));
        focusButton(dialog);
        key(RIGHT);
        Thread.sleep(300);
        key(FIRE);
        waitUntil(() -> null == top("unnamed.AlertDialog"), 5000);
        assertNotNull("No keeps the app", get(type("unnamed.BaseMIDlet"), "instance"));

        Object center = call(map(), "getCenter");
        menu(1);
        waitUntil(() -> null != top("unnamed.AlertDialog"), 5000);
        focusButton(top("unnamed.AlertDialog"));
        key(FIRE);
        waitUntil(() -> 0 == (Integer) get(screen(), "screenMode"), 5000);
        waitUntil(() -> null == get(type("unnamed.BaseMIDlet"), "instance"), 10000);
        // Zoom 3 and the x come from the view and centre set before the quit.
        Object progress = get(reload(), "progress");
        assertEquals(3, get(progress, "zoom"));
        assertEquals(get(center, "x"), get(get(progress, "center"), "x"));
    }
}
