package unnamed;

import javax.microedition.io.Connector;
import javax.microedition.lcdui.Font;
import javax.wireless.messaging.MessageConnection;

public final class LinkPrompt implements DialogListener, Refreshable, Screen {
   private String target;
   private String browserText = "Do you wish to launch the browser? The application will then shutdown.";
   private String smsText = "Do you wish to send an SMS? This may incur a charge.";
   private String callText = "Press 'Yes' to begin the phonecall.";
   private TextRenderer yesButton;
   private TextRenderer noButton;
   private int actionType;
   private boolean pendingExit = false;
   private boolean dismissed;

   public LinkPrompt() {
      this.noButton = Widgets.createStyle(Font.STYLE_PLAIN, Font.SIZE_MEDIUM, 0);
      this.yesButton = Widgets.createStyle(Font.STYLE_PLAIN, Font.SIZE_MEDIUM, 0);
      this.dismissed = false;
   }

   public final boolean accepts(String uri) {
      this.target = uri;
      String text = null;
      if (!uri.startsWith("http://") && !uri.startsWith("https://") && !uri.startsWith("tel:")) {
         if (uri.startsWith("sms://")) {
            this.actionType = 2;
            text = this.smsText;
         }
      } else {
         if (uri.startsWith("tel:")) {
            text = this.callText;
            this.actionType = 1;
         } else {
            text = this.browserText;
            this.actionType = 0;
         }
      }

      if (null == text) {
         return false;
      }
      AlertDialog dialog = new AlertDialog(text, 20, (byte)6, false, this.yesButton, this.noButton, this, 0);
      dialog.show();
      return true;
   }

   public final void onDialogShown(AlertDialog dialog) {
   }

   public final void onDialogResult(AlertDialog dialog, byte result) {
      if (2 == result) {
         switch(this.actionType) {
         case 0:
         case 1:
            Backlight.openUrl(this.target);
            BaseMIDlet.getInstance().quit();
            return;
         case 2:
            // target has the form sms://<number>|<message>
            int split;
            if ((split = this.target.indexOf("|")) != -1) {
               String number = this.target.substring("sms://".length(), split);
               String body = this.target.substring(split + 1);

               // If the connection cannot be opened, the exception is swallowed and no timer is
               // registered.
               try {
                  MessageConnection connection = (MessageConnection)Connector.open("sms://" + number);
                  Thread sender = new Thread(new SmsSender(connection, null, body, this));
                  sender.start();
                  TimerRegistry.register(this);
                  return;
               } catch (Exception ignored) {
               }
            }
            break;
         default:
            break;
         }

      }
   }

   public final void markExit() {
      this.pendingExit = true;
   }

   /**
    * Does nothing on each call until markExit sets pendingExit. It then pops the screen once and
    * removes its own timer.
    */
   public final void refresh() {
      if (this.pendingExit) {
         Component current = Component.getCurrent();
         current.popScreen();
         TimerRegistry.unregister(this);
         this.pendingExit = false;
      }

   }
}
