package unnamed;

import com.teldera.traffictv.TrafficTVApp;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Steps the application through a fixed sequence of states. onFrame runs one state per frame, and
 * every transition goes through enterState.
 */
public final class AppController extends LogoScreen {
	/** Start time of the timed states */
	private long stateStart;

	/** Application state */
	private int state;

	// States
	private static final int STATE_STARTUP = 0;
	private static final int STATE_SPLASHSCREEN = 1;
	private static final int STATE_LOADIMAGES = 2;
	private static final int STATE_EULA = 3;
	private static final int STATE_IMPORT = 4;
	private static final int STATE_TIMEOUT = 5;
	private static final int STATE_UPGRADE = 6;
	private static final int STATE_LOADING = 7;
	private static final int STATE_MAP = 8;
	private static final int STATE_EXITSPLASH = 9;
	private static final int STATE_EXIT = 10;

	/** The application instance */
	private TrafficTVApp app;

	/** The map controller */
	private MapController mapView;
	/** The browser controller */
	private BrowserController browser;

	/* Icons */
	private TileSheet smallIcons;
	private TileSheet largeIcons;

	/** The status bar */
	private StatusBar statusBar;

	/**
	 * Map file <strong>do not use without synchronizing on <code>mapFileLock</code>
	 * </strong>.
	 */
	private MapFile mapFile;

	/** Whether or not data loading is complete */
	private boolean dataReady;

	/** A synchronization lock for the map file */
	private final Object mapFileLock = new Object();

	/** The loader object */
	private TaskWorker loader;

	private LegacyDataImporter importTask;
	private HttpWorker httpWorker;

	/** The EULA form controller */
	private EulaTask eulaTask;

	private Thread loadThread;

	/** Left soft key command. */
	private int keyA;
	/** Right soft key command. */
	private int keyB;
	/** Left soft key flags. */
	private int flagsA;
	/** Right soft key flags. */
	private int flagsB;
	/**
	 * Create a new controller.
	 *
	 * @param main the application for which this controller is managing screens
	 */
	public AppController(final TrafficTVApp main) {
		app = main;
		// The root component and the overlay both cover the whole screen, starting at the origin.
		final Rect region = new Rect(0, 0, width, height);
		UiPainter.layoutOverlay(region.x, region.y, region.width, region.height);
		Component.getRoot().setArea(region);
		addListener(this);

		// Start loading
		enterState(STATE_STARTUP);
	}

	/**
	 * Update soft key layout.
	 */
	public void initLayout() {
		// Set defaults
		keyA = 21;
		keyB = 22;
		flagsA = getSoftKeyFlag(keyA, landscape);
		flagsB = getSoftKeyFlag(keyB, landscape);

		// Replace the left key command when both of these flags are set
		if (((flagsA & 1) != 0)
				&& ((flagsA & 0x20) != 0)) {
			// Left command 21 becomes 23 only when flagsA has both bit 1 and bit 0x20 set. Bit 1
			// is then cleared.
			keyA = 23;

			flagsA &= ~1;

			// Bit 8 is added only when flagsB is exactly 4. Any other value of flagsB, including 4
			// combined with other bits, adds bit 4.
			if (4 == flagsB) {
				flagsA |= 8;
			} else {
				flagsA |= 4;
			}
		}

		// Reset geometry
		layoutMenu();
	}

	/**
	 * Position the menu arrows.
	 */
	private void layoutMenu() {
		// Ignore if resources have not been loaded yet
		if (null == smallIcons) {
			// During STATE_STARTUP this is reached before the icons exist. STATE_LOADIMAGES calls
			// it again after loading them.
			return;
		}

		// Center vertically in the menu bar at the bottom
		final int menuSize = smallIcons.getCellHeight() + 8;
		final int height = UiPainter.getTopRect().bottom();

		// For example, with a cell height of 16, a top-rect bottom of 320 and a close image 16
		// high: menuSize is 24, so top = 296 + 4 = 300.
		final int top = (height - menuSize)
				+ ((menuSize - UiPainter.getCloseImage().getHeight()) / 2);

		// Update arrow visibility
		final int flags = getSoftKeyFlag(22, landscape);
		final boolean visible = 0 != (flags & 4);
		final boolean hasMarker = 0 != (flags & 8);

		// If neither bit is set, the overlay is left as it was.
		if ((visible) || (hasMarker)) {
			UiPainter.showOverlay(visible, hasMarker, 16, top, true, 4);
		}
	}

	public int getLeftCommand() {
		return keyA;
	}

	public int getRightCommand() {
		return keyB;
	}

	public int getLeftFlags() {
		return flagsA;
	}

	public int getRightFlags() {
		return flagsB;
	}

	public int getFrameDelay() {
		return 50;
	}

	public int getElapsedTime() {
		// The int result is only valid below 2^31 ms, which is about 24.8 days since startTime.
		return (int) (System.currentTimeMillis() - startTime);
	}

	/**
	 * Access the map controller.
	 *
	 * @return the map controller, or null before the map state
	 */
	public MapController getMapView() {
		return mapView;
	}

	/**
	 * Access the browser controller.
	 *
	 * @return the browser controller, or null before the map state
	 */
	public BrowserController getBrowser() {
		return browser;
	}

	/**
	 * Apply a new screen size.
	 */
	public void updateKey(final int width, final int height) {
		// Every known state is handled the same way. The switch only makes an unknown state value
		// throw.
		switch (state) {
			case STATE_STARTUP:
			case STATE_SPLASHSCREEN:
			case STATE_LOADIMAGES:
			case STATE_EULA:
			case STATE_IMPORT:
			case STATE_TIMEOUT:
			case STATE_UPGRADE:
			case STATE_LOADING:
			case STATE_MAP:
			case STATE_EXITSPLASH:
			case STATE_EXIT: {
				UiPainter.layoutOverlay(0, 0, width, height);

				final Component top = Component.getRoot();

				if (null != top) {
					top.resize(width, height);
				}
				return;
			}

			default:
				throw new RuntimeException("Unknown state " + state);
		}
	}

	/**
	 * Load the given resource as an icon set, and return a new TileSheet.
	 *
	 * @param resName the name of the icon set resource
	 * @return a tile sheet
	 * @throws IOException if the image cannot be loaded
	 */
	private static TileSheet createIconSet(String resName) throws IOException {
		final Image img = Image.createImage(resName);

		// Tiles are square, as high as the image
		final int w = img.getHeight();
		final int h = w;
		// A 160x16 image gives 10 square tiles of 16x16. Leftover columns are dropped. An image
		// with zero height throws ArithmeticException.
		final int len = img.getWidth() / w;
		return new TileSheet(img, w, h, len);
	}

	/**
	 * Called when the loader thread has finished.
	 */
	public void finishLoading() {
		// The upgrade thread is done, so both references are cleared before loading begins.
		loadThread = null;
		httpWorker = null;

		// Record the loading completion time
		app.getTimer().startedAt = System
				.currentTimeMillis();

		enterState(STATE_LOADING);
	}

	/**
	 * Store the loaded map file.
	 *
	 * @param mapFile the map file
	 */
	public void setMapFile(MapFile mapFile) {
		// The loader thread writes here while onFrame reads under the same lock. This way mapFile
		// and dataReady change together.
		synchronized (mapFileLock) {
			this.mapFile = mapFile;
			dataReady = true;
		}
	}

	/**
	 * Perform the startup tasks of the next state and make it current.
	 *
	 * @param nextState the state which will be active upon exit of this method
	 */
	public void enterState(final int nextState) {
		// The entry work runs first and state is assigned last, so the previous state is still
		// current while it runs.
		switch (nextState) {
			case STATE_STARTUP:
				initLayout();
				break;
			case STATE_SPLASHSCREEN:
				try {
					UiPainter.loadImages();

					final Image img = Image.createImage("/splash.png");
					final Component item = new ImageItem(img);
					final Component top = Component.getRoot();
					final Rect screen = UiPainter.getTopRect();
					top.bounds.copyFrom(screen);
					// The root is hidden while its bounds and child change, then shown again.
					top.setVisible(false);
					item.bounds.copyFrom(screen);
					// Shift binds looser than subtraction, so this is (screen height - image
					// height) / 2. For example, 320 and 200 give 60.
					item.bounds.y = item.bounds.height - img.getHeight() >> 1;
					item.bounds.width = img.getWidth();
					item.bounds.height = img.getHeight();
					top.addChild(item);
					top.setVisible(true);
					top.invalidate();
				} catch (final Exception e) {
				}
				// If the splash fails to load, nothing is shown, but startup still goes on.
				break;
			case STATE_LOADIMAGES:
				try {
					smallIcons = createIconSet("/small-icons.png");
					largeIcons = createIconSet("/large-icons.png");

				}
				catch (final Exception e){// Continue without icons
				}
				// Runs again now that the icons may be set. If loading failed, it returns early as
				// before.
				layoutMenu();
				{// Take serial and security key from the application properties
					// if none is stored yet
					final AppState settings = app.getConfig();
					// Only runs when no title is stored yet. A missing securityKey is stored as an
					// empty string.
					if (0 == settings.title.length()) {
						final String serial = app.getAppProperty("serialNumber");
						if (null != serial) {
							String key = app
									.getAppProperty("securityKey");
							if (null == key) {
								key = "";
							}
							settings.serviceUrl = key;
							settings.title = serial;

							try {
								app.getModel().save();
							}
							catch (final Exception e){// Nothing to do
							}
						}
					}
				}
				break;
			case STATE_EULA:
				// Initialize the EULA form
				eulaTask = new EulaTask(app);
				break;
			case STATE_IMPORT:
				importTask = new LegacyDataImporter(app.getModel());
				break;
			// This stateStart is also what STATE_LOADING measures its 3000 ms against, because
			// that state does not reset it.
			case STATE_TIMEOUT:
				// Keep the splash screen for a minimum time
				stateStart = System.currentTimeMillis();
				break;
			case STATE_UPGRADE: {
				httpWorker = new HttpWorker();

				// Start the worker thread
				loadThread = new Thread(httpWorker);
				loadThread.start();

				new CloseDialog(httpWorker, this);
				break;
			}
			case STATE_LOADING: {
				// Load the map file in the background
				this.loader = new TaskWorker();
				// The worker runs DataLoadTask on its own thread, which hands the result back
				// through setMapFile.
				loader.start();
				loader.enqueue(new DataLoadTask(app,
						this));
				break;
			}
			case STATE_MAP:
				try {
					Component.getRoot().clear();
					// Reached from inside the mapFileLock block in onFrame, so mapFile is read
					// under the lock.
					mapView = new MapController(app, mapFile);
					browser = new BrowserController(app, smallIcons,
							largeIcons, mapView);
					statusBar = new StatusBar(app);

					// Message handlers
					new ServerMessageHandler();
					Component.getRoot().invalidate();
				}
				catch (final Exception e){// Nothing to do
				}
				break;
			// Resets the inherited logo counters and restarts the screen's clock for the closing
			// splash.
			case STATE_EXITSPLASH:
				// Restart the screen's counters and timer
				elapsed = 0;
				phaseProgress = 0;
				screenMode = 0;
				finished = false;
				loadAssets();
				phase = 0;
				startTime = System.currentTimeMillis();
				break;
			default:
				break;
		}

		// Enter the defined state
		state = nextState;
	}

	/**
	 * Advance the current state by one frame.
	 */
	public void onFrame(int elapsed) {
		// An exception in any step is swallowed. The state stays as it is and is retried on the
		// next frame.
		try {
			// Update the components
			Component.getRoot().handleInput(this,
					elapsed);

			TimerRegistry.runDueTasks();

			// Dispatch received messages
			RequestManager.getInstance().processQueue();

			switch (state) {
				case STATE_STARTUP:
					// Loading failures leave whatever was loaded so far, and the save below still
					// runs.
					try {
						// Load persistent settings
						app.model = new AppSaveData();
						app.model.load();

						final ColorSchemeStore scheme = ColorSchemeStore
								.getInstance();
						scheme.load();
					}
					catch (Exception e) {}

					// Remember the location source and whether it changed
					{
						final String locSrc = app.getConfig()
								.createdAt;
						// When createdAt is null, both app.ready and locationSource are left
						// unchanged.
						if (null != locSrc) {
							final AppState set = app.getConfig();

							final boolean locSrcChanged = !locSrc
									.equals(set.locationSource);

							// True only when createdAt differs from the stored location source.
							app.ready = locSrcChanged;

							set.locationSource = locSrc;
						}
					}

					try {
						app.getModel().save();
					}
					catch (Exception e){// Nothing to do
					}

					// Show the splash screen
					enterState(STATE_SPLASHSCREEN);
					break;
				// STARTUP, SPLASHSCREEN and LOADIMAGES each advance on the next frame. The later
				// states wait for a condition.
				case STATE_SPLASHSCREEN:
					enterState(STATE_LOADIMAGES);
					break;
				case STATE_LOADIMAGES:
					enterState(STATE_EULA);
					break;
				// Advances when there is no form to show or the timer reports acceptance.
				case STATE_EULA:

					// Wait for the EULA form to finish
					if (null == eulaTask.eulaForm || eulaTask.app.getTimer().accepted) {
						eulaTask = null;
						enterState(STATE_IMPORT);
					}
					break;
				case STATE_IMPORT:
					// Wait for import to complete
					if (importTask.isLegacyDataHandled()) {
						importTask = null;
						enterState(STATE_TIMEOUT);
					}
					break;
				// Minimum splash time of 3000 ms, then an upgrade or the normal load.
				case STATE_TIMEOUT:
					// Wait for the timeout to expire
					if ((System.currentTimeMillis() - stateStart) > 3000L) {
						if (app.isExpired()) {
							enterState(STATE_UPGRADE);
						}
						else {
							enterState(STATE_LOADING);
						}
					}
					break;
				case STATE_UPGRADE:
					// Left through finishLoading()
					break;
				case STATE_LOADING:
					// Wait for data to finish loading and the splash screen
					// timeout to expire
					synchronized (mapFileLock) {
						final long time = System.currentTimeMillis();

						// Both conditions are needed: the map has arrived, and 3000 ms have passed
						// since STATE_TIMEOUT was entered.
						if (dataReady && (time - stateStart > 3000L)) {
							// The loader's only task is done, so its thread is stopped before the
							// map state.
							loader.shutdown();
							loader = null;
							enterState(STATE_MAP);
						}
					}
					break;
				case STATE_MAP:
					// Update the map view
					mapView.tick();
					break;
				case STATE_EXITSPLASH:
					enterState(STATE_EXIT);
					break;
				case STATE_EXIT: {
					app.quit();
					break;
				}
				default:
					// Unlike in updateKey, this is caught below and only stops the current frame.
					throw new Exception("Unknown state: " + state);
			}
		}
		catch (Exception e) {}
	}

	/**
	 * Draw the screen contents.
	 */
	public void drawOverlay(Graphics g) {
		try {
			final Component top = Component.getRoot();
			// The whole screen is cleared to white every frame, even when the root is hidden.
			g.setColor(0xFFFFFF);
			g.fillRect(0, 0, width, height);

			if (top.isVisible()) {
				top.paint(g);
			}
		}
		catch (Exception e) {}
	}

	/**
	 * Sets the text of the status bar.
	 *
	 * @param text the text to display
	 */
	public void setStatus(final String text) {
		// statusBar is created in STATE_MAP, so calling this earlier throws NullPointerException.
		statusBar.setText(text);
	}
}
