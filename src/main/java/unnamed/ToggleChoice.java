/*
 * Builds a single-selection group under a parent component: a title label followed by one row for
 * each choice. Each row pairs a toggle image with the choice text. Selecting a row moves the "yes"
 * image from the previous choice to the new one and notifies the optional listener. The two images
 * are loaded once per class and shared by every instance.
 */
package unnamed;

import javax.microedition.lcdui.Image;

public final class ToggleChoice implements ItemHandler {
  private String[] choices;
  private ImageItem[] choiceItems;
  private int selected;
  private ChoiceListener listener;
  private static Image yesImage, noImage;
  
  static {
    try {
      noImage = Image.createImage("/toggle-no.png");
      yesImage = Image.createImage("/toggle-yes.png");
    } catch (Exception ex) { }
  }
  
  /**
   * The item's index is the row position given to SelectableItem in the constructor, so it indexes
   * choiceItems directly.
   */
  public final void onEvent(SelectableItem item) {
    int index = item.getIndex();
    // Selecting the row that is already selected changes nothing and does not notify the listener.
    if (selected == index)
      return;
    choiceItems[selected].setImage(noImage);
    selected = index;
    choiceItems[selected].setImage(yesImage);
    if (null != listener)
      listener.onChoiceChanged(this, index);
  }
  
  public final String getSelectedChoice() { return choices[this.selected]; }
  
  public ToggleChoice(String title, String[] choices, int defaultChoice, Component parent, ChoiceListener l) {
    final int len;
    // An empty choices array is rejected here; defaultChoice itself is not range-checked.
    if (0 >= (len = choices.length))
      throw new RuntimeException("default choice invalid");
    this.choices = choices;
    choiceItems = new ImageItem[len];
    selected = defaultChoice;
    listener = l;
    Component label = new TextLabel(Colors.styleAccent, title, 68);
    parent.addChild(label);
    
    for (int i = 0; i < len; i++) {
      SelectableItem item = new SelectableItem(i, this);
      if (i == selected)
        choiceItems[i] = new ImageItem(yesImage);
      else {
        choiceItems[i] = new ImageItem(noImage);
      }
      item.addChild(choiceItems[i]);
      item.addChild(new TextLabel(Colors.styleLight, choices[i], 68));
      // The first column is 8 pixels wider than the toggle image, so the text rows line up; the
      // second weight is 0.
      short[] weights = new short[] { (short) (yesImage.getWidth() + 8), 0 };
      item.setWeights(weights);
      parent.addChild(item);
    }
  }
}
