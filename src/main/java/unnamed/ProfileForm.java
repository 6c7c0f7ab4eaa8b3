/*
 * Lays out an image, a caption and, when profiling is on, an invisible label naming the current
 * profile inside the given component, and installs itself as that component's event handler. Key 0
 * presses are counted; on the third, the label becomes visible, the count restarts and the
 * component is shown again.
 */
package unnamed;

import javax.microedition.lcdui.Image;

/**
 * Fills a Screen with an image and a caption.  When profiling is enabled,
 *   pressing key 0 three times reveals a hidden profile label.
 */
public final class ProfileForm
    implements KeyEventHandler{

  private Component form;
  private TextLabel profileLabel;
  private boolean profileEnabled;
  private int step;

  public ProfileForm(TextRenderer labelStyle, Component destination, Image image,
                     String text, boolean previously) {
    // Delegates with profiling always on and null for the other styles, the OK label and the
    // method.
    this(labelStyle, null, null, null, null, destination, image, text, null, null, true);
  }

  private ProfileForm(final TextRenderer labelStyle,
                      final TextRenderer buttonStyle,
                      final TextRenderer messageStyle,
                      final TextRenderer dialogStyle,
                      final TextRenderer linkStyle,
                      final Component destination, final Image image,
                      final String text, final String okLabel,
                      final String method, final boolean profile) {
    form = destination;
    profileEnabled = profile;
    // Registering here sends the component's key events to handleEvent.
    form.eventHandler = this;
    form.addChild(new ImageItem(image));
    form.addChild(new TextLabel(labelStyle, text, 1));
    if (profile) {
      profileLabel = new TextLabel(labelStyle,
                                     "Profile " +
                                     BaseMIDlet.getInstance().getProfile(),
                                     1);
      profileLabel.setVisible(false);
      form.addChild(profileLabel);
    }
  }

  public final int handleEvent(VirtualKeyCanvas key, int mSec) {

    // profileLabel exists only when profiling is on, so this guard also keeps the label access
    // safe.
    if (profileEnabled) {
      if (key.isJustPressed(0)) {
        step++;
      }
      // Resetting to 0 means a later three presses call show again.
      if (step == 3) {
        profileLabel.setVisible(true);
        step = 0;
        form.show();
      }
    }
    // Returns 0 whatever key was pressed.
    return 0;
  }
}
