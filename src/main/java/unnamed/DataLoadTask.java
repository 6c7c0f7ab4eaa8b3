package unnamed;

import com.teldera.traffictv.TrafficTVApp;

/**
 * This task loads the map file in the background and hands it to the
 * controller.
 *
 */
public final class DataLoadTask extends Task {
	/** The application instance */
	private TrafficTVApp app;
	/** The controller */
	private AppController owner;

	/**
	 * Create a new loader for the given startup screen.
	 *
	 * @param main the application
	 * @param controller the parent controller
	 */
	public DataLoadTask(final TrafficTVApp main, final AppController controller) {
		app = main;
		owner = controller;
	}

	/**
	 * Load the map file.
	 */
	public void run() {
		// Runs on the TaskWorker thread. The result becomes visible to onFrame only through the
		// locked setMapFile.
		final MapFile mapFile = app.readMap();
		owner.setMapFile(mapFile);
	}
}
