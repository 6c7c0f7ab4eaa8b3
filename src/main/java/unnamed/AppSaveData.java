package unnamed;

import com.teldera.traffictv.TrafficTVApp;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public final class AppSaveData extends RecordStorable {
    public UserProfile profile;
    public Options options;
    public PhotoCache photos;
    public ProgressRecord progress;

    public final void reset() {
        this.profile = new UserProfile();
        this.options = new Options();
        BookmarkStore.getInstance();
        this.photos = new PhotoCache();
        ColorSchemeStore.getInstance().clear();
        this.progress = new ProgressRecord();
    }

    public final void readState(DataInputStream in) throws IOException {
        UserProfile cachedProfile = this.profile;
        DataInputStream in2 = in;
        UserProfile profile = cachedProfile;
        profile.username = in2.readUTF();
        profile.secretKey = in2.readUTF();
        profile.activationCode = in2.readUTF();
        profile.activationStatus = in2.readInt();
        profile.expiryDate = in2.readInt();
        profile.userId = in2.readInt();
        profile.activationDate = in2.readUTF();
        Options options = this.options;
        DataInputStream in3 = in;
        Options options2 = options;
        options.gps = in3.readBoolean();
        options2.streaming = in3.readBoolean();
        options2.networkData = in3.readBoolean();
        options2.onlyRoads = in3.readBoolean();
        options2.alwaysOnline = in3.readBoolean();
        options2.imageUpload = in3.readBoolean();
        options2.showAlerts = in3.readBoolean();
        options2.showSurveillance = in3.readBoolean();
        options2.updateInterval = in3.readInt();
        BookmarkStore.getInstance().read(in);
        PhotoCache photoCache = this.photos;
        DataInputStream in4 = in;
        PhotoCache cache = photoCache;
        photoCache.images = new byte[in4.readInt()];
        in4.read(cache.images, 0, cache.images.length);
        ColorSchemeStore.getInstance().readState(in);
        ProgressRecord progressRecord = this.progress;
        DataInputStream in5 = in;
        ProgressRecord record = progressRecord;
        progressRecord.utcFrom = in5.readInt();
        short x = in5.readShort();
        short y = in5.readShort();
        record.tempTime = new Point(x, y);
        record.show = in5.readBoolean();
        record.animating = in5.readBoolean();
        record.startTime = in5.readLong();
        record.playbackSpeed = in5.readInt();
    }

    public final void writeState(DataOutputStream out) throws IOException {
        UserProfile cachedProfile = this.profile;
        DataOutputStream out2 = out;
        UserProfile profile = cachedProfile;
        out2.writeUTF(profile.username);
        out2.writeUTF(profile.secretKey);
        out2.writeUTF(profile.activationCode);
        out2.writeInt(profile.activationStatus);
        out2.writeInt(profile.expiryDate);
        out2.writeInt(profile.userId);
        out2.writeUTF(profile.activationDate);
        Options options = this.options;
        DataOutputStream out3 = out;
        Options options2 = options;
        out3.writeBoolean(options2.gps);
        out3.writeBoolean(options2.streaming);
        out3.writeBoolean(options2.networkData);
        out3.writeBoolean(options2.onlyRoads);
        out3.writeBoolean(options2.alwaysOnline);
        out3.writeBoolean(options2.imageUpload);
        out3.writeBoolean(options2.showAlerts);
        out3.writeBoolean(options2.showSurveillance);
        out3.writeInt(options2.updateInterval);
        BookmarkStore.getInstance().write(out);
        PhotoCache photoCache = this.photos;
        DataOutputStream out4 = out;
        PhotoCache cache = photoCache;
        out4.writeInt(photoCache.images.length);
        out4.write(cache.images, 0, cache.images.length);
        ColorSchemeStore.getInstance().writeState(out);
        ProgressRecord progressRecord = this.progress;
        DataOutputStream out5 = out;
        ProgressRecord record = progressRecord;
        BaseMIDlet midlet = BaseMIDlet.getInstance();
        TrafficTVApp trafficApp = (TrafficTVApp) midlet;
        AppController controller = trafficApp.screen;
        TrafficScreen screen = controller.getMapView();
        if (screen != null) {
            record.utcFrom = screen.getZoom();
            record.tempTime = screen.getCenter();
        }
        out5.writeInt(record.utcFrom);
        Point point = record.tempTime;
        out5.writeShort(point.x);
        point = record.tempTime;
        out5.writeShort(point.y);
        out5.writeBoolean(record.show);
        out5.writeBoolean(record.animating);
        out5.writeLong(record.startTime);
        out5.writeInt(record.playbackSpeed);
    }
}
