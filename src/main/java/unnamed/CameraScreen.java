package unnamed;

import com.teldera.traffictv.TrafficTVApp;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutput;
import java.io.IOException;

public final class CameraScreen implements MessageHandler,
    TransferCallback, ActionListener, BookmarkSaver {
  private RequestManager connection;
  private TrafficTVApp app;
  private Component screen;
  private EventRelay pendingLoad, refreshRequest;
  private FeedScreen activeRequest;
  private CameraInfo cameraData;
  
  protected final void requestCameraList() {
    final LengthPrefixedOutputStream segment = RequestManager.openSession(true, true, false);
    final DataOutput out = segment.data;
    // area currently shown on the map
    final BoundingBox a = app.screen.getMapView().getViewport();
    
    // request list of cameras
    try {
      connection.addListener(21, this);
      segment.beginRecord(17);
      out.writeInt(a.top);
      out.writeInt(a.left);
      out.writeInt(a.bottom);
      out.writeInt(a.right);
      out.writeBoolean(true);
      segment.endRecord();
      // send the request
      pendingLoad = connection.getCameras(segment.toByteArray(), this);
    } catch (IOException ex) {
      connection.removeListener(21, this);
    }
  }
  
  public final void onStart(Object tag) {}
  
  public final boolean handleMessage(final DataInputStream in, int id, int size) throws IOException {
    switch (id) {
      case 21: // camera list response
        final byte[] buf = readBody(in, size);
        CameraStore.getInstance().setIndexData(buf);
        final CameraStore store = CameraStore.getInstance();
        final BoundingBox r = app.screen.getMapView().getViewport();
        // refresh the UI based on the new index data
        screen.addChild(new TextLabel(Colors.styleAccent, "CCTV", 65));
        ItemInfo entry, innerEntry;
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
        final Component c = screen;
        if (c instanceof ScrollPanel) {
          ((ScrollPanel) c).clearAll();
        }
        break;
      case 100: // camera image
        activeRequest.readImage(in);
        activeRequest = null; break;
    }
    return false;
  }
  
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
  
  private void fetchImage() {
    final Rect area = RectPainter.createDefaultRect();
    final String url = new StringBuffer()
    .append(BaseMIDlet.getBuildInfo("cameraURL")).append("?t=image&s=")
    .append(app.getConfig().serviceUrl).append("&w=").append(String.valueOf(area.width))
    .append("&h=").append(String.valueOf(area.height))
    .append("&id=").append(cameraData.id).toString();
    // request the image
    this.connection.addListener(100, this);
    refreshRequest = this.connection.sendRequest(url, this, true, (byte) 1, "Refreshing");
  }
  
  public final void saveBookmark(String name, int i) {
    BookmarkStore.getInstance().put(new CameraBookmark(name, cameraData.id, cameraData.frameNo, cameraData.refreshSeconds, i));
    try {
      this.app.getModel().save();
    } catch (Exception ex) {}
  }
  
  public final void onItemAction(ItemInfo item) {
    if (item.getWidth() == 2) { // video camera: open the stream URL
      this.cameraData.id = item.getId();
      this.cameraData.name = item.getLabel();
      this.cameraData.frameNo = item.getHeight();
      this.cameraData.refreshSeconds = item.getFlags();
      this.cameraData.bookmarkable = true;
      final int d = ((AppController) this.app.screen).width,
          e = ((AppController) this.app.screen).height;
      final StringBuffer url = new StringBuffer();
      url.append(BaseMIDlet.getBuildInfo("cameraURL")).append("?t=video&s=")
      .append(this.app.getConfig().serviceUrl).append("&w=")
      .append(String.valueOf(d)).append("&h=")
      .append(String.valueOf(e)).append("&id=")
      .append(this.cameraData.id);
      Backlight.openUrl(url.toString());
    } else if (item.getWidth() == 1) {
      // still image camera
      this.cameraData.id = item.getId();
      this.cameraData.name = item.getLabel();
      this.cameraData.frameNo = item.getHeight();
      this.cameraData.refreshSeconds = item.getFlags();
      this.cameraData.bookmarkable = true;
      this.startStream();
    }
  }
  
  public final void onRequestReady(CameraBookmark record) {
    this.cameraData.id = record.getCameraId();
    this.cameraData.name = record.getName();
    this.cameraData.frameNo = record.getFrameNo();
    this.cameraData.refreshSeconds = record.getRefreshSeconds();
    this.cameraData.bookmarkable = false;
    this.startStream();
  }
  
  public final boolean onAction(SelectableWidget widget) {
    final SettingsEditor editor = new SettingsEditor(app, "Set CCTV Bookmark", cameraData.name, this);
    editor.show();
    return true;
  }
  
  public final void refresh() {
    fetchImage();
  }
  
  private void startStream() {
    activeRequest = new FeedScreen(cameraData.name, cameraData.frameNo, cameraData.refreshSeconds, cameraData.bookmarkable, this, this);
    activeRequest.show();
  }
  
  public final void onFinish(Object tag, StatusInfo info) {
    if (tag == pendingLoad) {
      connection.removeListener(21, this);
      pendingLoad = null;
    }
    if (tag == refreshRequest) {
      connection.removeListener(100, this);
      refreshRequest = null;
    }
  }
  
  public final void onRequestReady(FeedScreen e) {
    activeRequest = e;
    fetchImage();
  }
  
  public CameraScreen(TrafficTVApp app, Component panel) {
    this.app = app;
    this.screen = panel;
    this.cameraData = new CameraInfo(this);
    this.connection = RequestManager.getInstance();
  }
}
