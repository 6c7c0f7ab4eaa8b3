/*
 * Builds the settings page into the given screen: a title, a refresh-interval row, incident and
 * CCTV show/hide toggles, and a colour-scheme row, then fills the two value labels and enters the
 * page. Firing a row opens a picker placed over that row and preselected on the current value. The
 * picker answers through setInterval or onSchemeSelected, which write the shared options or the
 * scheme store and relabel the rows. Toggle and scheme changes also redraw the map view at once,
 * while an interval change only updates the options and its label.
 */
package unnamed;

import com.teldera.traffictv.TrafficTVApp;

/**
 * The Settings page: refresh interval, incidents and CCTV shown or hidden, and the
 * colour scheme.  Each choice is applied to the map at once; the menu saves them on close.
 */
public final class SettingsScreen implements ItemHandler, IntervalListener, ColorSchemeListener, ChoiceListener {
    /**
     * Picker order of the offered intervals; entries past 1 are milliseconds, so 300000 shows as
     * 300000 / 60000 = 5 minutes.
     */
    private static final int[] INTERVALS = { 0, 1, 300000, 600000, 900000, 1800000 };
    private TrafficTVApp app;
    private SelectableItem intervalRow;
    private SelectableItem schemeRow;
    private TextLabel intervalLabel;
    private TextLabel schemeLabel;
    private ToggleChoice incidents;
    private ToggleChoice cctv;

    public SettingsScreen(TrafficTVApp app, TransitionScreen pane) {
        this.app = app;
        Options options = app.getOptions();
        pane.addChild(new TextLabel(Colors.styleNormal, "Settings", 65));
        intervalLabel = new TextLabel(Colors.styleSelected, "", 68);
        intervalRow = addRow(pane, 0, "Refresh", intervalLabel);
        // Index 0 is Show, so a true flag preselects 0; onChoiceChanged maps back with 0 == index.
        incidents = new ToggleChoice("Incidents", new String[] { "Show", "Hide" }, options.showIncidents ? 0 : 1, pane, this);
        cctv = new ToggleChoice("CCTV", new String[] { "Show", "Hide" }, options.showCctv ? 0 : 1, pane, this);
        schemeLabel = new TextLabel(Colors.styleSelected, "", 68);
        schemeRow = addRow(pane, 1, "Colour scheme", schemeLabel);
        // Must come after both value labels are created, since it writes into each of them.
        showValues();
        pane.onEnter();
    }

    private SelectableItem addRow(TransitionScreen pane, int index, String title, TextLabel value) {
        pane.addChild(new TextLabel(Colors.styleAccent, title, 68));
        SelectableItem row = new SelectableItem(index, this);
        row.addChild(value);
        pane.addChild(row);
        return row;
    }

    private void showValues() {
        intervalLabel.setText(PollingIntervalItem.getLabel(app.getOptions().refreshInterval));
        schemeLabel.setText(ColorSchemeStore.getInstance().current().getLabel());
    }

    public final void onEvent(SelectableItem item) {
        // the row as shown: the page paints it moved up by its scroll
        Rect shown = new Rect(item.bounds);
        shown.y -= item.bounds.unused;
        if (item == intervalRow) {
            // Falls back to the first entry when the stored interval is not offered; for 600000
            // the match is at index 3.
            int index = 0;
            for (int i = 0; i < INTERVALS.length; i++) {
                if (INTERVALS[i] == app.getOptions().refreshInterval) {
                    index = i;
                }
            }
            new IntervalPicker(shown, index, this).open();
        } else {
            ColorSchemeStore store = ColorSchemeStore.getInstance();
            int index = 0;
            for (int i = 0; i < store.count(); i++) {
                // Schemes are matched by identity, not by name or equality.
                if (store.get(i) == store.current()) {
                    index = i;
                }
            }
            new ColorSchemeList(shown, index, this).open();
        }
    }

    public final void setInterval(int ms) {
        app.getOptions().refreshInterval = ms;
        showValues();
    }

    public final void onSchemeSelected(ColorScheme choice) {
        ColorSchemeStore store = ColorSchemeStore.getInstance();
        // If the choice is not in the store, nothing is selected, but the labels are still
        // refreshed.
        for (int i = 0; i < store.count(); i++) {
            if (store.get(i) == choice) {
                store.select(i);
            }
        }
        showValues();
        app.screen.getMapView().refreshView();
    }

    public final void onChoiceChanged(ToggleChoice choice, int index) {
        if (choice == incidents) {
            app.getOptions().showIncidents = 0 == index;
        } else {
            app.getOptions().showCctv = 0 == index;
        }
        app.screen.getMapView().refreshView();
    }
}
