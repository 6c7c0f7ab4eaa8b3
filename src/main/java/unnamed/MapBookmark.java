package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Bookmark of type 2: a map view, its centre and zoom.
 * 
 */
public final class MapBookmark extends Bookmark {
    // ============================================================
    // Object construction
    // ============================================================

    /**
     * Initializes this <code>MapBookmark</code> with the specified settings.
     * 
     * @param name
     *            Name.
     * @param zoom
     *            Zoom level of the view.
     * @param center
     *            Centre of the view; copied.
     * @param slot
     *            Key slot passed on to the base class.
     */
    public MapBookmark(String name, int zoom, Point center, int slot) {
        super(name, slot);
        this.center = new Point(center);
        this.zoom = zoom;

    }

    /**
     * Creates a new uninitialized instance of this class.
     */
    public MapBookmark() {
        // Zoom stays 0 until readFrom fills the fields.
        center = new Point();
    }

    // ============================================================
    // Interface methods
    // ============================================================


    /**
     * Returns the type of this storable object.
     * 
     * @return Type code (2).
     */
    public final int getType() {
        return 2;
    }

    /**
     * Returns the zoom level of this view.
     */
    public final int getZoom() {
        return zoom;
    }

    /**
     * Returns the centre of this view.
     * 
     * @return Assigned <code>Point</code> centre.
     */
    public final Point getCenter() {
        // The stored point itself: changing it moves the bookmark.
        return center;
    }

    // ============================================================
    // Overridden methods
    // ============================================================

    /**
     * Writes this <code>MapBookmark</code> to output stream.
     * 
     * @param dataOut
     *            The output stream.
     */
    public final void writeTo(DataOutputStream dataOut) throws IOException {
        // The type code goes before the base fields, but readFrom starts at the base fields, so
        // the stream must already be past this int when it is called.
        dataOut.writeInt(getType());
        super.writeTo(dataOut);
        // Field order x, y, zoom must match readFrom.
        dataOut.writeInt(center.x);
        dataOut.writeInt(center.y);
        dataOut.writeInt(zoom);
    }

    /**
     * Reads a <code>MapBookmark</code> from an input stream.
     * 
     * @param dataIn
     *            The input stream.
     */
    public final void readFrom(DataInputStream dataIn) throws IOException {
        super.readFrom(dataIn);
        int x = dataIn.readInt();
        int y = dataIn.readInt();
        // The existing centre is moved, not replaced, so a Point returned earlier by getCenter
        // shows the new values.
        center.moveTo(x, y);
        zoom = dataIn.readInt();
    }

    // ============================================================
    // Private member variables
    // ============================================================

    /**
     * Centre of the view.
     */
    private Point center;

    /**
     * Zoom level of the view.
     */
    private int zoom;
}
