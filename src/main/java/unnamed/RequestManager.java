/*
 * Singleton that queues HTTP requests on an HttpWorker and delivers their outcomes on whichever
 * thread calls processQueue. The endpoint methods append a path to baseUrl and queue the payload
 * as a BinaryItem, whose handle is returned. Results arrive as Command objects through enqueue.
 * processQueue handles one per call: kind 1 shows progress and calls onStart, kind 2 passes
 * message bytes to listeners registered for that type, and kind 3 hides progress, may alert, and
 * calls onFinish. setBaseUrl must run before any send, because the worker is null until then.
 */
package unnamed;

import com.teldera.traffictv.TrafficTVApp;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.DataOutput;
import java.io.IOException;
import java.util.Hashtable;
import java.util.Vector;

public final class RequestManager {
    private static final RequestManager INSTANCE = new RequestManager();

    public static RequestManager getInstance() {
        return INSTANCE;
    }

    /**
     * Created only in setBaseUrl, and replaced on each call.
     */
    private HttpWorker worker;
    /**
     * Maps an Integer message type to a Vector of handlers with no duplicates; empty vectors are
     * removed.
     */
    private Hashtable listeners;
    /**
     * Read and written only inside blocks synchronized on this Vector.
     */
    private Vector pendingResults;
    private String baseUrl;

    public RequestManager() {
        this.worker = null;
        this.listeners = new Hashtable();
        this.pendingResults = new Vector();
        this.baseUrl = "";
    }

    public final void setBaseUrl(String url) {
        this.baseUrl = url;
        this.worker = new HttpWorker();
    }

    public final EventRelay refresh(byte[] data, TransferCallback callback) {
        // Refresh uses alertMode 0, so failures stay silent; the other endpoints use 1, which
        // shows the fixed connection message.
        return this.send(this.baseUrl + "/refresh.ashx", data, callback, true, (byte) 0, "Refreshing");
    }

    public final EventRelay processResponse(byte[] data, TransferCallback callback) {
        return this.send(this.baseUrl + "/response.ashx", data, callback, true, (byte) 1, "Processing");
    }

    public final EventRelay getCameras(byte[] data, TransferCallback callback) {
        return this.send(this.baseUrl + "/cameras.ashx", data, callback, true, (byte) 1, "Retrieving");
    }

    public final EventRelay getIncidents(byte[] data, TransferCallback callback) {
        return this.send(this.baseUrl + "/incidents.ashx", data, callback, true, (byte) 1, "Retrieving");
    }

    public final EventRelay getIncident(byte[] data, TransferCallback callback) {
        return this.send(this.baseUrl + "/incident.ashx", data, callback, true, (byte) 1, "Retrieving");
    }

    /**
     * Writes the session blob and profile without map data, then one type-7 record ("Unsubscribe",
     * true, 0), and posts it through processResponse. The session is closed in the finally block
     * even if posting throws.
     */
    public final EventRelay unsubscribe(TransferCallback callback) throws IOException {
        LengthPrefixedOutputStream session = openSession(true, true, false);

        try {
            DataOutput out = session.data;
            session.beginRecord((byte) 7);
            out.writeUTF("Unsubscribe");
            out.writeBoolean(true);
            out.writeInt(0);
            session.endRecord();
            return this.processResponse(session.toByteArray(), callback);
        } finally {
            try {
                session.close();
            } catch (IOException ignored) {
            }

        }

    }

    private EventRelay send(String url, byte[] data, TransferCallback callback, boolean flag, byte alertMode, String label) {
        BinaryItem item = new BinaryItem(this.worker, callback, this, true, data, true, alertMode, label);
        this.worker.enqueue(url, item);
        return item;
    }

    public final EventRelay sendRequest(String url, TransferCallback callback, boolean flag, byte alertMode, String label) {
        EventRelay relay = new EventRelay(this.worker, callback, this, false, true, alertMode, label);
        this.worker.enqueue(url, relay);
        return relay;
    }

    /**
     * Returns false, and changes nothing, when the handler is already registered for that type.
     */
    public final synchronized boolean addListener(int type, MessageHandler handler) {
        boolean added = false;
        Integer key = new Integer(type);
        Vector handlers;
        if (!this.listeners.containsKey(key)) {
            handlers = new Vector();
            this.listeners.put(key, handlers);
        } else {
            handlers = (Vector) this.listeners.get(key);
        }

        if (!handlers.contains(handler)) {
            handlers.addElement(handler);
            added = true;
        }

        return added;
    }

    /**
     * Drops the type's vector once it is empty, so dispatch finds no key for it.
     */
    public final synchronized boolean removeListener(int type, MessageHandler handler) {
        boolean removed = false;
        Integer key = new Integer(type);
        if (this.listeners.containsKey(key)) {
            Vector handlers = (Vector) this.listeners.get(key);
            if (handlers.removeElement(handler)) {
                removed = true;
                if (handlers.isEmpty()) {
                    this.listeners.remove(key);
                }
            }
        }

        return removed;
    }

    /**
     * The blob, the profile and, optionally, the map data are written in that order. This requires
     * BaseMIDlet.instance to be a TrafficTVApp, or the cast throws.
     */
    public static LengthPrefixedOutputStream openSession(boolean first, boolean second, boolean withMapData) {
        LengthPrefixedOutputStream session = new LengthPrefixedOutputStream();
        TrafficTVApp app;
        (app = (TrafficTVApp) BaseMIDlet.instance).writeBlob(session);
        app.writeProfile(session);
        if (withMapData) {
            app.writeMapData(session);
        }

        return session;
    }

    /**
     * The command is removed under the lock but handled outside it, so callbacks and dialogs run
     * without holding pendingResults.
     */
    public final void processQueue() {
        Command command = null;
        synchronized (this.pendingResults) {
            if (!this.pendingResults.isEmpty()) {
                command = (Command) this.pendingResults.firstElement();
                this.pendingResults.removeElementAt(0);
            }
        }

        if (null != command) {
            switch (command.kind) {
                case 1:
                    if (command.showProgress) {
                        MessageOverlay.show(command.label);
                    }

                    if (null != command.target) {
                        command.target.onStart(command.source);
                    }
                    break;
                case 2:
                    this.dispatch(command.type, command.data);
                    break;
                case 3:
                    if (command.showProgress) {
                        MessageOverlay.hide();
                    }

                    // alertMode 0 shows nothing, 2 shows the status text, and any other non-zero
                    // value shows the fixed message.
                    if (null != command.status && 0 != command.alertMode) {
                        String message;
                        if (2 == command.alertMode) {
                            message = command.status.toString();
                        } else {
                            message = "Connection failed. If this persists you may have a settings problem. Visit the RoadView website for further information. Or, contact RoadView's customer services at 01632 960000";
                        }

                        (new AlertDialog(message, (byte) 1, Colors.styleSelected, Colors.styleWhite, null, 300)).show();
                    }

                    if (null != command.target) {
                        command.target.onFinish(command.source, command.status);
                    }
            }
        }

    }

    final void enqueue(Command command) {
        synchronized (this.pendingResults) {
            this.pendingResults.addElement(command);
        }
    }

    /**
     * Each handler gets its own stream over the same bytes. An IOException from one handler is
     * swallowed, and the remaining handlers still run.
     */
    final void dispatch(int type, byte[] data) {
        Integer key;
        if (this.listeners.containsKey(key = new Integer(type))) {
            Vector handlers = (Vector) this.listeners.get(key);

            for (int i = 0; i < handlers.size(); ++i) {
                MessageHandler handler = (MessageHandler) handlers.elementAt(i);
                DataInputStream in = new DataInputStream(new ByteArrayInputStream(data));
                boolean handled = false;

                try {
                    handled = handler.handleMessage(in, type, data.length);
                } catch (IOException e) {
                } finally {
                    // A handler that returns true keeps the stream open
                    if (!handled) {
                        try {
                            in.close();
                        } catch (IOException ignored) {
                        }
                    }

                }
            }
        }

    }
}
