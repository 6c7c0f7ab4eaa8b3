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
        cache.data = new byte[in.readInt()];
        in.read(cache.data, 0, cache.data.length);
        ColorSchemeStore.getInstance().readState(in);
        FrameState progress = this.progress;
        progress.zoom = in.readInt();
        short x = in.readShort();
        short y = in.readShort();
        progress.center = new Point(x, y);
        progress.accepted = in.readBoolean();
        progress.done = in.readBoolean();
        progress.startedAt = in.readLong();
        progress.speed = in.readInt();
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
        FrameState progress = this.progress;
        MapController map = ((TrafficTVApp) BaseMIDlet.getInstance()).screen.getMapView();
        if (map != null) {
            progress.zoom = map.getZoom();
            progress.center = map.getCenter();
        }
        out.writeInt(progress.zoom);
        out.writeShort(progress.center.x);
        out.writeShort(progress.center.y);
        out.writeBoolean(progress.accepted);
        out.writeBoolean(progress.done);
        out.writeLong(progress.startedAt);
        out.writeInt(progress.speed);
    }
}
