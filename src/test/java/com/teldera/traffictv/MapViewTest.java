/*
 * Presses keys on the shared idle map and reads the viewport, zoom and layer flags back by
 * reflection. SOFT_LEFT lowers the zoom and SOFT_RIGHT raises it, arrow keys pan, and viewport
 * returns top, left, bottom and right in that order. The last test reads the bundled map resource
 * directly and compares it with the map the app loaded, including one read from inside a larger
 * buffer.
 */
package com.teldera.traffictv;

import static com.teldera.traffictv.Phone.*;
import static org.junit.Assert.*;

import java.io.DataInputStream;
import java.io.InputStream;

import org.junit.BeforeClass;
import org.junit.Test;

/** The map: keys pan and zoom, the viewport and the drawn layers follow. */
public class MapViewTest {
    @BeforeClass
    public static void open() throws Exception {
        startToIdleMap();
    }

    private static int[] viewport() throws Exception {
        Object vp = call(map(), "getViewport");
        return new int[] { (Integer) get(vp, "top"), (Integer) get(vp, "left"), (Integer) get(vp, "bottom"), (Integer) get(vp, "right") };
    }

    private static int zoom() throws Exception {
        return (Integer) call(map(), "getZoom");
    }

    @Test
    public void zoomOneFitsTheWholeMapAndPansStepOnTheirOwnAxis() throws Exception {
        // Each SOFT_LEFT lowers the zoom, so the loop ends at level 1 whatever level the shared
        // map was left at.
        while (zoom() > 1) {
            key(SOFT_LEFT);
        }
        int[] vp = viewport();
        Object bounds = call(call(map(), "getFile"), "getBounds");
        // At zoom 1 the viewport reaches past the file's bounds on all four sides.
        assertTrue(vp[0] <= (Integer) get(bounds, "top") && vp[1] <= (Integer) get(bounds, "left"));
        assertTrue(vp[2] >= (Integer) get(bounds, "bottom") && vp[3] >= (Integer) get(bounds, "right"));

        key(SOFT_RIGHT);
        key(SOFT_RIGHT);
        key(SOFT_RIGHT);
        // Three presses from level 1 reach 4, one level per press.
        assertEquals(4, zoom());
        vp = viewport();
        int width = vp[3] - vp[1], height = vp[2] - vp[0];
        assertTrue("the view is taller than wide", height > width);
        key(RIGHT);
        int[] right = viewport();
        // A RIGHT pan moves the left edge by a quarter of the width, so with a width of 400 the
        // left edge moves by 100 while the top stays put.
        assertEquals(vp[1] + width / 4, right[1]);
        assertEquals(vp[0], right[0]);
        key(DOWN);
        int[] down = viewport();
        // A DOWN pan moves the top by a quarter of the height and leaves the left edge where RIGHT
        // put it.
        assertEquals(right[0] + height / 4, down[0]);
        assertEquals(right[1], down[1]);
    }

    @Test
    public void keysMoveTheDrawnLayers() throws Exception {
        menu(6);
        waitUntil(() -> null != get(stat("unnamed.TrafficStore", "getInstance"), "bytes"), 10000);
        // At this centre and zoom 4 all three layers have something in view.
        call(map(), "setCenter", 13300, 4300);
        while (zoom() < 4) {
            key(SOFT_RIGHT);
        }
        Thread.sleep(300);
        assertTrue("traffic drawn", (Boolean) call(map(), "isLabelsVisible"));
        assertTrue("incidents drawn", (Boolean) call(map(), "isIncidentsVisible"));
        assertTrue("cameras drawn", (Boolean) call(map(), "isCamerasVisible"));
        // Eight LEFT presses of a quarter width each move the view two widths west, past every
        // traffic item and camera; incidents are not checked there.
        for (int i = 0; i < 8; i++) {
            key(LEFT);
        }
        Thread.sleep(300);
        assertFalse("no traffic at the west edge", (Boolean) call(map(), "isLabelsVisible"));
        assertFalse("no cameras at the west edge", (Boolean) call(map(), "isCamerasVisible"));
    }

    @Test
    public void theMapFileIsReadWholeFromAnyOffsetAndItsIntsKeepTheirSign() throws Exception {
        InputStream in = type("unnamed.ResourceIo").getResourceAsStream("/map.bin");
        byte[] file = new byte[in.available()];
        new DataInputStream(in).readFully(file);
        Object loaded = call(map(), "getFile");
        // The loaded map keeps the whole file as its header's buffer.
        assertArrayEquals("the buffer is the file", file, (byte[]) get(get(get(loaded, "file"), "header"), "data"));

        // Copying the file to offset 7 of a longer array checks that fromBytes honours its offset
        // and length; version, area count and all four bounds must then match the loaded map.
        byte[] inside = new byte[file.length + 7];
        System.arraycopy(file, 0, inside, 7, file.length);
        Object moved = stat("unnamed.MapFile", "fromBytes", inside, 7, file.length);
        assertEquals(call(loaded, "getVersion"), call(moved, "getVersion"));
        assertEquals(get(get(get(loaded, "file"), "areas"), "length"), get(get(get(moved, "file"), "areas"), "length"));
        for (String side : new String[] { "top", "left", "bottom", "right" }) {
            assertEquals(side, get(call(loaded, "getBounds"), side), get(call(moved, "getBounds"), side));
        }
        // Bytes FE FF FF FF read as -2 show readIntAt takes the first byte as the lowest and keeps
        // the sign: together they form 0xFFFFFFFE.
        assertEquals(-2, stat("unnamed.MapFile", "readIntAt", new byte[] { (byte) 0xFE, (byte) 0xFF, (byte) 0xFF, (byte) 0xFF }, 0));
    }
}
