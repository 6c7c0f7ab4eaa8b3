/*
 * Plain data holder for a queued request. The kind set by the constructor used says which group of
 * fields is filled in; the others keep Java defaults.
 */
package unnamed;

final class Command
{
  // 1, 2 or 3 depending on which constructor built the command
  byte kind;
  String label;
  
  EventRelay source;
  TransferCallback target;
  
  boolean showProgress;
  
  byte[] data;
  int type;
  
  byte alertMode;
  StatusInfo status;
  
  Command(EventRelay source, TransferCallback target, boolean showProgress, String label)
  {
    this.kind = 1;
    this.source = source;
    this.target = target;
    this.showProgress = showProgress;
    this.label = label;
  }
  
  /**
   * Kind 2 carries only a raw payload and its type code.
   */
  Command(int type, byte[] data)
  {
    this.kind = 2;
    this.type = type;
    this.data = data;
  }
  
  Command(EventRelay source, TransferCallback target, StatusInfo status, boolean showProgress, byte alertMode)
  {
    this.kind = 3;
    this.source = source;
    this.target = target;
    this.status = status;
    this.showProgress = showProgress;
    this.alertMode = alertMode;
  }
}
