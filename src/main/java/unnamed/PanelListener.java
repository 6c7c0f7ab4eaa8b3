package unnamed;

/**
 * An interface supported by objects listening for appearance and
 *   disappearance events from panels.
 */
public interface PanelListener {
  /**
   * Called when a panel is shown
   *
   * @param p      The panel in question
   * @param instantaneous  Whether the panel's contents should be filled in now
   */
  public abstract void onPanelShown(TransitionPanel p, boolean instantaneous);

  /**
   * Called when a panel is hidden
   *
   * @param p      The panel in question
   * @param instantaneous  Flag passed along by the panel
   */
  public abstract void onPanelHidden(TransitionPanel p, boolean instantaneous);
}
