/*
 * Shows a color scheme's label as a selectable, bordered item and passes that scheme to a callback
 * when it is activated. Input goes to the parent group first; only if the group does not consume
 * it does the item check for key 14 while focused, report the current source and consume the
 * input.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class ColorSchemeItem extends ItemGroup {

	private ColorScheme source;
	private ResultCallback  listener;
	private TextLabel view;

	public ColorSchemeItem(ColorScheme source, ResultCallback listener) {
		this.source = source;
		this.listener = listener;
		this.view   = new TextLabel(Colors.styleSelected, source.getLabel(), 68);
		addChild(view);
	}

	public final void setSource(ColorScheme source) {
		view.setText(source.getLabel());
		this.source = source;
	}

	protected final boolean isSelectable() {
		return true;
	}

	public final boolean handleInput(VirtualKeyCanvas keys, int elapsed) {
		boolean flag = false;
		if (flag = super.handleInput(keys, elapsed)) {
			return flag;
		}

		// the tracker is queried, but taps are never reported here
		TouchTracker touches = null;
		boolean tap = null != touches && touches.isTap() && hitTest(touches);

		if (!isFocused() && tap) {
			setFocused(true);
		}

		if (isFocused() && (keys.isJustPressed(14) || tap)) {
			if (listener != null)
				listener.onResult(source);
			return true;
		}

		return false;
	}

	public final void paint(Graphics g) {
		// The border is drawn before the children so the label paints on top of it.
		RectPainter.drawBorderedRect(g, bounds);
		super.paint(g);
	}
}
