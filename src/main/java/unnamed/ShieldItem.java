/*
 * Soft key on a keyboard panel that is one and a half times the panel's key size tall.
 */
package unnamed;

final class ShieldItem extends SoftKey {

	public ShieldItem(KeyboardPanel panel, String text, int modifier, int keycode) {
		super(panel, text, 0x32, keycode, false);
		// A key size of 20 gives 20 + (20 >> 1) = 30.
		bounds.height = KeyboardPanel.getKeySize(panel) + (KeyboardPanel.getKeySize(panel) >> 1);
	}
}
