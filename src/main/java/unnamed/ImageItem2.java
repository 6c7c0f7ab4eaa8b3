package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class ImageItem2 extends Component {

	private Image normal;
	private Image pressed;
	private Image current;
	private int normalState;
	private int pressedState;
	private ItemListener listener;

	public ImageItem2(Image normal, Image pressed, int normalState, int pressedState, ItemListener listener) {
		this.normal   = normal;
		this.pressed  = pressed;
		this.normalState  = 0;
		this.pressedState = 1;
		this.listener = listener;
		this.current = normal;
	}

	protected final void layoutAt(int width) {
		int w = current.getWidth();
		bounds.x += (width - w) >> 1;
		bounds.width = w < width ? w : width;
		bounds.height = current.getHeight();
	}

	public final int getState() {
		return current == normal ? normalState : pressedState;
	}

	public final boolean handleKey(KeyInput keys, int key) {
		boolean flag = false;
		if (flag = super.handleKey(keys, key)) {
			return flag;
		}

		// the tracker is queried, but taps are never reported here
		Resources.getTouchTracker();
		TouchTracker touches = null;
		boolean tap = null != touches && touches.isTap() && hitTest(touches);

		if (!focused && tap) {
			setFocused(true);
		}

		if (!focused) {
			return false;
		}

		Image i = current;
		if (keys.isJustPressed(17)) {
			current = normal;
		}
		else if (keys.isJustPressed(18)) {
			current = pressed;
		}
		else if (keys.isJustPressed(14) || tap) {
			current = this.current == normal ? pressed : normal;
		}

		// sync
		ItemListener listenerRef;
		synchronized (this) {
			listenerRef = listener;
		}

		// change state only if accepted by listener
		boolean result = false;

		if (i != current) {
			result = true;

			if (null != listenerRef) {
				result = listenerRef.onStateChanged(this);
			}

			// revert state to the previous selection on rejection
			if (!result) {
				current = i;
			}

			// trigger repaint
			invalidate();
		}

		return result;
	}

	public final void paint(Graphics g) {
		UiPainter.drawClippedImage(g, current, bounds);
	}

	public final void setSize(int w, int h) {
		layoutAt(w);
	}

	public final void setState(int state) {
		current = state == normalState ? normal : pressed;
		// trigger repaint
		invalidate();
	}

	protected final boolean isFocusable() {
		return true;
	}
}
