package unnamed;

import com.teldera.traffictv.TrafficTVApp;

public final class EulaTask implements CommandListener, PanelListener {

  public final TrafficTVApp app;
  private BaseCommand acceptCommand;
  private BaseCommand cancelCommand;
  public Form eulaForm;

  public EulaTask(TrafficTVApp app) {
    this.app = app;

    //if user needs to accept license and has not done so already,
    //  show license agreement
    if ("yes".equals(AppBase.getBuildInfo("userMustAcceptEULA")) &&
           !app.getTimer().accepted) {
      eulaForm = new Form(Renderer.getBottomRect(),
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
  public final void onLicenseShown(Form form, boolean instantaneous) {
    if (instantaneous) {
      StringItem spacer = new StringItem(AppConfig.styleNormal,
                                         "License Agreement",
                                         1);

      StringItem eulaLabel = new StringItem(AppConfig.styleSelected,
          "TrafficTV is free for the first month and then charged at £4 per month on a rolling subscription plus connection charges. To cancel subscription click on the 'My Account' menu option.");

      acceptCommand = new Command(AppConfig.styleWhite, "Accept", 1, this);
      cancelCommand = new Command(AppConfig.styleWhite, "Cancel", 1, this);

      //Added Accept button to menu
      Screen menu = new Item();
      menu.add(acceptCommand);
      menu.add(cancelCommand);

      form.add(spacer);
      form.add(new Spacer(8));

      form.add(eulaLabel);
      form.add(new Spacer(8));

      //add in menu containing the accept button
      form.add(menu);
    }
  }

  /**
   * Quit the app if the user hasn't accepted the license agreement
   */
  public final void onLicenseHidden(Form form, boolean instantaneous) {
    if (!app.getTimer().accepted) {
      ( (AppBase) app).quit();
    }
  }

  /**
   * Records the acceptance and sends it when the Accept command fires,
   * then hides the license form
   */
  public final boolean onAction(BaseCommand cmd) {
    if (acceptCommand == cmd) {
      app.getTimer().accepted = true;
      try {
        app.getModel().send();
      }
      catch (ConnectionException ce) {}

    }
    eulaForm.hide();
    return true;
  }
}
