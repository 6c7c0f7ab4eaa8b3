/*
 * Shows one camera as a selectable row with a border, holding three children: its list number, an
 * on or off camera icon chosen by the camera's enabled state, and the camera's label. When the
 * focused row is activated, it passes its camera entry to the owning CameraScreen's onItemAction.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class CameraListItem extends ItemGroup {
  private CameraScreen owner;
  private ItemInfo camera;
  
  protected final boolean isSelectable() { return true; }
  
  public final void paint(Graphics g) {
    RectPainter.drawBorderedRect(g, bounds);
    super.paint(g);
  }
  
  /**
   * Children get the input first. After that, the row consumes input only while focused and only
   * when key 14 or a tap fires its action. A null owner still consumes that key.
   */
  public final boolean handleInput(VirtualKeyCanvas keys, int elapsed) {
    final boolean handled = super.handleInput(keys, elapsed);
    if (handled)
      return handled;
    TouchTracker touchTracker = null;
    boolean firedEvent;
    firedEvent = null != touchTracker ? touchTracker.isTap() && this.hitTest(touchTracker) : false;
    // touch clicks first
    if (!isFocused()) {
      if (firedEvent) {
        this.setFocused(true);
      }
    }
    if (!isFocused())
      return false;
    if (keys.isJustPressed(14) || firedEvent) {
      if (null != owner) {
        owner.onItemAction(camera);
      }
      return true;
    } else
      return false;
  }
  
  public CameraListItem(int track, ItemInfo item, CameraScreen panel) {
    this.camera = item;
    this.owner = panel;
    String label = Integer.toString(track);
    this.addChild(new TextLabel(Colors.styleLight, label, 65));
    
    // display symbol based on whether the camera is enabled
    Image camOnImage = null;
    // If either image fails to load, the weights and the icon are skipped, but the label after the
    // catch is still added.
    try {
    camOnImage = Image.createImage("/camOn.png");
    Image camOffImage = Image.createImage("/camOff.png");
    final int camWidth = Math.max(camOnImage.getWidth(), camOffImage.getWidth());
    // The column weights are the number text width plus 8, the wider icon plus 8, and 0 for the
    // label. For example, a 12-pixel number with 16-pixel icons gives {20, 24, 0}.
    short[] weights = new short[] { (short) (Colors.styleLight.stringWidth(label) + 8), (short) (camWidth + 8), 0 };
    setWeights(weights);
    if (item.isEnabled())
      addChild(new ImageItem(camOnImage));
    else
      addChild(new ImageItem(camOffImage));
    } catch (Exception ex) { }
    addChild(new TextLabel(Colors.styleLight, item.getLabel(), 68));
  }
}
