package unnamed;

public interface TransferCallback {
  // called when a transfer starts
  void onStart(Object tag);
  // called after request completes (used to clean up state)
  void onFinish(Object tag, StatusInfo status);
}
