/*
 * Paints in layers: a background fill, the map file's features, the live layers, then a blinking
 * target dot. Positions use fixed-point scales, where 256 means one map unit per pixel. sx and sy
 * subtract the viewport's left or top edge, shift the difference left 8 bits and divide by the
 * scale. drawLayers also tells the controller whether traffic, incidents and cameras were drawn,
 * and BrowserController's menu checks read those flags. Input first updates the bookmark keys,
 * then handles arrow repeats and soft-key zooms.
 */
package unnamed;

import com.teldera.traffictv.TrafficTVApp;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Draws the map file around the map controller's viewport in the colours of the
 * selected scheme, then the live layers (traffic, incidents, CCTV, GPS mark),
 * and turns the arrow and soft keys into pans and zooms.
 */
public final class MapView extends Component implements KeyEventHandler {
    private TrafficTVApp app;
    private MapController map;
    /** How long each arrow key has been held since it last acted. */
    private int[] held = new int[4];
    /**
     * Hold time, in milliseconds, after which a held arrow key pans again.
     */
    private static final int REPEAT_MS = 300;
    private static Image speedIcon, delayIcon, clearIcon, camOnIcon, camOffIcon;
    private static Image[] incidentIcons;

    static {
        // The exception is swallowed, so loading stops at the first image that fails.
        try {
            clearIcon = Image.createImage("/1.png");
            speedIcon = Image.createImage("/2.png");
            delayIcon = Image.createImage("/3.png");
            camOnIcon = Image.createImage("/4.png");
            camOffIcon = Image.createImage("/5.png");
            incidentIcons = new Image[] { Image.createImage("/incidentyellow11x11.png"),
                Image.createImage("/incidentred11x11.png"), Image.createImage("/incidentorange11x11.png") };
        } catch (Exception e) {
        }
    }

    public MapView(TrafficTVApp app, MapController map) {
        this.app = app;
        this.map = map;
    }

    /** The scale or viewport changed. */
    public final void layoutChanged() {
        invalidate();
    }

    /** The map is queried again for the viewport at the next paint. */
    public final void reloadContent() {
        invalidate();
    }

    public final void requestRepaint() {
        invalidate();
    }

    /** Traffic data (message 1) arrived: redraw with it. */
    public final void setUpdated(boolean b) {
        if (b) {
            invalidate();
        }
    }

    protected final void layout(int width) {
    }

    /**
     * Ignores the given size, takes the top screen rect, then has the controller recompute its
     * viewport.
     */
    public final void resize(int width, int height) {
        bounds.copyFrom(UiPainter.getTopRect());
        map.updateViewport(true);
    }

    /** Keeps the bookmark keys timed while a bookmark dialog holds the keys. */
    public final int handleEvent(VirtualKeyCanvas keys, int elapsed) {
        map.updateBookmarkKeys(keys, elapsed);
        return 0;
    }

    /**
     * Each arrow key (15 to 18) pans once on press and again every REPEAT_MS while held. held[i]
     * keeps the surplus: for example, 240 plus an elapsed 120 gives 360, which exceeds 300, so the
     * key pans and 60 is kept. held grows even while a key is up, which is why a fresh press
     * resets it to 0.
     */
    public final boolean handleInput(VirtualKeyCanvas keys, int elapsed) {
        map.updateBookmarkKeys(keys, elapsed);
        boolean used = false;
        for (int i = 0; i < 4; i++) {
            int key = 15 + i;
            held[i] += elapsed;
            if (keys.isJustPressed(key) || (keys.isHeld(key) && held[i] > REPEAT_MS)) {
                held[i] = keys.isJustPressed(key) ? 0 : held[i] - REPEAT_MS;
                pan(key);
                used = true;
            }
        }
        // The left soft key zooms out and the right zooms in; both can act in the same frame.
        if (keys.isJustPressed(app.screen.getLeftCommand())) {
            map.zoomOut();
            used = true;
        }
        if (keys.isJustPressed(app.screen.getRightCommand())) {
            map.zoomIn();
            used = true;
        }
        return used;
    }

    /** Up, down, left or right by a quarter of the view. */
    private void pan(int key) {
        if (15 == key) {
            map.panUp();
        } else if (16 == key) {
            map.panDown();
        } else if (17 == key) {
            map.panLeft();
        } else {
            map.panRight();
        }
    }

    public final void paint(Graphics g) {
        // Clips to the view while drawing, then resets the clip to the whole screen so later
        // painting is not cut off.
        g.setClip(bounds.x, bounds.y, bounds.width, bounds.height);
        drawMap(g, map.getViewport(), map.getScaleX(), map.getScaleY(), bounds.x, bounds.y, bounds.width, bounds.height);
        drawLayers(g, map.getViewport(), map.getScaleX(), map.getScaleY(), bounds.x, bounds.y);
        // The target dot appears only when the controller's state is non-zero and its blink state
        // is on.
        if (0 != map.getState() && map.isBlinkState()) {
            Point t = map.getTarget();
            int x = sx(t.x, map.getViewport(), map.getScaleX(), bounds.x);
            int y = sy(t.y, map.getViewport(), map.getScaleY(), bounds.y);
            g.setColor(0x0000FF);
            g.fillArc(x - 4, y - 4, 9, 9, 0, 360);
        }
        g.setClip(0, 0, app.screen.width, app.screen.height);
    }

    /** Renders a w x h image of the map centred on (cx, cy), with the mark at map point (mx, my). */
    public final Image renderImage(short cx, short cy, int w, int h, Image mark, int mx, int my) {
        int scaleX = map.getScaleX();
        int scaleY = map.getScaleY();
        int halfW = (w * scaleX >> 8) >> 1;
        int halfH = (h * scaleY >> 8) >> 1;
        BoundingBox vp = new BoundingBox(cy - halfH, cx - halfW, cy + halfH, cx + halfW);
        Image image = Image.createImage(w, h);
        Graphics g = image.getGraphics();
        drawMap(g, vp, scaleX, scaleY, 0, 0, w, h);
        if (null != mark) {
            g.drawImage(mark, sx(mx, vp, scaleX, 0), sy(my, vp, scaleY, 0), Graphics.HCENTER | Graphics.VCENTER);
        }
        return image;
    }

    /**
     * Example: a point 1000 units right of vp.left at scale 512 lands at (1000 << 8) / 512 = 500
     * px from ox. The long cast keeps the shift from overflowing.
     */
    private static int sx(int x, BoundingBox vp, int scaleX, int ox) {
        return ox + (int) (((long) (x - vp.left) << 8) / scaleX);
    }

    private static int sy(int y, BoundingBox vp, int scaleY, int oy) {
        return oy + (int) (((long) (y - vp.top) << 8) / scaleY);
    }

    private static int colour(int index) {
        return ColorSchemeStore.getInstance().current().getValue(index);
    }

    /** Draws the map file's areas, lines, labels, points and names inside the viewport. */
    private void drawMap(Graphics g, BoundingBox vp, int scaleX, int scaleY, int ox, int oy, int w, int h) {
        // The background of colour 0 is filled before the zero-scale check, so a view without a
        // scale is a plain fill.
        g.setColor(colour(0));
        g.fillRect(ox, oy, w, h);
        if (0 == scaleX || 0 == scaleY) {
            return;
        }
        MapFile file = map.getFile();
        // Areas, lines, labels, points and names are drawn in that order, so each later kind
        // paints over the earlier ones.
        AreaIterator areas = file.getAreas(vp);
        for (AreaRecord c = areas.next(); null != c; c = areas.next()) {
            g.setColor(colour(c.readType()));
            fillPolygon(g, c.readChunk(), vp, scaleX, scaleY, ox, oy);
        }
        LineIterator lines = file.getLines(vp);
        for (LineRecord c = lines.next(); null != c; c = lines.next()) {
            g.setColor(colour(c.getType().value));
            drawPolyline(g, c.readChunk(), vp, scaleX, scaleY, ox, oy);
        }
        LabelIterator labels = file.getLabels(vp);
        for (LabelRecord c = labels.next(); null != c; c = labels.next()) {
            g.setColor(colour(c.getType().value));
            drawPolyline(g, c.readChunk(), vp, scaleX, scaleY, ox, oy);
        }
        // One buffer is reused for every name; readName empties it before filling.
        StringBuffer name = new StringBuffer();
        PointIterator points = file.getPoints(vp);
        for (PointRecord r = points.next(); null != r; r = points.next()) {
            int x = sx(r.coordinate.x, vp, scaleX, ox);
            int y = sy(r.coordinate.y, vp, scaleY, oy);
            g.setColor(colour(r.getType().x));
            g.fillRect(x - 2, y - 2, 5, 5);
            if (map.isDetailZoom()) {
                r.readName(name);
                Colors.styleSelected.drawString(g, name.toString(), x + 4, y - 4, Graphics.TOP | Graphics.LEFT);
            }
        }
        NameIterator names = file.getNames(vp);
        for (NameRecord p = names.next(); null != p; p = names.next()) {
            // Names are shown only for categories 0 to 9, and only once the zoom reaches the
            // minimum level for that category.
            if (p.isLabelled() && map.getZoom() >= MapController.minZoomLevels[p.category]) {
                p.readName(name);
                Colors.styleSelected.drawString(g, name.toString(), sx(p.position.x, vp, scaleX, ox),
                        sy(p.position.y, vp, scaleY, oy), Graphics.TOP | Graphics.HCENTER);
            }
        }
    }

    /** Draws traffic, incident and CCTV markers inside the viewport and records which are visible. */
    private void drawLayers(Graphics g, BoundingBox vp, int scaleX, int scaleY, int ox, int oy) {
        if (0 == scaleX || 0 == scaleY) {
            return;
        }
        boolean any = false;
        boolean speed = app.getOptions().showSpeed;
        TrafficReader traffic = TrafficStore.getInstance().openReader();
        for (TrafficPoint f = traffic.readNext(); null != f; f = traffic.readNext()) {
            // The traffic reader takes no viewport, so each point is tested against it here.
            if (!vp.contains(new Point(f.x, f.y))) {
                continue;
            }
            any = true;
            int x = sx(f.x, vp, scaleX, ox);
            int y = sy(f.y, vp, scaleY, oy);
            int value = speed ? f.speed : f.delay;
            // In speed mode every point gets the speed icon. In delay mode a delay of zero gets
            // the clear icon and any other delay gets the delay icon.
            g.drawImage(speed ? speedIcon : (0 == value ? clearIcon : delayIcon), x, y, Graphics.HCENTER | Graphics.VCENTER);
            if (speed) {
                // Direction is in degrees clockwise from up: sin gives x and minus cos gives y,
                // because screen y grows downward. For example, 90 draws a 10 px line to the
                // right.
                double a = Math.toRadians(f.direction);
                g.setColor(0);
                g.drawLine(x, y, x + (int) (10 * Math.sin(a)), y - (int) (10 * Math.cos(a)));
            }
            if (map.isDetailZoom()) {
                Colors.styleSelected.drawString(g, String.valueOf(value), x + 6, y, Graphics.TOP | Graphics.LEFT);
            }
        }
        // Set even when nothing was drawn, so the flag reflects this paint.
        map.setLabelsVisible(any);

        any = false;
        if (map.canShowIncidents()) {
            IncidentReader incidents = IncidentStore.getInstance().openEntry(vp, false);
            for (IncidentRecord r = incidents.next(); null != r; r = incidents.next()) {
                any = true;
                // Severity 1 picks the red icon and severity 2 the orange one; any other value
                // uses the yellow one.
                g.drawImage(incidentIcons[r.severity == 1 || r.severity == 2 ? r.severity : 0],
                        sx(r.offsetX, vp, scaleX, ox), sy(r.offsetY, vp, scaleY, oy), Graphics.HCENTER | Graphics.VCENTER);
            }
        }
        map.setIncidentsVisible(any);

        any = false;
        if (map.canShowCameras()) {
            CameraReader cameras = CameraStore.getInstance().openReader(vp);
            for (ItemInfo c = cameras.nextRecord(); null != c; c = cameras.nextRecord()) {
                any = true;
                g.drawImage(c.isEnabled() ? camOnIcon : camOffIcon, sx(c.getOwnerX(), vp, scaleX, ox),
                        sy(c.getOwnerY(), vp, scaleY, oy), Graphics.HCENTER | Graphics.VCENTER);
            }
        }
        map.setCamerasVisible(any);
    }

    /**
     * Joins consecutive decoded vertices. The first vertex only sets the starting point, so a
     * single vertex draws nothing.
     */
    private static void drawPolyline(Graphics g, PolylineDecoder d, BoundingBox vp, int scaleX, int scaleY, int ox, int oy) {
        int px = 0, py = 0;
        boolean first = true;
        while (d.advance(0)) {
            int x = sx(d.x, vp, scaleX, ox);
            int y = sy(d.y, vp, scaleY, oy);
            if (!first) {
                g.drawLine(px, py, x, y);
            }
            first = false;
            px = x;
            py = y;
        }
    }

    /** Fills the polygon as a fan of triangles from its first vertex. */
    private static void fillPolygon(Graphics g, PolylineDecoder d, BoundingBox vp, int scaleX, int scaleY, int ox, int oy) {
        int x0 = 0, y0 = 0, px = 0, py = 0, n = 0;
        while (d.advance(0)) {
            int x = sx(d.x, vp, scaleX, ox);
            int y = sy(d.y, vp, scaleY, oy);
            // n counts vertices. The first is the fan's centre, the second only becomes the
            // previous vertex, and each vertex from the third on adds the triangle (first,
            // previous, current). For example, 4 vertices give 2 triangles.
            if (0 == n) {
                x0 = x;
                y0 = y;
            } else if (n > 1) {
                g.fillTriangle(x0, y0, px, py, x, y);
            }
            n++;
            px = x;
            py = y;
        }
    }
}
