/*
 * Adds a label and a link option to the given screen, with the link's target read from build info
 * as a URL template. Choosing the link opens a confirmation dialog. On the confirming result, the
 * template's {0} to {3} placeholders are filled with the service URL, the app name and the map
 * centre. The browser is then opened and the application quits.
 */
package unnamed;

import com.teldera.traffictv.TrafficTVApp;

/**
 * Information page presenting external links.
 */
public final class LocalInfoPage implements LinkHandler, DialogListener {
	private TrafficTVApp app;
	private OptionItem linkItem;
	private Component screen;
	private String infoUrl;
	private AlertDialog dialog;
	private MapController map;

	public LocalInfoPage(final TrafficTVApp app, final Component screen, final MapController map) {
		this.app = app;
		this.screen = screen;
		this.map = map;
		this.infoUrl = BaseMIDlet.getBuildInfo("localInfoUrl");
		this.screen
				.addChild(new TextLabel(Colors.styleSelected, "For more local information", 17));
		this.linkItem = new OptionItem(Colors.styleLight, Colors.styleAccent, "click here",
				this.infoUrl, 17, this);
		this.screen.addChild(this.linkItem);
		this.screen.layout();
	}

	/**
	 * Ignores which item was chosen: any activation shows the confirm dialog, and this instance
	 * receives its result.
	 */
	public final boolean accepts(String item) {
		dialog = new AlertDialog("Launch the browser and shut down the application?",
				65, (byte) 6, false, Colors.styleSelected, Colors.styleWhite, this, 300);
		dialog.show();
		return true;
	}

	public final void onDialogShown(AlertDialog alertDialog) {
	}

	public final void onDialogResult(AlertDialog alertDialog, byte exitReason) {
		// Only exit reason 2 launches. Any other result leaves the app running. Placeholders are
		// filled innermost first: {0}, then {1}, then {2} with the centre's y and {3} with its x.
		if (2 == exitReason) {
			Point point = this.map.getCenter();
			Backlight.openUrl(
					replacePlaceholder(
							replacePlaceholder(
									replacePlaceholder(
											replacePlaceholder(this.infoUrl, "{0}",
													this.app.getConfig().serviceUrl),
											"{1}", BaseMIDlet.getBuildInfo("appName")),
									"{2}", String.valueOf(point.y)),
							"{3}", String.valueOf(point.x)));
			Component.getCurrent().dismiss();
			Component.setCurrent(null);
			this.app.quit();
		}
	}

	private static String replacePlaceholder(String template, String placeholder,
			String value) {
		int startIndex = 0;
		String result = null;
		// Only the first occurrence is replaced, e.g. "a{0}b{0}" with "x" gives "axb{0}". A
		// template without the placeholder is returned unchanged.
		if ((startIndex = template.indexOf(placeholder)) != -1) {
			result = new StringBuffer().append(template.substring(0, startIndex))
					.append(value)
					.append(template.substring(startIndex + placeholder.length()))
					.toString();
		} else {
			result = template;
		}
		return result;
	}
}
