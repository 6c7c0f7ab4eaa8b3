package unnamed;

import java.util.Vector;

import javax.microedition.location.Criteria;
import javax.microedition.location.Location;
import javax.microedition.location.LocationException;
import javax.microedition.location.LocationListener;
import javax.microedition.location.LocationProvider;
import javax.microedition.location.QualifiedCoordinates;

/**
 * Singleton around the location provider. Listeners are notified under lock, from the location
 * thread or from provider callbacks.
 */
public final class LocationService implements Lifecycle, Runnable, LocationListener {

	private static LocationService instance;

	private LocationProvider provider;
	private Vector  listeners;
	private Object  lock     = new Object();  // object to lock on for thread safety
	private static boolean running = false;   // whether the location thread has been started

	private LocationService() {
		this.listeners = new Vector();
		((ObservableScreen) LogoScreen.instance).addListener(this);
	}

	/** Create the singleton instance if one does not yet exist. */
	public static final boolean isAvailable() {
		if (instance == null) {
			try {
				// The property is present only when the location API exists. Otherwise instance
				// stays null and every static method throws ConfigException.
				if (System.getProperty("microedition.location.version") != null) {
					instance = new LocationService();
				}
			}
			catch (Exception e) {
				// Any failure while constructing leaves the service unavailable.
				instance = null;
			}
		}

		return ((instance != null) ? true : false);
	}

	/** Add an observer to this singleton instance. */
	public static void addListener(GpsListener l) throws ConfigException {
		if (instance != null) {
			instance.listeners.addElement(l);
		}
		else {
			throw new ConfigException("GPS system must be successfully queried before it can be used.");
		}
	}

	/** Remove an observer from this singleton instance. */
	public static void removeListener(GpsListener l) throws ConfigException {
		if (instance != null) {
			instance.listeners.removeElement(l);
		}
		else {
			throw new ConfigException("GPS system must be successfully queried before it can be used.");
		}
	}

	/** Starts the location thread if it is not already running. */
	public static void start() throws ConfigException {
		if (instance != null) {
			if (!running) {
				// Set before the thread starts, so a second start() does not launch another
				// thread.
				running = true;
				new Thread(instance).start();
			}
		}
		else {
			throw new ConfigException("GPS system must be successfully queried before it can be used.");
		}
	}

	/** Stops location updates and notifies the listeners. */
	public static void stop() throws ConfigException {
		if (instance != null) {
			if (running) {
				// acquire lock and wait for release if already held by another thread
				synchronized (instance.lock) {
					// detach the event listener and drop the location provider
					if (instance.provider != null) {
						try {
							instance.provider.setLocationListener(null, -1, -1, -1);
						}
						catch (SecurityException e) {}
					}

					instance.provider = null;

					// notify all listeners that the service has terminated
					GpsListener[] listeners = instance.snapshotListeners();
					for (int i = 0; i < listeners.length; i++) {
						listeners[i].onStopped();
					}
				}
			}

			// Cleared even when not running, so start() can launch a new thread afterwards.
			running = false;
		}
		else {
			throw new ConfigException("GPS system must be successfully queried before it can be used.");
		}
	}

	/**
	 * No-op: location updates continue while paused.
	 */
	public final void pause() {
	}

	public final void resume() {
	}

	public final void run() {

		// acquire lock and wait for release if already held by another thread
		synchronized (lock) {
			// set up location criteria
			Criteria criteria = new Criteria();
			criteria.setHorizontalAccuracy(Criteria.NO_REQUIREMENT);
			criteria.setVerticalAccuracy(Criteria.NO_REQUIREMENT);
			criteria.setPreferredResponseTime(Criteria.NO_REQUIREMENT);
			criteria.setPreferredPowerConsumption(Criteria.NO_REQUIREMENT);
			criteria.setCostAllowed(true);
			criteria.setSpeedAndCourseRequired(true);
			criteria.setAltitudeRequired(false);
			criteria.setAddressInfoRequired(false);

			// Taken before the provider lookup. Listeners added later are told of neither start
			// nor error.
			GpsListener[] listeners = snapshotListeners();

			try {
				// set the location listener
				provider = LocationProvider.getInstance(criteria);
				// no provider meets the criteria: report it as unavailable
				if (null == provider) {
					// Reported through the LocationException handler as error code 1.
					throw new LocationException("no provider meets the criteria");
				}
				// -1 for interval, timeout and maximum age selects the provider defaults.
				provider.setLocationListener(this, -1, -1, -1);

				// notify the listeners
				for (int i = 0; i < listeners.length; i++) {
					listeners[i].onStarted();
				}
			}
			catch (LocationException e) {
				// notify the listeners of the error
				for (int i = 0; i < listeners.length; i++) {
					// Error 1 means no provider or a location failure. Error 2, below, means a
					// SecurityException.
					listeners[i].onError(1);
				}

				// close the singleton instance
				try {
					provider = null;
					// Runs on the same thread that holds lock, which Java allows it to re-enter.
					// Because running is still true, listeners receive onStopped after onError.
					stop();
				}
				catch (ConfigException ex) {}
			}
			catch (SecurityException e) {
				// notify the listeners of the error
				for (int i = 0; i < listeners.length; i++) {
					listeners[i].onError(2);
				}

				// close the singleton instance
				try {
					provider = null;
					stop();
				}
				catch (ConfigException ex) {}
			}
		}
	}

	public final void locationUpdated(LocationProvider provider, Location location) {
		// acquire lock and wait for release if already held by another thread
		synchronized (lock) {
			// Invalid locations are dropped without notifying anyone.
			if (location.isValid()) {
				// update GPS fix parameters
				GpsFix fix = new GpsFix();
				// Fractions are truncated. An unknown (NaN) course or speed becomes 0.
				fix.course = new Double(location.getCourse()).intValue();
				fix.speed = new Double(location.getSpeed()).intValue();
				fix.timestamp = location.getTimestamp();

				QualifiedCoordinates coords = location.getQualifiedCoordinates();
				fix.coordinate = new Coordinate(coords.getLatitude(), coords.getLongitude());
				fix.accuracy = new Double(coords.getHorizontalAccuracy()).intValue();

				// notify the listeners
				GpsListener[] listeners = snapshotListeners();
				for (int i = 0; i < listeners.length; i++) {
					listeners[i].onLocation(fix);
				}
			}
		}
	}

	public final void providerStateChanged(LocationProvider provider, int newState) {
		// acquire lock and wait for release if already held by another thread
		synchronized (lock) {
			// notify the listeners
			GpsListener[] listeners = snapshotListeners();

			switch (newState) {
				case LocationProvider.AVAILABLE:
					for (int i = 0; i < listeners.length; i++) {
						listeners[i].onAvailable();
					}
					break;
				case LocationProvider.TEMPORARILY_UNAVAILABLE:
					for (int i = 0; i < listeners.length; i++) {
						listeners[i].onTemporarilyUnavailable();
					}
					break;
				case LocationProvider.OUT_OF_SERVICE:
					try {
						// Out of service stops the service, and listeners receive onStopped.
						// Exceptions are ignored.
						instance.provider = null;
						stop();
					}
					catch (Exception e) {}
					break;
			}
		}
	}

	private GpsListener[] snapshotListeners() {
		GpsListener[] listeners = new GpsListener[this.listeners.size()];
		this.listeners.copyInto(listeners);
		return listeners;
	}
}
