/*
 * A drop-down list of polling-interval items. Choosing one passes its value to the
 * IntervalListener and closes the list.
 */
package unnamed;

public final class IntervalPicker extends DropDownList implements ValueListener, ListFiller {
   private IntervalListener listener;

   public IntervalPicker(Rect rect, int initialValue, IntervalListener listener) {
      super(rect, null, 300);
      this.listener = listener;
      this.scrollTo(initialValue);
      this.setListener((ListFiller)this);
   }

   /**
    * fillItems builds the items and reset removes them. Each item gets this picker as its
    * ValueListener.
    */
   public final void fillItems() {
      // intervals in milliseconds
      this.addItem(new PollingIntervalItem(0, this));
      this.addItem(new PollingIntervalItem(1, this));
      this.addItem(new PollingIntervalItem(300000, this));
      this.addItem(new PollingIntervalItem(600000, this));
      this.addItem(new PollingIntervalItem(900000, this));
      this.addItem(new PollingIntervalItem(1800000, this));
   }

   public final void reset() {
      this.clearItems();
   }

   /**
    * Forwards the chosen value, then closes the drop-down.
    */
   public final void onValueChanged(int newValue) {
      this.listener.setInterval(newValue);
      this.close();
   }
}
