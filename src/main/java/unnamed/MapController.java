/*
 * Keeps the map's zoom level, center and visible world rectangle, and redraws the MapView whenever
 * they change. Pans, zooms, place jumps and bookmark restores change center or zoom and then call
 * updateViewport, which derives the fixed-point scale and clamps the viewport to the map file's
 * extent. GPS fixes are projected with a series formula, mapped into map units by adjustPoint, and
 * followed unless markInputTime was called in the last 10 seconds. tick drives the marker blink
 * and the timed server refresh; replies come back through handleMessage and restart the idle
 * clock.
 */
package unnamed;

import com.teldera.traffictv.TrafficTVApp;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Image;

public final class MapController implements GpsListener, KeyEventHandler, MessageHandler
{
	protected TrafficTVApp app;
    /**
     * Key codes of the bookmark slots; BookmarkController sizes its per-slot arrays from this
     * length.
     */
    public static final int[] slotIds = new int[] {
    	0,
        1,
        2,
        3,
        4,
        5,
        6,
        7,
        8,
        9
    };
    /**
     * Smallest zoom at which each place category is considered, indexed by NameRecord.category, so
     * categories must lie in 0 to 18.
     */
    public static final byte[] minZoomLevels =
    {
        2,
        3,
        4,
        5,
        4,
        5,
        6,
        5,
        4,
        4,
        3,
        4,
        5,
        3,
        4,
        5,
        3,
        4,
        5
    };
    protected MapView view;
    protected int zoom;
    public Point center;
    private Point target;
    /**
     * World units per screen pixel scaled by 256 (8.8 fixed point), as set by updateViewport.
     */
    public int scaleX;
    public int scaleY;
    private boolean blinkState;
    private long blinkTime;
    private BookmarkController bookmarks;
    private boolean incidentsVisible;
    private boolean camerasVisible;
    private boolean labelsVisible;
    private MapFile file;
    private BoundingBox viewport;
    /**
     * Start of the current idle period. tick sets it to -1 when it requests a refresh, which stops
     * idle counting and further timed refreshes until handleMessage sets it again.
     */
    private long idleSince;
    private int idleMinutes;
    private GpsFix lastFix;
    /**
     * Location status: 0 stopped or failed, 1 temporarily unavailable, 2 running.
     */
    private int state;
    /**
     * Time of the last pan or zoom. onLocation stops recentring for 10 s after it; the starting 0
     * lets the first good fix recentre at once.
     */
    private long lastInputTime;
    private ImageItem startMarker = null;
    private ImageItem endMarker = null;
    private Image startIcon = null;
    private Image endIcon = null;

    public MapController(TrafficTVApp app, MapFile file)
    {
        this.app = app;
        this.file = file;
        this.viewport = new BoundingBox();
        this.view = new MapView(this.app, this);
        this.view.bounds.copyFrom(UiPainter.getTopRect());
        Component.getRoot().addChild(this.view);
        // A stored zoom of -1 makes the starting view use the map file's cached center and
        // precision instead of the stored center and zoom.
        if (this.app.getTimer().zoom == -1)
        {
            this.center = MapFile.copyCache();
            this.zoom = MapFile.getPrecision();
        }
        else
        {
            this.center = new Point(this.app.getTimer().center);
            this.zoom = this.app.getTimer().zoom;
        }
        // center and zoom must be set before this call, since updateViewport reads both and may
        // shift center to keep the view inside the map.
        updateViewport(true);
        this.target = new Point(0, 0);
        this.blinkState = true;
        this.blinkTime = System.currentTimeMillis();
        this.idleSince = System.currentTimeMillis();
        this.idleMinutes = 0;

        // Data is fetched at once only when the app is not yet ready and the refresh interval is
        // not 0.
        if (!this.app.ready && this.app.getOptions().refreshInterval != 0)
        {
            requestRefresh();
        }
        this.state = 0;

        if (LocationService.isAvailable())
        {
            if (this.app.getOptions().gpsTracking)
            {
                // A ConfigException leaves GPS tracking off without any report.
                try
                {
                    LocationService.addListener(this);
                    LocationService.start();
                }
                catch (ConfigException e)
                {
                    // ignore
                }
            }
        }
        this.bookmarks = new BookmarkController(this);
    }

    /**
     * Pins the start marker to the bottom-left and the end marker to the bottom-right of the view
     * with a 4-pixel margin; each marker is handled only when it is set.
     */
    public final void layoutMarkers()
    {
        if (this.startMarker != null)
        {
            this.startMarker.bounds.width = this.startIcon.getWidth();
            this.startMarker.bounds.height = this.startIcon.getHeight();
            this.startMarker.bounds.x = 4;
            this.startMarker.bounds.y = this.view.bounds.height - this.startIcon.getHeight() - 4;
        }
        if (this.endMarker != null)
        {
            this.endMarker.bounds.width = this.endIcon.getWidth();
            this.endMarker.bounds.height = this.endIcon.getHeight();
            this.endMarker.bounds.x = this.view.bounds.width - this.endIcon.getWidth() - 4;
            this.endMarker.bounds.y = this.view.bounds.height - this.startIcon.getHeight() - 4;
        }
    }

    public final MapFile getFile()
    {
        return this.file;
    }

    public final boolean isBlinkState()
    {
        return this.blinkState;
    }

    public final void setIncidentsVisible(boolean flag)
    {
        this.incidentsVisible = flag;
    }

    public final boolean isIncidentsVisible()
    {
        return this.incidentsVisible;
    }

    public final boolean isIncidentsEnabled()
    {
        return this.app.getOptions().showIncidents;
    }

    /**
     * Incidents and cameras both need zoom level 4 or deeper as well as the matching option.
     */
    public final boolean canShowIncidents()
    {
        return 4 <= this.zoom && isIncidentsEnabled();
    }

    public final void setCamerasVisible(boolean flag)
    {
        this.camerasVisible = flag;
    }

    public final boolean isCamerasVisible()
    {
        return this.camerasVisible;
    }

    public final boolean isCamerasEnabled()
    {
        return this.app.getOptions().showCctv;
    }

    public final boolean canShowCameras()
    {
        return 4 <= this.zoom && isCamerasEnabled();
    }

    public final void setLabelsVisible(boolean flag)
    {
        this.labelsVisible = flag;
    }

    public final boolean isLabelsVisible()
    {
        return this.labelsVisible;
    }

    public final boolean isDetailZoom()
    {
        return 4 <= this.zoom;
    }

    public final Image drawImage(short word0, short word1, int xSlice, int i, Image sprite, int targetX, int targetY)
    {
        return this.view.renderImage(word0, word1, xSlice, i, sprite, targetX, targetY);
    }

    public final BoundingBox getViewport()
    {
        return this.viewport;
    }

    /**
     * Returns names for the whole map file extent, not the current viewport. Any failure gives
     * null, so callers must handle that.
     */
    public final NameIterator getPlaceNames()
    {
        NameIterator names;
        try
        {
            names = this.file.getNames(this.file.getBounds());
        }
        catch (Exception e)
        {
            names = null;
        }
        return names;
    }

    public final int getScaleX()
    {
        return this.scaleX;
    }

    public final int getScaleY()
    {
        return this.scaleY;
    }

    public final int getZoom()
    {
        return this.zoom;
    }

    public final Point getCenter()
    {
        return this.center;
    }

    public final Point getTarget()
    {
        return this.target;
    }

    public final void markInputTime()
    {
        this.lastInputTime = System.currentTimeMillis();
    }

    /**
     * Computes idle minutes, flips the blink flag after more than 2000 ms, and starts a refresh
     * once the idle time exceeds the refresh interval.
     */
    public final void tick()
    {
        long now = System.currentTimeMillis();
        long ms = now - this.idleSince;
        long blinkElapsed = now - this.blinkTime;
        if (-1L != this.idleSince)
        {
            // Example: 150000 ms idle gives 2 minutes; the value stays frozen while idleSince is
            // -1.
            this.idleMinutes = (int) (ms / 60000L);
        }
        // blinkTime restarts from now, so the flag flips after each gap longer than 2000 ms rather
        // than on a fixed grid.
        if (blinkElapsed > 2000L)
        {
            this.blinkState = !this.blinkState;
            this.view.requestRepaint();
            this.blinkTime = now;
        }

        // Reload the bookmarks once the configured interval has passed
        int interval = this.app.getOptions().refreshInterval;
        // interval is compared directly with elapsed milliseconds; values 0 and 1 turn the timed
        // refresh off, and setting idleSince to -1 keeps it from firing again until a reply
        // arrives.
        if (this.idleSince != -1L && interval != 0 &&
                interval != 1
                && ms > interval)
        {
            this.idleSince = -1L;
            requestRefresh();
        }
    }

    public final void updateBookmarkKeys(VirtualKeyCanvas keys, int elapsed)
    {
        bookmarks.updateKeys(keys, elapsed);
    }

    public final int getIdleMinutes()
    {
        return this.idleMinutes;
    }

    /**
     * Moves by a quarter of the viewport. Near the map edge, updateViewport pulls center back, so
     * the net move can be smaller; the other pans behave the same way.
     */
    public final void panDown()
    {
        this.center.translate(0, this.viewport.getHeight() >> 2);
        updateViewport(true);
        markInputTime();
    }

    public final void panUp()
    {
        this.center.translate(0, -(this.viewport.getHeight() >> 2));
        updateViewport(true);
        markInputTime();
    }

    public final void panLeft()
    {
        this.center.translate(-(this.viewport.getWidth() >> 2), 0);
        updateViewport(true);
        markInputTime();
    }

    public final void panRight()
    {
        this.center.translate(this.viewport.getWidth() >> 2, 0);
        updateViewport(true);
        markInputTime();
    }

    public final void updateViewport(boolean redraw)
    {
        BoundingBox worldExtent = this.file.getBounds();
        Point mapCenter = new Point(this.center);
        int leftOffset;
        int topOffset;
        // Zoom 1 fits the whole map. Every other level takes its width in world units from
        // MapFile.getShort(zoom).
        if (1 != this.zoom)
        {
            int zoomScale = MapFile.getShort(this.zoom);
            // Example: zoomScale 1000 on a 240x320 view gives scaleY ((1000*320)<<8)/240/320 =
            // 1066 and scaleX (1000<<8)/240 = 1066, so both axes use the same units per pixel. The
            // long cast keeps the shifted product from overflowing an int, and a result of 0 falls
            // back to 256, one unit per pixel.
            this.scaleY = (int) ((zoomScale * (long) this.view.bounds.height << 8) / this.view.bounds.width) / this.view.bounds.height;

            if (0 == this.scaleY)
            {
                this.scaleY = 256;
            }
            this.scaleX = (zoomScale << 8) / this.view.bounds.width;
            if (0 == this.scaleX)
            {
                this.scaleX = 256;
            }

            // Continuing the example, the viewport spans 1066*240/256 = 999 by 1066*320/256 = 1332
            // units. With i 666 and j 500 it reaches 500 units left and 499 right of center, and
            // 666 above and below.
            int mapWidth = (int) (this.scaleX * this.view.bounds.width / 256);
            int mapHeight = (int) (this.scaleY * this.view.bounds.height / 256);
            int i = (mapHeight + 1) >> 1;
            int j = (mapWidth + 1) >> 1;
            // setBounds takes top, left, bottom, right, so the y values come first.
            this.viewport.setBounds(mapCenter.y - i, mapCenter.x - j, mapCenter.y + mapHeight - i, mapCenter.x +
                    mapWidth - j);
            // The view is shifted, not shrunk, to lie inside the world extent, and the left and
            // top checks win when the view is larger than the world. center moves by the same
            // offset so it stays in the middle of the view.
            if (this.viewport.left < worldExtent.left)
            {
                leftOffset = worldExtent.left - this.viewport.left;
            }
            else if (this.viewport.right > worldExtent.right)
            {
                leftOffset = worldExtent.right - this.viewport.right;
            }
            else
            {
                leftOffset = 0;
            }
            if (this.viewport.top < worldExtent.top)
            {
                topOffset = worldExtent.top - this.viewport.top;
            }
            else if (this.viewport.bottom > worldExtent.bottom)
            {
                topOffset = worldExtent.bottom - this.viewport.bottom;
            }
            else
            {
                topOffset = 0;
            }
            this.viewport.top += topOffset;
            this.viewport.bottom += topOffset;
            this.viewport.left += leftOffset;
            this.viewport.right += leftOffset;
            this.center.translate(leftOffset, topOffset);
        }
        else
        {
            // Units per pixel is the ceiling of extent over view size, at least 1. The larger of
            // the two axes is used for both, so the whole map fits and the other axis is centred.
            int dataWidth = (worldExtent.getWidth() + this.view.bounds.width - 1) / this.view.bounds.width;
            dataWidth = Math.max(1, dataWidth);
            int dataHeight = (worldExtent.getHeight() + this.view.bounds.height - 1) / this.view.bounds.height;
            dataHeight = Math.max(1, dataHeight);
            int newTop = 0;
            int newLeft = 0;
            // Example: a 10000x8000 world on a 240x320 view gives 42 and 25, so the scale is 42.
            // Then top = world.top - 42*160 + 4000 = world.top - 2720, and the 13440-unit tall
            // viewport is centred on the world's middle.
            if (dataWidth >= dataHeight)
            {
                this.scaleY = dataWidth;
                this.scaleX = dataWidth;
                newLeft = worldExtent.left;
                newTop = worldExtent.top - this.scaleY * ((this.view.bounds.height + 1) >> 1) +
                        ((worldExtent.getHeight() + 1) >> 1);
            }
            else
            {
                this.scaleY = dataHeight;
                this.scaleX = dataHeight;
                newLeft = worldExtent.left - this.scaleX * ((this.view.bounds.width + 1) >> 1) +
                        ((worldExtent.getWidth() + 1) >> 1);
                newTop = worldExtent.top;
            }
            this.viewport.setBounds(newTop, newLeft, newTop + this.view.bounds.height * this.scaleY, newLeft +
                    this.view.bounds.width * this.scaleX);
            // Shifted by 8 to match the fixed-point form set by the other branch.
            this.scaleX = this.scaleX << 8;
            this.scaleY = this.scaleY << 8;
        }
        this.view.layoutChanged();
        this.view.requestRepaint();
    }

    public final void refreshView()
    {
        this.view.reloadContent();
        this.view.requestRepaint();
    }

    /**
     * Takes zoom and center from the bookmark without range checks; updateViewport then clamps the
     * view to the map.
     */
    public final void restoreBookmark(MapBookmark payload)
    {
        this.zoom = payload.getZoom();
        this.center = new Point(payload.getCenter());
        updateViewport(true);
        refreshView();
    }

    /**
     * Raises the zoom to the place category's minimum if needed, never lowers it, then centres on
     * the place.
     */
    public final void goToPlace(NameRecord place)
    {
        if (this.zoom < minZoomLevels[place.category])
        {
            this.zoom = minZoomLevels[place.category];
        }
        this.center.moveTo(place.position.x, place.position.y);
        updateViewport(true);
        refreshView();
    }

    public final void setCenter(int longitude, int latitude)
    {
        this.center.moveTo(longitude, latitude);
        updateViewport(true);
        refreshView();
    }

    /**
     * Zoom runs from 1 up to MapFile.getShortCount().
     */
    public final boolean canZoomIn()
    {
        return MapFile.getShortCount() > this.zoom;
    }

    public final boolean canZoomOut()
    {
        return 1 < this.zoom;
    }

    /**
     * Both outcomes count as user input, so a refused zoom still pauses GPS following.
     */
    public final boolean zoomIn()
    {
        if (canZoomIn())
        {
            this.zoom++;
            updateViewport(true);
            this.view.reloadContent();
            this.markInputTime();
            return true;
        }
        this.markInputTime();
        return false;
    }

    public final boolean zoomOut()
    {
        if (canZoomOut())
        {
            this.zoom--;
            updateViewport(true);
            this.view.reloadContent();
            this.markInputTime();
            return true;
        }
        this.markInputTime();
        return false;
    }

    /**
     * latlon.x is treated as latitude and latlon.y as longitude, both in degrees. The result is a
     * series expansion about a fixed reference meridian and latitude.
     */
    protected final MapPoint projectLatLon(Coordinate latlon)
    {
        double lat = Math.toRadians(latlon.x);
        double lon = Math.toRadians(latlon.y);
        double ε2 = 0.006670539761597992;
        double ε3 = 0.0016732202503252375;
        double sn = Math.sin(lat);

        // Prime vertical radius of curvature
        double der = 6.37502048098897E06 / Math.sqrt(1.0 - ε2 * (sn * sn));

        // Meridian radius of curvature
        double n = der * (1.0 - ε2) / (1.0 - ε2 * (sn * sn));

        // Intermediate parameters
        double η2 = der / n - 1.0;
        // l is the longitude offset from the reference meridian in radians; the easting series
        // runs up to l to the fifth and the northing series up to l to the sixth.
        double netLongitude = -0.034906585;
        double l = lon - netLongitude;
        double cL = Math.cos(lat);
        double t = Math.tan(lat);

        // Easting
        double easting = 400000.0 + l * (der * cL) +
        		l * l * l * (der / 6.0 * (cL * cL * cL) * (der / n - t * t))
                + l * l * l * l * l * (der / 120.0 * (cL * cL * cL * cL * cL) *
                (5.0 - t * 18.0 * t + t * t * t * t + η2 * 14.0 - 58.0 * (t * t) * η2));

        // Meridian arc length
        double lat0 = 0.855211333;
        double ph = 6.35372249048791E06 * ((ε3 + 1.0 + 5.0 / 4.0 * (ε3 * ε3) + 5.0 / 4.0 * (ε3 * ε3 *
                ε3)) *
                (lat - lat0) -
                (ε3 * 3.0 + 3.0 * (ε3 * ε3) + 21.0 / 8.0 * (ε3 * ε3 * ε3)) *
                        Math.sin(lat - lat0) * Math.cos(lat + lat0)
                +
        		(15.0 / 8.0 * (ε3 * ε3) + 15.0 / 8.0 * (ε3 * ε3 * ε3)) *
                        Math.sin(2.0 * (lat - lat0)) * Math.cos(2.0 * (lat + lat0)) -
                        35.0 / 24.0 * (ε3 * ε3 * ε3) * Math.sin(3.0 * (lat - lat0)) *
                                Math.cos(3.0 * (lat + lat0)));

        // Northing
        double norther = ph -100000.0 +
        		l * l * (der / 2.0 * sn * cL) +
        		l * l * l * l * (der / 24.0 * sn * (cL * cL * cL) * (5.0 - t * t + η2 * 9.0)) +
        		l * l * l * l * l * l * (der / 720.0 * sn * (cL * cL * cL * cL * cL) * (61.0 -
                        58.0 * (t * t) + t * t * t * t));

        // intValue truncates toward zero, dropping any fraction of the projected value.
        MapPoint result = new MapPoint(this, new Double(easting).intValue(),
                new Double(norther).intValue());

        return result;
    }

    /**
     * Divides both coordinates by 10, applies corrections chosen by northing band, then divides by
     * 4; every step uses integer truncation.
     */
    public final MapPoint adjustPoint(MapPoint in)
    {
        int oE = in.x / 10;
        int oN = in.y / 10;

        int cE = oE;
        int cN = oN;

        // The bands do not overlap. Below 16000 (with easting under 29000) only northing is
        // raised, 16000 to 44999 is left as is, and from 45000 up easting is shifted and northing
        // compressed.
        if (oN < 16000 && oE < 29000)
        {
            cN = oN + (29000 - oE) / 3;
        }

        // Example: input (300000, 500000) gives oE 30000 and oN 50000, so cE = 30000 + 5000/5 =
        // 31000 and cN = 45000 + 4500 = 49500, returned as (7750, 12375).
        if (oN >= 45000 && oN < 68000)
        {
            cE = oE + (oN - 45000) / 5;
            cN = (int)((oN - 45000) * 0.9) + 45000;
        }

        if (oN >= 68000 && oN < 80020)
        {
            cE = oE + (oN - 45000) / 5 - (oN - 68000) / 4;
            cN = (int)((oN - 45000) * 0.9) + 45000;
        }

        // From 80020 up, northing is scaled by 0.53 about 80020 and lowered by 3502, while easting
        // keeps the correction used by the band below.
        if (oN >= 80020)
        {
            cE = oE + (oN - 45000) / 5 - (oN - 68000) / 4;
            cN = (int)((oN - 80020) * 0.53) + 80020 - 3502;
        }

        return new MapPoint(this, cE / 4, cN / 4);
    }

    /**
     * Fixes with accuracy 50 or more are dropped entirely, leaving lastFix and target unchanged.
     */
    public final void onLocation(GpsFix record)
    {
        if (record.accuracy < 50)
        {
            this.lastFix = record;
            MapPoint fix = adjustPoint(projectLatLon(record.coordinate));
            this.target.moveTo(fix.x, fix.y);

            // Follow the position only when the user has not moved the map recently
            if (System.currentTimeMillis() - this.lastInputTime >= 10000L)
            {
                this.center.moveTo(this.target.x, this.target.y);
                updateViewport(true);
                refreshView();
            }
        }
    }

    public final double getLastSpeed()
    {
        if (this.lastFix != null)
        {
            return this.lastFix.speed;
        }
        else
        {
            return 0;
        }
    }

    /**
     * No key is handled here; it always returns 0.
     */
    public final int handleEvent(VirtualKeyCanvas screen, int tag)
    {
        return 0;
    }

    public final void onError(int tag)
    {
        this.state = 0;
    }

    public final void onStarted()
    {
        this.state = 2;
    }

    public final void onStopped()
    {
        this.state = 0;
    }

    public final void onTemporarilyUnavailable()
    {
        this.state = 1;
    }

    public final void onAvailable()
    {
        this.state = 2;
    }

    public final int getState()
    {
        return this.state;
    }

    /**
     * Types 1, 2 and 16 are the ones registered in requestRefresh. Each restarts the idle clock,
     * which also re-arms tick's timed refresh, and type 1 also marks the view updated. Always
     * returns false.
     */
    public final boolean handleMessage(DataInputStream responseData, int messageType,
            int payloadAvailable)
    {
        if (1 == messageType ||
                2 == messageType ||
                16 == messageType)
        {
            this.idleSince = System.currentTimeMillis();
            this.idleMinutes = 0;
            this.view.requestRepaint();

            if (1 == messageType)
            {
                this.view.setUpdated(true);
                this.view.requestRepaint();
            }
            this.view.layoutChanged();
        }
        return false;
    }

    /**
     * Scans the names inside the viewport, keeps labelled places visible at the current zoom, and
     * picks the one with the smallest squared distance to center; on a tie the earlier place is
     * kept.
     */
    public final String describeNearestPlace()
    {
        NameRecord nearest = null;
        NameRecord place;
        String result = "Unknown";
        try
        {
            NameIterator names = this.file.getNames(this.viewport);
            StringBuffer name = new StringBuffer();
            do
            {
                place = names.next();
                if (place == null)
                {
                    break;
                }
                if (place.isLabelled())
                {
                    if (this.zoom >= minZoomLevels[place.category])
                    {
                        if (nearest == null)
                        {
                            nearest = place;
                            place.readName(name);
                        }
                        else
                        {
                            Point nearestAt = nearest.position;
                            Point placeAt = place.position;
                            if ((nearestAt.x - this.center.x) * (nearestAt.x - this.center.x) +
                                    (nearestAt.y - this.center.y) *
                                            (nearestAt.y - this.center.y)
                                    > (placeAt.x - this.center.x) *
                                            (placeAt.x - this.center.x) +
                                    (placeAt.y - this.center.y) *
                                            (placeAt.y - this.center.y))
                            {
                                nearest = place;
                                place.readName(name);
                            }
                        }
                    }
                }
            }
            while (true);
            // The result stays "Unknown" when no name was read or an exception cut the scan short,
            // because result is set only after the loop.
            if (name.length() > 0)
            {
                result = name.toString();
            }
        }
        catch (Exception e)
        {
        }
        return result;
    }

    /**
     * Registers for message types 1, 2 and 16 before sending, so the replies reach handleMessage.
     */
    public final void requestRefresh()
    {
        ByteArrayOutputStream out = RequestManager.openSession(true, true, true);
        RequestManager ch = RequestManager.getInstance();
        ch.addListener(1, this);
        ch.addListener(2, this);
        ch.addListener(16, this);
        ch.refresh(out.toByteArray(), null);
    }
}
