package unnamed;

import com.teldera.traffictv.TrafficTVApp;

/**
 * Shows the licence form when the build requires acceptance and it has not been given. Closing it
 * without accepting quits the app.
 */
public final class EulaTask implements ActionListener, PanelListener {

  public final TrafficTVApp app;
  private SelectableWidget acceptCommand;
  private SelectableWidget cancelCommand;
  public TransitionPanel eulaForm;

  public EulaTask(TrafficTVApp app) {
    this.app = app;

    //if user needs to accept license and has not done so already,
    //  show license agreement
    if ("yes".equals(BaseMIDlet.getBuildInfo("userMustAcceptEULA")) &&
           !app.getTimer().accepted) {
      // eulaForm stays null otherwise. The commands that reach onAction exist only once this form
      // is shown.
      eulaForm = new TransitionPanel(UiPainter.getBottomRect(),
                          4, true, false,
                          true, null, this,
                          300);
      eulaForm.show();
    }
  }

  /**
   * Add the license text to the form, followed by
   * an "Accept" and a "Cancel" button
   */
  public final void onPanelShown(TransitionPanel form, boolean instantaneous) {
    // Children are added only when instantaneous is true. Other calls leave the form untouched.
    if (instantaneous) {
      TextLabel spacer = new TextLabel(Colors.styleNormal,
                                         "License Agreement",
                                         1);

      TextLabel eulaLabel = new TextLabel(Colors.styleSelected,
          "TrafficTV is free for the first month and then charged at £4 per month on a rolling subscription plus connection charges. To cancel subscription click on the 'My Account' menu option.");

      acceptCommand = new MultiLineLabel(Colors.styleWhite, "Accept", 1, this);
      cancelCommand = new MultiLineLabel(Colors.styleWhite, "Cancel", 1, this);

      //Added Accept button to menu
      Component menu = new ItemGroup();
      menu.addChild(acceptCommand);
      menu.addChild(cancelCommand);

      form.addChild(spacer);
      form.addChild(new GaugeItem(8));

      form.addChild(eulaLabel);
      form.addChild(new GaugeItem(8));

      //add in menu containing the accept button
      form.addChild(menu);
    }
  }

  /**
   * Quit the app if the user hasn't accepted the license agreement
   */
  public final void onPanelHidden(TransitionPanel form, boolean instantaneous) {
    // Every hide passes through here, including Cancel. Only the accepted flag keeps the app
    // running.
    if (!app.getTimer().accepted) {
      ( (BaseMIDlet) app).quit();
    }
  }

  /**
   * Records the acceptance and sends it when the Accept command fires,
   * then hides the license form
   */
  public final boolean onAction(SelectableWidget cmd) {
    if (acceptCommand == cmd) {
      // The flag must be set before hide() below, because onPanelHidden checks it. A failed save
      // still leaves it set for this run.
      app.getTimer().accepted = true;
      try {
        app.getModel().save();
      }
      catch (ValidationException ce) {}

    }
    // Any command, not only Accept, hides the form.
    eulaForm.hide();
    return true;
  }
}
