/*
 * Persists the application's profile, options, bookmarks, cache bytes, colour schemes and map
 * progress as one record through the base class's save and load, which call writeState and
 * readState. Both methods must visit the same fields in the same order and with the same widths,
 * since the stream carries no field tags. reset builds fresh default objects that readState then
 * fills in place. Bookmarks and colour schemes live in shared singletons that read and write their
 * own sections in the middle of the stream.
 */
package unnamed;

import com.teldera.traffictv.TrafficTVApp;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public final class AppSaveData extends RecordStorable {
    public AppState profile;
    public Options options;
    public ByteBuffer cache;
    public FrameState progress;

    /**
     * Called by the base constructor and by load when the store does not exist; readState writes
     * into the objects created here, so it depends on this having run first.
     */
    public final void reset() {
        this.profile = new AppState();
        this.options = new Options();
        // Only obtains the bookmark singleton; its contents are left as they are, unlike the
        // colour schemes cleared below.
        BookmarkStore.getInstance();
        this.cache = new ByteBuffer();
        ColorSchemeStore.getInstance().clear();
        this.progress = new FrameState();
    }

    public final void readState(DataInputStream in) throws IOException {
        AppState cachedProfile = this.profile;
        DataInputStream in2 = in;
        AppState profile = cachedProfile;
        profile.title = in2.readUTF();
        profile.licenseKey = in2.readUTF();
        profile.serviceUrl = in2.readUTF();
        profile.lastStatus = in2.readInt();
        profile.lastCheck = in2.readInt();
        profile.productId = in2.readInt();
        profile.createdAt = in2.readUTF();
        profile.locationSource = in2.readUTF();
        Options options = this.options;
        options.gpsTracking = in.readBoolean();
        options.showSpeed = in.readBoolean();
        options.alerts = in.readBoolean();
        options.hideLabels = in.readBoolean();
        options.autoRefresh = in.readBoolean();
        options.legend = in.readBoolean();
        options.showIncidents = in.readBoolean();
        options.showCctv = in.readBoolean();
        options.refreshInterval = in.readInt();
        BookmarkStore.getInstance().read(in);
        ByteBuffer cache = this.cache;
        // The cache is stored as an int length followed by that many raw bytes, so a 3-byte cache
        // takes 4 + 3 bytes.
        cache.data = new byte[in.readInt()];
        in.read(cache.data, 0, cache.data.length);
        ColorSchemeStore.getInstance().readState(in);
        FrameState progressRecord = this.progress;
        DataInputStream in5 = in;
        FrameState record = progressRecord;
        progressRecord.zoom = in5.readInt();
        // The centre is stored as two shorts, matching writeState.
        short x = in5.readShort();
        short y = in5.readShort();
        record.center = new Point(x, y);
        record.accepted = in5.readBoolean();
        record.done = in5.readBoolean();
        record.startedAt = in5.readLong();
        record.speed = in5.readInt();
    }

    public final void writeState(DataOutputStream out) throws IOException {
        AppState cachedProfile = this.profile;
        DataOutputStream out2 = out;
        AppState profile = cachedProfile;
        out2.writeUTF(profile.title);
        out2.writeUTF(profile.licenseKey);
        out2.writeUTF(profile.serviceUrl);
        out2.writeInt(profile.lastStatus);
        out2.writeInt(profile.lastCheck);
        out2.writeInt(profile.productId);
        out2.writeUTF(profile.createdAt);
        out2.writeUTF(profile.locationSource);
        Options options = this.options;
        out.writeBoolean(options.gpsTracking);
        out.writeBoolean(options.showSpeed);
        out.writeBoolean(options.alerts);
        out.writeBoolean(options.hideLabels);
        out.writeBoolean(options.autoRefresh);
        out.writeBoolean(options.legend);
        out.writeBoolean(options.showIncidents);
        out.writeBoolean(options.showCctv);
        out.writeInt(options.refreshInterval);
        BookmarkStore.getInstance().write(out);
        ByteBuffer cache = this.cache;
        out.writeInt(cache.data.length);
        out.write(cache.data, 0, cache.data.length);
        ColorSchemeStore.getInstance().writeState(out);
        FrameState progressRecord = this.progress;
        DataOutputStream out5 = out;
        FrameState record = progressRecord;
        BaseMIDlet midlet = BaseMIDlet.getInstance();
        TrafficTVApp trafficApp = (TrafficTVApp) midlet;
        AppController controller = trafficApp.screen;
        // When a map view is open, its current zoom and centre replace the stored ones before
        // writing, so saving also updates this progress record; otherwise the last read or reset
        // values are written.
        MapController screen = controller.getMapView();
        if (screen != null) {
            record.zoom = screen.getZoom();
            record.center = screen.getCenter();
        }
        out5.writeInt(record.zoom);
        Point point = record.center;
        // Written as a short, the width readState reads back.
        out5.writeShort(point.x);
        point = record.center;
        out5.writeShort(point.y);
        out5.writeBoolean(record.accepted);
        out5.writeBoolean(record.done);
        out5.writeLong(record.startedAt);
        out5.writeInt(record.speed);
    }
}
