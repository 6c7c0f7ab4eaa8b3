package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Grows from a zero-size point inside its bounds to the full bounds and back. The states cycle
 * INITIAL, OPENING, OPENED, CLOSING, INITIAL.
 */
public class TransitionPanel extends ScrollPanel implements ActionListener {
	/* States of this panel */
	private static final byte STATE_INITIAL = 1;
	private static final byte STATE_OPENING = 2;

	private byte state = STATE_INITIAL;

	private static final byte STATE_OPENED = 3;

	private static final byte STATE_CLOSING = 4;

	/* Animation object */
	private Tween animator = new Tween();

	/* The bounds the panel returns to when closed */
	private Rect dirtyRect = new Rect();

	/** Optional widget shown in the panel; selecting it hides the panel */
	private SelectableWidget target;

	/** Callback */
	private PanelListener listener;

	/** Should the open event be sent? */
	private boolean notifyStart = true;

	/** Should the close event be sent? */
	private boolean notifyEnd = true;

	/** Has the target been attached? */
	private boolean attached;

	/** Should the background be shaded? */
	private boolean drawOverlay;

	/** Drawing option passed on to the panel frame */
	private boolean mirror;

	/** Is the panel added to the root component? */
	private boolean visible;

	/** Is the close button shown? */
	private boolean hasMarker;

	/** The close button */
	private MarkerItem marker;

	/** Do the bounds match the full panel bounds? */
	private boolean fitsScreen;

	/**
	 * Constructs a new panel.
	 *
	 * @param source the bounds of the open panel
	 * @param motionDuration passed on to the scroll panel
	 * @param overlay whether or not to shade the background
	 * @param mirror drawing option for the panel frame
	 * @param visible not used; the panel is always added to the root
	 * @param target an optional target widget to display, or null
	 * @param listener the callback to send events to
	 * @param motionSpeed passed on to the scroll panel
	 */
	public TransitionPanel(Rect source, int motionDuration,
			boolean overlay, boolean mirror, boolean visible,
			SelectableWidget target, PanelListener listener, int motionSpeed) {

		super(motionDuration, motionSpeed);

		drawOverlay = overlay;
		this.mirror = mirror;
		this.visible = true;
		this.target = target;
		this.listener = listener;

		bounds.copyFrom(source);

		// remembered so the bounds can be restored after closing
		dirtyRect.copyFrom(source);

		// Records which rectangle resize must pick later.
		fitsScreen = source.equalsRect(UiPainter.getBottomRect());
	}

	/**
	 * Add the panel to the root component and open it.
	 */
	public final void show() {
		if (visible) {
			Component.getRoot().addChild(this);
		}

		setOpen(true);
	}

	/**
	 * @see Component#handleInput(KeyEvent, int)
	 */
	public final boolean handleInput(VirtualKeyCanvas keys, int elapsed) {
		// Always returns true, so an open panel consumes every key. Key 21 in landscape or 22 in
		// portrait hides it when the close button is shown.
		if (!super.handleInput(keys, elapsed)) {
			if (hasMarker) {
				// Hide with the key on the button's side
				if ((LogoScreen.instance.landscape)
						&& keys.isJustPressed(21)) {
					hide();
				} else if (!(LogoScreen.instance.landscape)
						&& keys.isJustPressed(22)) {
					hide();
				}
			}
		}
		return true;
	}

	/**
	 * @see ActionListener#onAction(SelectableWidget)
	 *      Hide the panel when the target or the close button is selected
	 */
	public boolean onAction(SelectableWidget source) {
		if (((source == target) || (source == marker))
				) {
			hide();
			return true;
		}

		return false;
	}

	/**
	 * @see ScrollPanel#onResult
	 *      Handle the end of an animation
	 */
	public final void onResult(Tagged event) {
		if (animator == event) {
			if (STATE_OPENING == state) {
				state = STATE_OPENED;

				// notify the listener that the panel has opened
				if (null != listener) {
					// Only the first open after setting a listener is flagged true. Later opens
					// report false.
					listener.onPanelShown(this, notifyStart);
					notifyStart = false;
				}

				// Add the target to this panel
				if ((null != target) && (!attached)) {
					target.setListener(this);
					// Attached once, on the first full open. Closing clears the other children but
					// keeps it.
					super.addChild(target);
					attached = true;
				}

				layoutItems(bounds, true);
				resetScroll();
				onEnter();
				// The close button is added to the root rather than to this panel, and hide
				// removes it from there.
				hasMarker = UiPainter.isOverlayVisible();
				if (hasMarker) {
					final Image markerImage = UiPainter.getCloseImage();
					marker = new MarkerItem(markerImage, this);
					final Point pos = UiPainter.getCloseBounds();
					marker.bounds.x = pos.x;
					marker.bounds.width = markerImage.getWidth();
					marker.bounds.y = (pos.y);
					marker.bounds.height = (markerImage.getHeight());
					Component.getRoot().addChild(marker);
				}
			} else {
				// the panel has been closed
				state = STATE_INITIAL;

				// Any animation end outside OPENING counts as closed.
				if (visible) {
					detach();
				}

				// Send a closed notification
				if (null != listener) {
					listener.onPanelHidden(this, notifyEnd);
					notifyEnd = false;
				}

				// The animation left the collapsed point in bounds, so the open bounds are
				// restored.
				bounds.copyFrom(dirtyRect);
				hasMarker = false;
			}

			// Refresh the layout
			invalidate();
		} else {
			super.onResult(event);
		}
	}

	/**
	 * @see ScrollPanel#onResultIds
	 *      Apply an animation step to the bounds
	 */
	public final void onResultIds(Tagged event, int[] actionIds) {
		if (animator == event) {
			// The order is x, y, width, height, matching the arrays given to animator.start.
			bounds
					.set(actionIds[0], actionIds[1], actionIds[2], actionIds[3]);
			invalidate();

		} else {
			super.onResultIds(event, actionIds);
		}
	}

	/**
	 * @see Component#paint(Graphics)
	 */
	public final void paint(Graphics g) {
		// Nothing is drawn while closed, not even the shade.
		if (STATE_INITIAL == state) {
			return;
		}

		// Shade the background?
		if (drawOverlay) {
			UiPainter.drawDarkOverlay(g);
		}

		UiPainter.drawFrame(g, bounds.x, bounds.y, bounds.width, bounds.height,
				mirror);

		// Draw the contents once fully open
		if (STATE_OPENED == state) {
			paintItems(g);
		}
	}

	/**
	 * @see ScrollPanel#update
	 */
	public final void clear() {
		if (null != target) {
			clearExcept(target);
		} else {
			super.clear();
		}
	}

	/**
	 * Set the listener to watch this panel.
	 *
	 * @param screen the listener
	 */
	public final void setListener(PanelListener screen) {
		// a new listener gets both events again
		if (screen != this.listener) {
			this.listener = screen;
			notifyStart = notifyEnd = true;
		}
	}

	/**
	 * Hide this panel.
	 */
	public final void hide() {
		stopScroll();

		// Animate the panel closed
		setOpen(false);

		// Remove the close button
		Component.getRoot().removeChild(marker);

		invalidate();
	}

	/**
	 * Start opening or closing the panel.
	 *
	 * @param openPanel true to open the panel, false to close it
	 */
	private void setOpen(boolean openPanel) {
		// Verify that the transition is valid
		if ((animator.running) && (openPanel)) {
			// An open is dropped while any animation runs. A close is not, so hide can interrupt
			// an opening.
			return;
		}

		// Only three transitions are valid: open from INITIAL, and close from OPENED or OPENING. A
		// second hide during CLOSING does nothing.
		if (((openPanel) && (STATE_INITIAL == state))
				|| ((!openPanel) && (STATE_OPENED == state))
				|| ((!openPanel) && (STATE_OPENING == state))) {
			// the collapsed panel is a point inside the bounds
			final Point targetBr = new Point();
			bounds.centerInto(targetBr);

			final int[] displayed = { bounds.x, bounds.y, bounds.width, bounds.height };
			final int[] markerIds = { targetBr.x, targetBr.y, 0, 0 };

			final int[] source;
			final int[] destination;

			if (STATE_INITIAL == state) {
				// opening
				state = STATE_OPENING;
				source = markerIds;
				destination = displayed;
			} else {
				// closing
				state = STATE_CLOSING;
				// When closing from OPENING, bounds hold the last animation step, so the close
				// starts where the opening stopped.
				source = displayed;
				destination = markerIds;
			}

			if (STATE_CLOSING == state) {
				hasMarker = false;
				// The contents are removed as closing starts. The target is kept by clear.
				this.clear();
			}

			// Start the animation
			animator.start(source, destination, 500L, 10L,
					(byte) 1, this);
		}
	}

	/**
	 * @see Component#resize(int, int)
	 */
	public final void resize(int width, int height) {
		// Choose the matching panel size
		bounds = (fitsScreen) ? UiPainter.getBottomRect()
				: (UiPainter.getLockedRect());
		// Width and height are ignored. dirtyRect follows the new bounds so closing restores the
		// new size.
		dirtyRect.copyFrom(bounds);
		layoutItems(bounds, true);
	}
}
