package unnamed;

import javax.microedition.lcdui.Display;

public final class Backlight {

	private static boolean enabled = false;

	private Backlight() {}

	// turns off backlight upon disabling
	public final static void setBacklight(boolean enabled) {
		if (enabled) {
			Backlight.enabled = true;
			return;
		}

		// flashBacklight(0) ends any running flash. It is only sent when switching from enabled,
		// so disabling twice makes no platform call.
		if (Backlight.enabled) {
			Display.getDisplay(BaseMIDlet.getInstance()).flashBacklight(0);
		}

		Backlight.enabled = false;
	}

	public static void flashBacklight() {
		if (enabled) {
			// Lights the backlight for 10000 ms (10 s). Does nothing while disabled.
			Display.getDisplay(BaseMIDlet.getInstance()).flashBacklight(10000);
		}		
	}

	/**
	 * Asks the platform to open the specified URL.
	 *
	 * @return <b>true</b> if the request was passed to the platform.<br><b>false</b> for a null URL or on an exception.
	 */
	public static boolean openUrl(String url) {
		boolean status = false;

		if (url != null) {
			try {
				BaseMIDlet.getInstance().platformRequest(url);
				status = true;
			}
			catch (Exception e) {
			}
		}

		return status;
	}
}
