/*
 * Parses a line-based update response into public fields and then passes itself to the handler
 * given at construction. readFrom reads every line through ResourceIo, trims each one and matches
 * it by its prefix. It calls the handler only after all lines are parsed. isUpdateAvailable then
 * decides from the parsed answer and url.
 */
package unnamed;

import java.io.DataInput;
import java.io.DataInputStream;

public final class AppUpdateInfo implements Deserializable {
  private ResponseHandler listener;
  private String[] lines;
  public String message, name, url;
  public boolean mandatory;
  private boolean answerYes;
  
  public AppUpdateInfo(String appName, ResponseHandler listener) {
    name = appName;
    this.listener = listener;
  }
  
  public final void readFrom(DataInput in) {
    // The cast means the caller must supply a DataInputStream, or a ClassCastException is thrown.
    lines = ResourceIo.readLines((DataInputStream) in);
    // extract label and info from update data
    for (int i = 0; i < lines.length; ++i) {
      lines[i] = lines[i].trim();
      // does the current line specify a property we want?
      if (lines[i].startsWith("answer:")) {
        // Only the exact value "yes" sets the flag; any other value clears it.
        answerYes = ResourceIo.valueAfterColon(lines[i]).equals("yes");
      } else if (lines[i].startsWith("version:")) {
        // The version value is read and then discarded.
        ResourceIo.valueAfterColon(lines[i]);
      } else if (lines[i].startsWith("message:")) {
        message = ResourceIo.valueAfterColon(lines[i]);
      } else if (lines[i].startsWith("url:")) {
        url = ResourceIo.valueAfterColon(lines[i]);
      } else if (lines[i].startsWith("mandatory:")) {
        mandatory = ResourceIo.valueAfterColon(lines[i]).equals("yes");
      }
    }
    listener.onResult(this);
  }
  
  public final boolean isUpdateAvailable() {
    // Both "answer: yes" and a url line are needed, so a yes answer without a url reports no
    // update.
    return answerYes && url != null;
  }
}
