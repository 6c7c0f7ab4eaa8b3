/*
 * Runs the camera feature: it requests the camera list for the map area in view, fills the panel
 * with rows for the cameras the store knows, and opens a chosen camera. A video camera opens as a
 * URL, and a still camera opens as a FeedScreen of fetched images. Responses arrive through
 * handleMessage, with id 21 for the list and 100 for an image. A listener for each id is
 * registered before its request is sent and removed in onFinish once the matching request tag
 * completes. The shared camera record holds the current selection and is read when fetching images
 * and saving bookmarks.
 */
package unnamed;

import com.teldera.traffictv.TrafficTVApp;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutput;
import java.io.IOException;

public final class CameraScreen implements MessageHandler,
    TransferCallback, ActionListener, BookmarkSaver {
  private RequestManager requests;
  private TrafficTVApp app;
  private Component screen;
  /**
   * These are request tags returned by the manager. onFinish compares them by identity to decide
   * which listener to remove.
   */
  private EventRelay pendingLoad, refreshRequest;
  private FeedScreen feed;
  private CameraInfo camera;
  
  /**
   * Sends record 17, which holds the viewport as top, left, bottom and right ints followed by a
   * true flag. Listener 21 is registered before sending and removed again if writing the record
   * fails.
   */
  protected final void requestCameraList() {
    final LengthPrefixedOutputStream segment = RequestManager.openSession(true, true, false);
    final DataOutput out = segment.data;
    // area currently shown on the map
    final BoundingBox a = app.screen.getMapView().getViewport();
    
    // request list of cameras
    try {
      requests.addListener(21, this);
      segment.beginRecord(17);
      out.writeInt(a.top);
      out.writeInt(a.left);
      out.writeInt(a.bottom);
      out.writeInt(a.right);
      out.writeBoolean(true);
      segment.endRecord();
      // send the request
      pendingLoad = requests.getCameras(segment.toByteArray(), this);
    } catch (IOException ex) {
      requests.removeListener(21, this);
    }
  }
  
  public final void onStart(Object tag) {}
  
  public final boolean handleMessage(final DataInputStream in, int id, int size) throws IOException {
    switch (id) {
      case 21: // camera list response
        // The body becomes the new camera index, and a reader over the current viewport then
        // yields the entries to list.
        final byte[] buf = readBody(in, size);
        CameraStore.getInstance().setIndexData(buf);
        final CameraStore store = CameraStore.getInstance();
        final BoundingBox r = app.screen.getMapView().getViewport();
        // refresh the UI based on the new index data
        screen.addChild(new TextLabel(Colors.styleAccent, "CCTV", 65));
        ItemInfo entry, innerEntry;
        // Numbering starts at 1 and advances for every record read, so entries with no stored
        // match leave gaps. For example, if the second record has no match, the rows read 1, 3.
        int dataIndex = 1;
        CameraReader reader = store.openReader(r);
        for (entry = reader.nextRecord(); entry != null; entry = reader.nextRecord()) {
          // copy the details of the stored entry into the record
          if ((innerEntry = store.findEntry(entry.getId())) != null) {
            entry.setLabel(innerEntry.getLabel());
            entry.setWidth(innerEntry.getWidth());
            entry.setFlags(innerEntry.getFlags());
            entry.setHeight(innerEntry.getHeight());
            screen.addChild(new CameraListItem(dataIndex, entry, this));
          }
          ++dataIndex;
        }
        screen.onEnter();
        // drop the old selection and focus
        if (screen instanceof ScrollPanel) {
          ((ScrollPanel) screen).clearAll();
        }
        break;
      case 100: // camera image
        // The image response goes to the feed screen set by onRequestReady, and the reference is
        // cleared once it has been read.
        feed.readImage(in);
        feed = null; break;
    }
    // Returns false for every id.
    return false;
  }
  
  /**
   * Reads exactly size bytes in chunks of at most 4096, so a large length is not allocated as one
   * buffer up front. For example, 10000 bytes are read as 4096, 4096 and 1808. A negative size is
   * rejected, and a stream that ends early makes readFully throw.
   */
  private static byte[] readBody(final DataInputStream in, final int size) throws IOException {
    if (size < 0)
      throw new IOException("invalid message length " + size);
    final byte[] chunk = new byte[Math.min(size, 4096)];
    final ByteArrayOutputStream out = new ByteArrayOutputStream(chunk.length);
    int remaining = size;
    while (remaining > 0) {
      final int n = Math.min(remaining, chunk.length);
      in.readFully(chunk, 0, n);
      out.write(chunk, 0, n);
      remaining -= n;
    }
    return out.toByteArray();
  }
  
  /**
   * The query carries the service id, the default rectangle's width and height, and camera.id, so
   * the camera must be selected before this runs.
   */
  private void fetchImage() {
    final Rect area = RectPainter.createDefaultRect();
    final String url = new StringBuffer()
    .append(BaseMIDlet.getBuildInfo("cameraURL")).append("?t=image&s=")
    .append(app.getConfig().serviceUrl).append("&w=").append(String.valueOf(area.width))
    .append("&h=").append(String.valueOf(area.height))
    .append("&id=").append(camera.id).toString();
    // request the image
    this.requests.addListener(100, this);
    refreshRequest = this.requests.sendRequest(url, this, true, (byte) 1, "Refreshing");
  }
  
  /**
   * Saves the current camera's id, frame number and refresh seconds under the given name and i,
   * then saves the model. A failed save is ignored.
   */
  public final void saveBookmark(String name, int i) {
    BookmarkStore.getInstance().put(new CameraBookmark(name, camera.id, camera.frameNo, camera.refreshSeconds, i));
    try {
      this.app.getModel().save();
    } catch (Exception ex) {}
  }
  
  public final void onItemAction(ItemInfo item) {
    // Width carries the camera type here. 2 opens a video URL sized to the app screen, 1 shows
    // still images in a FeedScreen, and any other width does nothing. Height and flags carry the
    // frame number and the refresh seconds.
    if (item.getWidth() == 2) { // video camera: open the stream URL
      this.camera.id = item.getId();
      this.camera.name = item.getLabel();
      this.camera.frameNo = item.getHeight();
      this.camera.refreshSeconds = item.getFlags();
      this.camera.bookmarkable = true;
      final int d = ((AppController) this.app.screen).width,
          e = ((AppController) this.app.screen).height;
      final StringBuffer url = new StringBuffer();
      url.append(BaseMIDlet.getBuildInfo("cameraURL")).append("?t=video&s=")
      .append(this.app.getConfig().serviceUrl).append("&w=")
      .append(String.valueOf(d)).append("&h=")
      .append(String.valueOf(e)).append("&id=")
      .append(this.camera.id);
      Backlight.openUrl(url.toString());
    } else if (item.getWidth() == 1) {
      // still image camera
      this.camera.id = item.getId();
      this.camera.name = item.getLabel();
      this.camera.frameNo = item.getHeight();
      this.camera.refreshSeconds = item.getFlags();
      this.camera.bookmarkable = true;
      this.startStream();
    }
  }
  
  public final void onRequestReady(CameraBookmark record) {
    this.camera.id = record.getCameraId();
    this.camera.name = record.getName();
    this.camera.frameNo = record.getFrameNo();
    this.camera.refreshSeconds = record.getRefreshSeconds();
    // A camera opened from a bookmark is marked not bookmarkable, unlike one picked from the list.
    this.camera.bookmarkable = false;
    this.startStream();
  }
  
  public final boolean onAction(SelectableWidget widget) {
    // Opens the bookmark editor prefilled with the camera name, with this screen as its
    // BookmarkSaver.
    final SettingsEditor editor = new SettingsEditor(app, "Set CCTV Bookmark", camera.name, this);
    editor.show();
    return true;
  }
  
  public final void refresh() {
    fetchImage();
  }
  
  private void startStream() {
    // This screen is passed for both callback parameters.
    feed = new FeedScreen(camera.name, camera.frameNo, camera.refreshSeconds, camera.bookmarkable, this, this);
    feed.show();
  }
  
  public final void onFinish(Object tag, StatusInfo info) {
    if (tag == pendingLoad) {
      requests.removeListener(21, this);
      pendingLoad = null;
    }
    if (tag == refreshRequest) {
      requests.removeListener(100, this);
      refreshRequest = null;
    }
  }
  
  public final void onRequestReady(FeedScreen e) {
    // The feed is kept so that the image message 100 triggered by fetchImage can be delivered to
    // it.
    feed = e;
    fetchImage();
  }
  
  public CameraScreen(TrafficTVApp app, Component panel) {
    this.app = app;
    this.screen = panel;
    this.camera = new CameraInfo(this);
    this.requests = RequestManager.getInstance();
  }
}
