/*
 * Name-ordered tests that build on one shared map and bookmark store. A bookmark is set and loaded
 * from menu 10, and slot 3 is set, loaded and overwritten by holding a digit. The store is then
 * saved, emptied and reloaded, and the editor's key list moves a new bookmark from slot 5 to 6.
 * Later tests read slots that earlier ones made, so the order matters.
 */
package com.teldera.traffictv;

import static com.teldera.traffictv.Phone.*;
import static org.junit.Assert.*;


import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** Map bookmarks: set and loaded from the menu and by holding a digit, and kept in the saved data. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class BookmarksTest {
    @BeforeClass
    public static void open() throws Exception {
        startToIdleMap();
        view(13300, 4300, 4);
    }

    private static Object center() throws Exception {
        return call(map(), "getCenter");
    }

    private static Object bookmark(int slot) throws Exception {
        return call(stat("unnamed.BookmarkStore", "getInstance"), "findById", slot);
    }

    /** Presses Ok in the bookmark editor once it is open. */
    private static void saveInEditor() throws Exception {
        // The editor's Ok button appears after the editor opens, so both are awaited before
        // firing, and then the close is awaited.
        waitUntil(() -> null != top("unnamed.SettingsEditor"), 5000);
        Object editor = top("unnamed.SettingsEditor");
        waitUntil(() -> null != get(editor, "okButton"), 5000);
        focusOn(editor, get(editor, "okButton"));
        key(FIRE);
        waitUntil(() -> null == top("unnamed.SettingsEditor"), 5000);
    }

    @Test
    public void a_aBookmarkSetFromTheMenuMovesTheMapBack() throws Exception {
        call(map(), "setCenter", 13250, 4550);
        menu(10);
        // The pause lets the menu page settle; firing its first row sets bookmark 0 at the current
        // centre.
        Thread.sleep(800);
        key(FIRE);
        saveInEditor();
        Object b = bookmark(0);
        assertNotNull("stored " + get(stat("unnamed.BookmarkStore", "getInstance"), "bookmarks"), b);
        assertEquals("Westminster", call(b, "getName"));

        closeMenu();
        call(map(), "setCenter", 12500, 5200);
        menu(10);
        Thread.sleep(800);
        // The second row loads bookmark 0, so the centre returns to 13250, 4550.
        key(DOWN);
        Thread.sleep(400);
        key(FIRE);
        Thread.sleep(500);
        assertEquals(13250, get(center(), "x"));
        assertEquals(4550, get(center(), "y"));
    }

    @Test
    public void b_holdingADigitSetsLoadsAndOverwrites() throws Exception {
        closeMenu();
        call(map(), "setCenter", 13300, 5100);
        // Hold times: 300 ms does nothing, 1500 ms sets an empty slot or loads a set one, and 6000
        // ms sets a set slot again.
        hold('3', 300);
        assertNull("a short press does nothing", top("unnamed.AlertDialog"));
        hold('3', 1500);
        saveInEditor();
        assertEquals(5100, get(call(bookmark(3), "getCenter"), "y"));

        call(map(), "setCenter", 12500, 3900);
        hold('3', 300);
        assertEquals("a short press does not load", 3900, get(center(), "y"));
        hold('3', 1500);
        Thread.sleep(300);
        assertEquals("held past a second it loads", 5100, get(center(), "y"));

        call(map(), "setCenter", 13300, 3900);
        hold('3', 6000);
        saveInEditor();
        assertEquals("held past five seconds it is set again", 3900, get(call(bookmark(3), "getCenter"), "y"));
    }

    @Test
    public void c_savedBookmarksComeBackOnLoad() throws Exception {
        Object model = call(app, "getModel");
        call(model, "save");
        // The saved store is then emptied in memory, so the reload must read the saved copy.
        Object store = stat("unnamed.BookmarkStore", "getInstance");
        ((java.util.Vector<?>) get(store, "bookmarks")).clear();
        assertNull(bookmark(3));
        reload();
        assertEquals(13300, get(call(bookmark(3), "getCenter"), "x"));
        assertEquals("Westminster", call(bookmark(0), "getName"));
    }

    @Test
    public void d_theEditorKeyListOpensOnItsSlotAndKeepsTheTypedName() throws Exception {
        hold('5', 1500);
        waitUntil(() -> null != top("unnamed.SettingsEditor"), 5000);
        Object editor = top("unnamed.SettingsEditor");
        // In multi-tap, key 4 first gives g, and the 1200 ms pause commits it.
        Thread.sleep(1000);
        focusOn(editor, get(editor, "nameField"));
        key('4');
        Thread.sleep(1200);
        Object typed = call(get(editor, "nameField"), "getText");
        assertTrue(typed + " typed", typed.toString().endsWith("g"));

        focusOn(editor, get(editor, "keyField"));
        key(FIRE);
        waitUntil(() -> null != top("unnamed.BookmarkKeyList"), 5000);
        Object list = top("unnamed.BookmarkKeyList");
        // Waits until layout and scrolling stop, so the focused row is final.
        waitUntil(() -> !(Boolean) get(list, "needsLayout") && !(Boolean) get(get(list, "scroller"), "running"), 5000);
        Thread.sleep(300);
        assertEquals(5, call(get(get(list, "focusedItem"), "bookmark"), "getSlot"));
        // The list opened on slot 5; one step down picks slot 6, and the name typed before must
        // survive.
        key(DOWN);
        Thread.sleep(400);
        key(FIRE);
        waitUntil(() -> null == top("unnamed.BookmarkKeyList"), 5000);
        assertEquals(typed, call(get(editor, "nameField"), "getText"));
        saveInEditor();
        assertEquals(typed, call(bookmark(6), "getName"));
    }
}
