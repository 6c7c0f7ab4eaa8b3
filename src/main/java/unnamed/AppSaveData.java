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

    public final void reset() {
        this.profile = new AppState();
        this.options = new Options();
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
        DataInputStream in3 = in;
        Options options2 = options;
        options.gpsTracking = in3.readBoolean();
        options2.showSpeed = in3.readBoolean();
        options2.alerts = in3.readBoolean();
        options2.hideLabels = in3.readBoolean();
        options2.autoRefresh = in3.readBoolean();
        options2.legend = in3.readBoolean();
        options2.showIncidents = in3.readBoolean();
        options2.showCctv = in3.readBoolean();
        options2.refreshInterval = in3.readInt();
        BookmarkStore.getInstance().read(in);
        ByteBuffer photoCache = this.cache;
        DataInputStream in4 = in;
        ByteBuffer cache = photoCache;
        photoCache.data = new byte[in4.readInt()];
        in4.read(cache.data, 0, cache.data.length);
        ColorSchemeStore.getInstance().readState(in);
        FrameState progressRecord = this.progress;
        DataInputStream in5 = in;
        FrameState record = progressRecord;
        progressRecord.zoom = in5.readInt();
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
        DataOutputStream out3 = out;
        Options options2 = options;
        out3.writeBoolean(options2.gpsTracking);
        out3.writeBoolean(options2.showSpeed);
        out3.writeBoolean(options2.alerts);
        out3.writeBoolean(options2.hideLabels);
        out3.writeBoolean(options2.autoRefresh);
        out3.writeBoolean(options2.legend);
        out3.writeBoolean(options2.showIncidents);
        out3.writeBoolean(options2.showCctv);
        out3.writeInt(options2.refreshInterval);
        BookmarkStore.getInstance().write(out);
        ByteBuffer photoCache = this.cache;
        DataOutputStream out4 = out;
        ByteBuffer cache = photoCache;
        out4.writeInt(photoCache.data.length);
        out4.write(cache.data, 0, cache.data.length);
        ColorSchemeStore.getInstance().writeState(out);
        FrameState progressRecord = this.progress;
        DataOutputStream out5 = out;
        FrameState record = progressRecord;
        BaseMIDlet midlet = BaseMIDlet.getInstance();
        TrafficTVApp trafficApp = (TrafficTVApp) midlet;
        AppController controller = trafficApp.screen;
        MapController screen = controller.getMapView();
        if (screen != null) {
            record.zoom = screen.getZoom();
            record.center = screen.getCenter();
        }
        out5.writeInt(record.zoom);
        Point point = record.center;
        out5.writeShort(point.x);
        point = record.center;
        out5.writeShort(point.y);
        out5.writeBoolean(record.accepted);
        out5.writeBoolean(record.done);
        out5.writeLong(record.startedAt);
        out5.writeInt(record.speed);
    }
}
