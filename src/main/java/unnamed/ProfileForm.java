package unnamed;

import javax.microedition.lcdui.Image;

/**
 * Fills a Screen with an image and a caption.  When profiling is enabled,
 *   pressing key 0 three times reveals a hidden profile label.
 */
public final class ProfileForm
    implements ItemListener{

  private Screen form;
  private StringItem progressLabel;
  private ProfileTracker tracker;
  private boolean profileEnabled;
  private int step;

  public ProfileForm(TextRenderer labelStyle, Screen destination, Image image,
                     String text, boolean previously) {
    this(labelStyle, null, null, null, null, destination, image, text, null, null, true);
  }

  private ProfileForm(final TextRenderer labelStyle,
                      final TextRenderer buttonStyle,
                      final TextRenderer messageStyle,
                      final TextRenderer dialogStyle,
                      final TextRenderer linkStyle,
                      final Screen destination, final Image image,
                      final String text, final String okLabel,
                      final String method, final boolean profile) {
    form = destination;
    profileEnabled = profile;
    form.listener = this;
    form.add(new ImageItem(image));
    form.add(new StringItem(labelStyle, text, 1));
    tracker = new ProfileTracker();
    if (profile) {
      progressLabel = new StringItem(labelStyle,
                                     "Profile " +
                                     AppBase.getInstance().getProfile(),
                                     1);
      progressLabel.setVisible(false);
      form.add(progressLabel);
    }
  }

  public final int handleEvent(KeyEvent key, int mSec) {

    if (profileEnabled) {
      if (key.isJustPressed(0)) {
        step++;
      }
      if (step == 3) {
        progressLabel.setVisible(true);
        step = 0;
        form.show();
      }
    }
    return 0;
  }
}
