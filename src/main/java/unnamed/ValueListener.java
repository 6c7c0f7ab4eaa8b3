/*
 * Callback for a changed integer value; IntervalPicker implements it.
 */
package unnamed;

public interface ValueListener {
   void onValueChanged(int newValue);
}
