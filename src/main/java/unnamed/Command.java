package unnamed;

final class Command
{
  // 1, 2 or 3 depending on which constructor built the command
  byte kind;
  String label;
  
  EventRelay source;
  TransferCallback target;
  
  boolean persistent;
  
  byte[] data;
  int size;
  
  byte priority;
  StatusInfo route;
  
  Command(EventRelay source, TransferCallback target, boolean persistent, String label)
  {
    this.kind = 1;
    this.source = source;
    this.target = target;
    this.persistent = persistent;
    this.label = label;
  }
  
  Command(int size, byte[] data)
  {
    this.kind = 2;
    this.size = size;
    this.data = data;
  }
  
  Command(EventRelay source, TransferCallback target, StatusInfo route, boolean persistent, byte priority)
  {
    this.kind = 3;
    this.source = source;
    this.target = target;
    this.route = route;
    this.persistent = persistent;
    this.priority = priority;
  }
}
