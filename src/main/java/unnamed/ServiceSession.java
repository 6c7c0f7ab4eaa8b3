package unnamed;

public final class ServiceSession implements DialogListener {
  OptionCarousel service;
  MapController config;
  AppSaveData owner;
  String label;
  boolean enabled;
  
  public final void onDialogShown(AlertDialog d) { }
  
  public final void onDialogResult(AlertDialog d, byte result) {
    
  }
  
  public ServiceSession(OptionCarousel comp, AppSaveData handler, MapController config) {
    this.service = comp;
    this.config = config;
    this.owner = handler;
  }
}
