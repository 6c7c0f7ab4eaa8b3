/*
 * Runs the app: it shows the main screen and links the saved model to the request layer.
 * initialize points the RequestManager at the build's service URL and registers message handlers
 * by id. This object takes ids 9 and 99 in handleMessage, which writes the data into the model and
 * saves it at once. The write methods add bounds, cached-block and profile records to an outgoing
 * length-prefixed message. readMap loads the map resource named in build info, or an empty MapFile
 * if that fails, and copies its version, revision and bounds into the profile and mapData.
 */
package com.teldera.traffictv;

import java.io.DataInputStream;
import java.io.DataOutput;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Display;

import unnamed.AppController;
import unnamed.AppSaveData;
import unnamed.AppState;
import unnamed.BaseMIDlet;
import unnamed.TrafficStore;
import unnamed.IncidentStore;
import unnamed.FrameState;
import unnamed.AppListener;
import unnamed.LengthPrefixedOutputStream;
import unnamed.MapFile;
import unnamed.MessageHandler;
import unnamed.RequestManager;
import unnamed.BoundingBox;
import unnamed.ResourceIo;
import unnamed.CameraStore;
import unnamed.Options;
import unnamed.ValidationException;

public class TrafficTVApp
    extends BaseMIDlet
    implements MessageHandler, AppListener {
    // Header for the message that will transmit map bounds
    private static final int boundsHeader = 0x0F;
    // Header for the message that carries the cached data block
    private static final int imageSegmentHeader = 0x63;
    // Header for the message that carries the service URL and title
    private static final int UpdateUrlHeader = 0x09;
    // Header for the message that carries the registration profile
    private static final int profileHeader = 0x0E;
    // Map viewbox read from the map file.
    private BoundingBox mapData;
    public AppController screen;
    public boolean ready;
    /**
     * Saved state read by nearly every method here; it is never assigned in this class, so it must
     * be set before those methods run.
     */
    public AppSaveData model;

    /**
     * Writes one bounds record of four ints in the order top, left, bottom, right. Before readMap
     * has set mapData it writes nothing and still returns true; it returns false only when the
     * stream throws.
     */
    public final boolean writeMapData(LengthPrefixedOutputStream message) {
        boolean success = true;
        DataOutput out = message.data;
        try {
            if (null != this.mapData) {
                message.beginRecord(TrafficTVApp.boundsHeader);
                out.writeInt(this.mapData.top);
                out.writeInt(this.mapData.left);
                out.writeInt(this.mapData.bottom);
                out.writeInt(this.mapData.right);
                message.endRecord();
            }
        } catch (IOException e) {
            success = false;
        }

        return success;
    }

    /**
     * Writes the cached block as one record of raw bytes with no inner length, so handleMessage
     * can only size it from the msgSize it is given.
     */
    public final boolean writeBlob(LengthPrefixedOutputStream message) {
        boolean success = true;
        try {
            message.beginRecord(TrafficTVApp.imageSegmentHeader);
            message.data.write(this.model.cache.data);
            message.endRecord();
        } catch (IOException e) {
            success = false;
        }

        return success;
    }

    /**
     * Writes URL and title as modified UTF-8, then product id and lastCheck as ints; lastStatus is
     * not included.
     */
    public final boolean writeProfile(LengthPrefixedOutputStream message) {
        boolean success = true;
        DataOutput out = message.data;
        try {
            message.beginRecord(TrafficTVApp.profileHeader);
            out.writeUTF(this.model.profile.serviceUrl);
            out.writeUTF(this.model.profile.title);
            out.writeInt(this.model.profile.productId);
            out.writeInt(this.model.profile.lastCheck);
            message.endRecord();
        } catch (IOException e) {
            success = false;
        }

        return success;
    }

    /**
     * Returns false for both handled ids and for any other id, whose body is left unread here. A
     * ValidationException from save is dropped, so the new values stay in memory even when they
     * were not saved.
     */
    public final boolean handleMessage(DataInputStream stream, int msgId, int msgSize) {
        try {
            byte[] bytes = null;

            switch (msgId) {
                case UpdateUrlHeader:
                    this.model.profile.serviceUrl = stream.readUTF();
                    this.model.profile.title = stream.readUTF();
                    try {
                        this.model.save();
                    } catch (ValidationException e) {
                    }

                    break;
                case imageSegmentHeader:
                    // msgSize is taken as the whole body length; zero gives an empty block.
                    bytes = new byte[msgSize];
                    ResourceIo.readFully(stream, bytes);
                    // Replace the cached data with the received block.
                    this.model.cache.data = bytes;
                    try {
                        this.model.save();
                    } catch (ValidationException e) {
                    }

                    break;
            }
            return false;
        } catch (Throwable thrown) {
            // I/O errors are passed on unchanged although none is declared.
            throw sneakyThrow(thrown);
        }
    }

    public final AppSaveData getModel() {
        return this.model;
    }

    public final Options getOptions() {
        return this.model.options;
    }

    public final FrameState getTimer() {
        return this.model.progress;
    }

    public final AppState getConfig() {
        return this.model.profile;
    }

    public final void initialize() {
        RequestManager requestManager;

        // The screen is created and shown before any listener is registered, so it exists before
        // the first message arrives.
        this.screen = new AppController(this);
        Display.getDisplay(this).setCurrent(this.screen);

        requestManager = RequestManager.getInstance();
        requestManager.setBaseUrl(BaseMIDlet.getBuildInfo("serviceURL"));
        // Listeners are keyed by message id; 9 and 99 route back to handleMessage, while 1, 2 and
        // 16 go to the three stores.
        requestManager.addListener(TrafficTVApp.UpdateUrlHeader, this);
        requestManager.addListener(TrafficTVApp.imageSegmentHeader, this);
        requestManager.addListener(1, TrafficStore.getInstance());
        requestManager.addListener(2, CameraStore.getInstance());
        requestManager.addListener(16, IncidentStore.getInstance());
        this.addListener(this);
    }

    public final void onResumed() {
    }

    public final void onPaused() {
    }

    public final void onStarted() {
    }

    public final void onDestroyed() {
        try {
            // Saves on exit; a validation failure is ignored, so the last state may be lost.
            this.model.save();
        } catch (ValidationException e) {
        }

    }

    /**
     * Returns null when build info names no map file, the resource is absent, or reading fails. A
     * read error is caught inside, so close still runs after it.
     */
    private MapFile loadMapFile() {
        InputStream resourceAsStream;
        MapFile mapFile;
        String mapAsset;
        mapFile = null;
        if (null != (mapAsset = BaseMIDlet.getBuildInfo("mapFile"))) {
            if (null != (resourceAsStream = this.getClass().getResourceAsStream(mapAsset))) {
                try {
                    DataInputStream oldState;
                    oldState = new DataInputStream(resourceAsStream);
                    try {
                        DataInputStream dataInputStream;
                        int mapLength;
                        byte[] mapFileBytes;
                        dataInputStream = oldState;
                        // The prefix counts its own four bytes: a value of 100 gives a 100-byte
                        // buffer, with bytes 0 to 3 rebuilt big-endian and 96 bytes read after
                        // them.
                        mapLength = dataInputStream.readInt();

                        // The length prefix, which counts itself, is kept at the start of the buffer.
                        int mapFileSize = mapLength;
                        mapFileBytes = new byte[mapFileSize];
                        mapFileBytes[0] = (byte) (0xff & mapLength >> 24);
                        mapFileBytes[1] = (byte) (0xff & mapLength >> 16);
                        mapFileBytes[2] = (byte) (0xff & mapLength >> 8);
                        mapFileBytes[3] = (byte) (0xff & mapLength);
                        dataInputStream.readFully(mapFileBytes, 4, mapLength - 4);
                        mapFile = MapFile.fromBytes(mapFileBytes, 0, mapFileBytes.length);

                    } catch (IOException e) {
                    }
                    oldState.close();
                } catch (IOException e) {
                }
            }
        }

        return mapFile;
    }

    public final MapFile readMap() {
        MapFile mapFile = this.loadMapFile();
        if (null == mapFile) {
            mapFile = new MapFile();
        }

        MapFile mapFileObj = mapFile;
        // Version goes into lastStatus and revision into lastCheck, which writeProfile later
        // sends.
        this.model.profile.lastStatus = mapFileObj.getVersion();
        this.model.profile.lastCheck = mapFileObj.getRevision();
        this.mapData = mapFileObj.getBounds();
        String productId = BaseMIDlet.getBuildInfo("productId");

        String productIdStr = productId;
        if (null != productIdStr) {
            // The productId value must be a decimal int, or parseInt throws NumberFormatException.
            this.model.profile.productId = Integer.parseInt(productIdStr);
        }

        return mapFileObj;
    }

    public final boolean isExpired() {
        // Older than one day
        if (System.currentTimeMillis() - this.model.progress.startedAt > 86400000L) {
            return true;
        }

        return false;
    }

    /**
     * Gives a newline, the base profile, another newline, then the title, or "Not Registered" when
     * the title is empty.
     */
    public final String getProfile() {
        StringBuffer buf = new StringBuffer();
        buf.append("\n");
        buf.append(super.getProfile());
        buf.append("\n");
        if (this.model.profile.title.equals("")) {
            buf.append("Not Registered");
        } else {
            buf.append(this.model.profile.title);
        }

        return buf.toString();
    }

    /**
     * The cast to T is unchecked and erased, so the throwable is rethrown unchanged; the
     * RuntimeException return type lets callers write throw sneakyThrow(e).
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
