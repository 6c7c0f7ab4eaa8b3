package unnamed;

import com.teldera.traffictv.TrafficTVApp;

import javax.microedition.lcdui.Image;

/**
 * Implementation of a screen with helpful information: the meaning of the
 * map symbols, the controls, and a link to further help that can be opened
 * in the browser.
 */
public final class HelpScreen implements LinkHandler, DialogListener {

    /** Screen to which the help content is added. */
    private Component form;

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
    public HelpScreen(TrafficTVApp appRef, Component form) {
        this.app = appRef;
        this.form = form;
        form.addChild(new TextLabel(Colors.styleNormal, "Help", 17));
        // The pricing text is shown only when userMustAcceptEULA is exactly "yes". A missing field
        // gives null, which never equals "yes".
        if ("yes".equals(BaseMIDlet.getBuildInfo("userMustAcceptEULA"))) {
            form.addChild(new TextLabel(Colors.styleSelected, "TrafficTV is free for the first month and then charged at \u00a34 per month on a rolling subscription plus connection charges. To cancel subscription click on the 'My Account' menu option.\n\n", 17));
        }
        addHelpRow(Colors.styleSelected, "/1.png", "No reported traffic problems");
        addHelpRow(Colors.styleSelected, "/13.png", "Traffic incidents - click menu to view");
        addHelpRow(Colors.styleSelected, "/2.png", "Traffic speeds and direction in MPH");
        addHelpRow(Colors.styleSelected, "/3.png", "Traffic delays in minutes");
        addHelpRow(Colors.styleSelected, "/4.png", "CCTV image available - click menu to view");
        addHelpRow(Colors.styleSelected, "/5.png", "CCTV image NOT currently available");
        form.addChild(new TextLabel(Colors.styleNormal, "Controls", 17));
        // zoom out
        if (0 != app.screen.getLeftFlags()) {
            addHelpRow(Colors.styleSelected, "/zoom-out-help-icon.png", "Press soft key to zoom out");
        } else {
            addHelpRow(Colors.styleSelected, "/6.png", "Zoom out");
        }
        // zoom in
        if (0 != app.screen.getRightFlags()) {
            addHelpRow(Colors.styleSelected, "/zoom-in-help-icon.png", "Press soft key to zoom in");
        } else {
            addHelpRow(Colors.styleSelected, "/7.png", "Zoom in");
        }
        addHelpRow(Colors.styleSelected, "/14.png", "Pan map, click for menubar.");
        form.addChild(new TextLabel(Colors.styleSelected, "For more help and instructions", 17));
        String placeholder;
        helpUrl = BaseMIDlet.getBuildInfo("helpURL");

        // replace the "{0}" placeholder with the application version
        int i;
        // Only the first "{0}" is replaced. For example, "help?v={0}" with version 2.1 becomes
        // "help?v=2.1".
        if (((i = (helpUrl).indexOf(placeholder = "{0}")) != -1)) {
            helpUrl = helpUrl.substring(0, i) +
                    app.getVersion() + helpUrl.substring(i + placeholder.length());
        }
        // This screen is passed as the link handler, so following the link goes through accepts.
        learnMoreLink = new OptionItem(Colors.styleLight, Colors.styleAccent, "click here", helpUrl, 17, this);
        form.addChild(learnMoreLink);
        // Layout runs once, after every child has been added.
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
        ItemGroup row = new ItemGroup();
        // If the image fails to load, the whole row is left out, including its label.
        try {
            Image img = Image.createImage(path);
            row.addChild(new ImageItem(img));
            row.addChild(new TextLabel(style, helpLabel, 20));
            row.setWeights(new short[] {30, 0});
            form.addChild(row);
        } catch (Exception ex) {
        }
    }

    /** {@inheritDoc} */
    public boolean accepts(String url) {
        // Accepting only shows a confirmation. The browser is opened later, from onDialogResult.
        dialog = new AlertDialog("Launch the browser and shut down the application?", 65, (byte) 6, false, Colors.styleSelected, Colors.styleWhite, this, 300);
        dialog.show();
        return true;
    }

    /** {@inheritDoc} */
    public void onDialogShown(AlertDialog sender) {
    }

    /** {@inheritDoc} */
    public void onDialogResult(AlertDialog sender, byte result) {
        // Only result 2 opens the browser; any other result leaves the help screen as it is.
        if (2 == result) {
            // The URL is requested while the midlet is still running, before quit.
            Backlight.openUrl(helpUrl);

            // The current screen is dismissed and cleared first, so nothing is left displayed when
            // the midlet is destroyed.
            Component.getCurrent().dismiss();
            Component.setCurrent(null);

            app.quit();
        }
    }

}
