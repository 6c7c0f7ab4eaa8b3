/*
 * Holds the menu, save data and map it is built with, as a dialog listener whose two callbacks do
 * nothing.
 */
package unnamed;

public final class SpeedToggle implements DialogListener {
  OptionCarousel menu;
  MapController map;
  AppSaveData owner;
  String label;
  boolean enabled;
  
  public final void onDialogShown(AlertDialog d) { }
  
  public final void onDialogResult(AlertDialog d, byte result) {
    
  }
  
  public SpeedToggle(OptionCarousel menu, AppSaveData owner, MapController map) {
    this.menu = menu;
    this.map = map;
    this.owner = owner;
  }
}
