package unnamed;

import java.util.Enumeration;
import java.util.Vector;

import javax.microedition.midlet.MIDlet;

/**
 * Implementation of the Base MIDlet for handling tasks related to starting,
 * suspending, resuming and shutting down the midlet, notifying registered
 * listeners of these changes. It also provides a global singleton instance of
 * the midlet, a flag for enabling or disabling input, plus methods for
 * accessing global application information, such as the current version and
 * the release profile.
 *
 * <p>The build information is read from the {@code /buildInfo.txt} resource;
 * single fields can be read using the static {@link #getBuildInfo} method.
 */
public abstract class BaseMIDlet extends MIDlet {

    /** Current version of the application. */
    private String version;

    /** Global instance of the midlet application. */
    public static BaseMIDlet instance;

    /** Vector of listeners to notify of application state changes. */
    private Vector listeners = new Vector();

    /** Current product reference. */
    private String productRef;

    /** Current channel reference. */
    private String channelRef;

    /** Current environment reference. */
    private String environmentRef;

    /** Current profile of the application. */
    private String profile;

    /** Location from which upgrades are downloaded. */
    private String upgradeUri;

    /** Notice of the copyright that comes with the application. */
    private String copyright;

    /**
     * Flag indicating whether input is enabled.
     */
    private static boolean enabled;

    /** Static initializer. */
    static {
        // Input starts enabled when the class loads, before any midlet is created.
        enabled = true;
    }

    /**
     * Set the state of all inputs.
     *
     * @param enabled true to enable, false otherwise.
     */
    public static void setEnabled(boolean enabled) {
        BaseMIDlet.enabled = enabled;
    }

    /**
     * Get the state of all inputs.
     *
     * @return true if enabled, false otherwise.
     */
    public static boolean isEnabled() {
        return enabled;
    }

    /**
     * Returns null before the first startApp and again after destroyApp has run.
     */
    public static final BaseMIDlet getInstance() {
        return instance;
    }

    /**
     * Performs the application-specific initialization when the midlet is
     * first started.
     */
    public abstract void initialize();

    /**
     * Starts the application.
     */
    public final void startApp() {
        // The platform calls startApp on first start and again on each resume, so a null instance
        // marks the first start. Because destroyApp clears the instance, a later startApp would
        // initialize again.
        if (instance == null) {
            instance = this;

            // Build info is read before initialize so the subclass can already use getVersion,
            // getProfile and the other getters.
            this.readBuildInfo();

            this.initialize();

            // The started event follows initialize, so listeners added during initialize receive
            // it.
            this.dispatchEvent(1);
        } else {
            this.dispatchEvent(3);
        }
    }

    /**
     * Add listener for application state changes.
     *
     * @param listener new listener to notify.
     */
    public final synchronized void addListener(AppListener listener) {
        this.listeners.addElement(listener);
    }

    /**
     * Notifies listeners of a change in the application's state
     * (1 started, 2 paused, 3 resumed, 4 destroyed).
     */
    private void dispatchEvent(int type) {
        Enumeration iter = this.listeners.elements();
        while (iter.hasMoreElements()) {
            AppListener listener = (AppListener)iter.nextElement();
            switch (type) {
            case 1:
                listener.onStarted();
                break;
            case 2:
                listener.onPaused();
                break;
            case 3:
                listener.onResumed();
                break;
            case 4:
                listener.onDestroyed();
                break;
            }
        }
    }

    /**
     * Pauses the application.
     */
    public final void pauseApp() {
        this.dispatchEvent(2);
    }

    /**
     * Destroys the application.
     */
    public final void destroyApp(boolean unconditional) {
        // Listeners hear onDestroyed before the logo screen is stopped and before notifyDestroyed.
        // The instance is cleared last, so getInstance still works inside onDestroyed.
        this.dispatchEvent(4);

        LogoScreen screen = LogoScreen.instance;
        screen.running = false;

        this.notifyDestroyed();

        instance = null;
    }

    /**
     * Forcibly quit the application.
     */
    public final synchronized void quit() {
        // Going through destroyApp means listeners still get onDestroyed on a forced quit.
        this.destroyApp(true);
    }

    /**
     * Request the specified URL, with the build's references appended as
     * query parameters.
     *
     * @param loadRunnable loader to which the request is queued.
     * @param responseHandler handler to notify of the response.
     * @param url base URL of the request.
     */
    public final void requestUrl(HttpWorker loadRunnable,
            ResponseHandler responseHandler, String url) {
        // Values are appended without encoding, and a null field appears as the text "null". For
        // example, url "/check" with version 1.2 gives "/check?pr=...&br=...&ver=1.2&er=...".
        StringBuffer sb = new StringBuffer();
        sb.append(url);
        sb.append("?pr=" + this.productRef);
        sb.append("&br=" + this.channelRef);
        sb.append("&ver=" + this.version);
        sb.append("&er=" + this.environmentRef);

        AppUpdateInfo ui = new AppUpdateInfo(sb.toString(), responseHandler);
        synchronized (ui) {
            // The request is queued under the name of the update info.
            loadRunnable.enqueue(ui.name, ui);
        }
    }

    /**
     * Read the build information of the midlet, such as its version.
     */
    private void readBuildInfo() {
        String[] fileContent;
        // A missing resource gives null, and the loop guard then leaves every field null.
        fileContent = ResourceIo.readLines("/buildInfo.txt");

        String currentLine;
        for (int i = 0; fileContent != null && i < fileContent.length; i++) {
            currentLine = fileContent[i].trim();
            // Keys match by line prefix after trimming. If a key appears twice, the later line
            // wins.
            if (currentLine.startsWith("version:"))
                this.version = ResourceIo.valueAfterColon(currentLine);
            else if (currentLine.startsWith("productRef:"))
                this.productRef = ResourceIo.valueAfterColon(currentLine);
            else if (currentLine.startsWith("channelRef:"))
                this.channelRef = ResourceIo.valueAfterColon(currentLine);
            else if (currentLine.startsWith("environmentRef:"))
                this.environmentRef = ResourceIo.valueAfterColon(currentLine);
            else if (currentLine.startsWith("profile:"))
                this.profile = ResourceIo.valueAfterColon(currentLine);
            else if (currentLine.startsWith("mobileSDK:"))
                ResourceIo.valueAfterColon(currentLine); // not used
            else if (currentLine.startsWith("upgradeURI:"))
                this.upgradeUri = ResourceIo.valueAfterColon(currentLine);
            else if (currentLine.startsWith("copyright:"))
                this.copyright = ResourceIo.valueAfterColon(currentLine);
        }
    }

    /**
     * Returns the current application version.
     *
     * @return current application version
     */
    public final String getVersion() {
        return this.version;
    }

    /**
     * Return current product profile.
     * @return product profile of current MIDlet
     */
    public String getProfile() {
        return this.profile;
    }

    /**
     * Get the location from which upgrades are downloaded.
     *
     * @return download location of upgrades
     */
    public final String getUpgradeUri() {
        return this.upgradeUri;
    }

    /**
     * Get the copyright notice of the application.
     *
     * @return copyright notice of the application
     */
    public final String getCopyright() {
        return this.copyright;
    }

    /**
     * Get a specific field from the build information file.
     *
     * @param fieldName name of the field to get
     * @return the mapped value, or {@code null} if the field is not found
     */
    public static String getBuildInfo(String fieldName) {
        // The resource is read again on every call; nothing is cached.
        String[] stringsOfLines = ResourceIo.readLines("/buildInfo.txt");
        String currentLine;
        for (int i = 0; stringsOfLines != null && i < stringsOfLines.length; i++) {
            currentLine = stringsOfLines[i].trim();
            // This is a prefix match, so the first line that starts with the name wins. A name of
            // "version" would also match a line "versionX:". A null fieldName throws
            // NullPointerException.
            if (currentLine.startsWith(fieldName.trim())) {
                return ResourceIo.valueAfterColon(currentLine);
            }
        }
        return null;
    }

}
