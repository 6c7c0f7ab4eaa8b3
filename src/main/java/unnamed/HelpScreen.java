package unnamed;

import com.teldera.traffictv.TrafficTVApp;

import javax.microedition.lcdui.Image;

/**
 * Implementation of a screen with helpful information: the meaning of the
 * map symbols, the controls, and a link to further help that can be opened
 * in the browser.
 */
public final class HelpScreen implements StringPredicate, DialogListener {

    /** Screen to which the help content is added. */
    private Screen form;

    /** Instance of the application. */
    private TrafficTVApp app;

    /** Dialog asking whether to launch the browser. */
    private AlertDialog dialog;

    /** Menu option for following the hyperlink. */
    private OptionItem learnMoreLink;

    /** URL of the web site to explain more about the application. */
    private String helpUrl;

    /**
     * Initialize the help screen.
     *
     * @param  appRef   instance of the application
     * @param  form     the application's builtin screen
     */
    public HelpScreen(TrafficTVApp appRef, Screen form) {
        this.app = appRef;
        this.form = form;
        form.add(new StringItem(AppConfig.styleNormal, "Help", 17));
        if ("yes".equals(BaseMIDlet.getBuildInfo("userMustAcceptEULA"))) {
            form.add(new StringItem(AppConfig.styleSelected, "TrafficTV is free for the first month and then charged at \u00a34 per month on a rolling subscription plus connection charges. To cancel subscription click on the 'My Account' menu option.\n\n", 17));
        }
        addHelpRow(AppConfig.styleSelected, "/1.png", "No reported traffic problems");
        addHelpRow(AppConfig.styleSelected, "/13.png", "Traffic incidents - click menu to view");
        addHelpRow(AppConfig.styleSelected, "/2.png", "Traffic speeds and direction in MPH");
        addHelpRow(AppConfig.styleSelected, "/3.png", "Traffic delays in minutes");
        addHelpRow(AppConfig.styleSelected, "/4.png", "CCTV image available - click menu to view");
        addHelpRow(AppConfig.styleSelected, "/5.png", "CCTV image NOT currently available");
        form.add(new StringItem(AppConfig.styleNormal, "Controls", 17));
        // zoom out
        if (0 != app.screen.canZoomOut()) {
            addHelpRow(AppConfig.styleSelected, "/zoom-out-help-icon.png", "Press soft key to zoom out");
        } else {
            addHelpRow(AppConfig.styleSelected, "/6.png", "Zoom out");
        }
        // zoom in
        if (0 != app.screen.canZoomIn()) {
            addHelpRow(AppConfig.styleSelected, "/zoom-in-help-icon.png", "Press soft key to zoom in");
        } else {
            addHelpRow(AppConfig.styleSelected, "/7.png", "Zoom in");
        }
        addHelpRow(AppConfig.styleSelected, "/14.png", "Pan map, click for menubar.");
        form.add(new StringItem(AppConfig.styleSelected, "For more help and instructions", 17));
        String point;
        helpUrl = BaseMIDlet.getBuildInfo("helpURL");

        // replace the "{0}" placeholder with the application version
        int i;
        if (((i = (helpUrl).indexOf(point = "{0}")) != -1)) {
            helpUrl = helpUrl.substring(0, i) +
                    ((BaseMIDlet)app).getVersion() + helpUrl.substring(i + point.length());
        }
        learnMoreLink = new OptionItem(AppConfig.styleLight, AppConfig.styleAccent, "click here", helpUrl, 17, this);
        form.add(learnMoreLink);
        form.layout();
    }

    /**
     * Add an informative row to the main form.
     *
     * @param style Style to use for the text label.
     * @param path Path to the image to use in the row.
     * @param helpLabel Label to use for the help row.
     */
    private void addHelpRow(TextRenderer style, String path, String helpLabel) {
        Item row = new Item();
        try {
            Image img = Image.createImage(path);
            row.add(new ImageItem(img));
            row.add(new StringItem(style, helpLabel, 20));
            row.setWeights(new short[] {30, 0});
            form.add(row);
        } catch (Exception ex) {
        }
    }

    /** {@inheritDoc} */
    public boolean accepts(String url) {
        dialog = new AlertDialog("Launch the browser and shut down the application?", 65, (byte) 6, false, AppConfig.styleSelected, AppConfig.styleWhite, this, 300);
        dialog.show();
        return true;
    }

    /** {@inheritDoc} */
    public void onDialogShown(AlertDialog sender) {
    }

    /** {@inheritDoc} */
    public void onDialogResult(AlertDialog sender, byte result) {
        if (2 == result) {
            Backlight.openUrl(helpUrl);

            Screen.getCurrent().dispose();
            Screen.setCurrent(null);

            ((BaseMIDlet)app).quit();
        }
    }

}
