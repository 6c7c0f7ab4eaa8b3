/*
 * Draws a horizontally scrolling strip of item cells that slides over the bottom of its bounds,
 * with the selected item shown enlarged and a detail pane showing its label. handleInput drives a
 * state machine through idle, sliding open, a one-pass settling step, selection, scroll animation
 * and a state in which the detail pane holds input. The Tween callbacks onResultIds and onResult
 * feed animated positions and finish each transition. A BrowserController listener is asked to
 * handle the fired item, told when the pane opens and closes, and notified once the strip has slid
 * away. paint draws nothing while the state is idle.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * A carousel-style picker component allowing the user to scroll through a
 * horizontal arrangement of options.
 */
public final class OptionCarousel extends Component implements ResultListener {
    /**
     * State codes held in the byte state. Much of the code compares them as literals, e.g. 5 for
     * STATE_COMMITTED and 6 for STATE_CLOSED.
     */
    private static final int STATE_IDLE = 0;
    private static final int STATE_OPENING = 1;
    private static final int STATE_OPEN = 2;
    private static final int STATE_CLOSING = 3;
    private static final int STATE_SCROLLING = 4;
    private static final int STATE_COMMITTED = 5;
    private static final int STATE_CLOSED = 6;
    private static final int STATE_EMPTY = 7;
    private static final int STATE_DETAIL = 8;

    private int selectedIndex;

    public int itemHeight;

    /**
     * Top y of the strip image. mainAnimation moves it between a lower position and a resting
     * position one selected-cell height plus 4 above it.
     */
    private int slideY;

    /**
     * Horizontal offset of the item row during a scroll animation; reset to 0 when the scroll
     * ends.
     */
    private int scrollX;
    private int itemSpacing = 16;

    /**
     * Vertical offset of item cells, driven by the public offsetAnimation.
     */
    private int offsetY;

    /**
     * Time a key has been held since its press, summed from elapsed. Past holdThreshold the key
     * counts as pressed on every later input pass, giving auto-repeat.
     */
    private int upHoldTime;

    private int downHoldTime;

    private int leftHoldTime;

    private int rightHoldTime;

    private final int holdThreshold;

    private byte state = STATE_IDLE;

    /**
     * Automatic steps still to run. While non-zero, handleInput ignores keys and advances the
     * state itself. Only 1 or 2 is kept; any other value becomes 0.
     */
    private byte pendingSteps;

    /**
     * Set by finishEdit so that the next input pass in STATE_SCROLLING settles into
     * STATE_COMMITTED. It is false during a real scroll animation, so retryScroll then does
     * nothing.
     */
    private boolean multiStep;
    /**
     * True when the current scroll moves the row to a positive offset (down key), which lowers
     * selectedIndex on completion. False raises it.
     */
    private boolean switchByHold;

    private Tween mainAnimation = new Tween();
    private Tween scrollAnimation = new Tween();
    public Tween offsetAnimation = new Tween();

    private TextRenderer font;

    private TileSheet itemStyle;
    private TileSheet selectedStyle;

    private OffscreenBuffer arrowImage;

    private TransitionScreen page;

    private Vector items = new Vector();
    private BrowserController listener;

    private int minValue;

    private int priorityLevel;

    /**
     * Extra items to move per scroll; 0 means one step. Values above 1 double the scroll duration,
     * and the value also widens the painted row.
     */
    private int extraSteps = 0;

    private int spareCount = 0;

    /**
     * Bounds start at origin 0,0 with the given size. itemHeight, the item cell height plus 8,
     * also sets the strip image height.
     */
    public OptionCarousel(TextRenderer font, TileSheet itemStyle, TileSheet selectedStyle,
                               int x, int y, int width, int height,
                               int outlineBlockSize, int gap, byte pendingSteps,
                               BrowserController listener, int priorityLevel) {
        this.font = font;
        this.itemStyle = itemStyle;
        this.selectedStyle = selectedStyle;
        this.listener = listener;
        this.minValue = 128;
        this.priorityLevel = 255;
        this.holdThreshold = 300;
        if (1 <= pendingSteps && pendingSteps <= 2) {
            this.pendingSteps = pendingSteps;
        } else {
            this.pendingSteps = 0;
        }
        this.itemHeight = itemStyle.cellHeight + 8;
        this.bounds.set(0, 0, width, height);
    }

    /**
     * Registers an item with the given ID, label, and sprite indices.
     * Throws a RuntimeException if the ID is already used.
     */
    public final synchronized void addItem(int id, String label, int normalSpriteIndex, int focusedSpriteIndex) {
        int size = this.items.size();
        for (int i = 0; i < size; i++) {
            if (id == ((ItemEntry) this.items.elementAt(i)).id) {
                throw new RuntimeException();
            }
        }
        this.items.addElement(new ItemEntry(id, label, normalSpriteIndex, focusedSpriteIndex));
    }

    /** Lays out content after the available width has been determined. */
    protected final void layout(int availableWidth) {
        // The strip image is rebuilt at the new width and its gradient border painted once; paint
        // only copies it.
        this.bounds.width = availableWidth;
        this.arrowImage = new OffscreenBuffer(availableWidth, this.itemHeight);
        UiPainter.drawGradientBorder(this.arrowImage.graphics, 0, 0, this.arrowImage.image.getWidth(),
                this.arrowImage.image.getHeight(), this.minValue, this.priorityLevel, 3);
        int selectedItemHeight = 4 + this.selectedStyle.cellHeight;
        int selectedItemWidth = this.bounds.width - 32;
        // Height left for the detail pane after the enlarged cell, a 10-pixel gap and a 16-pixel
        // margin.
        int secondLineHeight = this.bounds.height - selectedItemHeight - 10 - 16;
        int infoCenterX = this.bounds.x + (this.bounds.width >> 1);
        int infoStartY = this.bounds.bottom() - selectedItemHeight;
        String selectedLabel = "";
        if (!this.items.isEmpty()) {
            // Brings a stored index back into range. This is skipped when the list is empty,
            // because wrapIndex throws on an empty list.
            this.selectedIndex = wrapIndex(this.selectedIndex);
            ItemEntry item = (ItemEntry) this.items.elementAt(this.selectedIndex);
            selectedLabel = item.label;
        }
        TextLabel detailLabel = new TextLabel(this.font, selectedLabel, 1);
        int requestedWidth = measureItem(selectedLabel);
        // The detail pane is created and added as a child once; later layouts only relay it out.
        if (this.page == null) {
            MarkerItem closeItem = new MarkerItem(UiPainter.getCloseImage());
            this.page = new TransitionScreen(detailLabel, requestedWidth,
                                              selectedItemWidth, secondLineHeight,
                                              infoCenterX, infoStartY,
                                              10, 32,
                                              6, closeItem, this, true,
                                              this.holdThreshold);
            addChild(this.page);
        } else {
            this.page.relayout(detailLabel, requestedWidth,
                           selectedItemWidth, secondLineHeight,
                           infoCenterX, infoStartY,
                           10, 32, 6);
        }
        // An idle strip is placed at the lower position, ready to slide. Any other state snaps it
        // to the resting position.
        this.slideY = this.bounds.bottom() + 1 + this.selectedStyle.cellHeight + 4 - this.arrowImage.image.getHeight();
        if (this.state != 0) {
            this.slideY = this.bounds.bottom() + 1 - this.arrowImage.image.getHeight();
        }
    }

    /** Starts opening the text field while an item is selected. */
    public final boolean commitEdit() {
        if (5 == this.state) {
            this.page.startOpen();
            return true;
        }
        return false;
    }

    /**
     * n cells plus n - 1 gaps, e.g. 3 cells 40 wide with spacing 16 give 120 + 32 = 152.
     */
    private int totalWidth(int itemCount, int spacing) {
        return itemCount * this.itemStyle.cellWidth + (itemCount - 1) * spacing;
    }

    private int measureItem(String label) {
        // The label width is capped at the component width, then 32 is added. A 300-pixel label in
        // a 200-wide carousel asks for 232.
        int requestedWidth = this.font.stringWidth(label);
        if (this.bounds.width < requestedWidth) {
            requestedWidth = this.bounds.width;
        }
        return requestedWidth + 32;
    }

    public final synchronized boolean handleInput(VirtualKeyCanvas keys, int elapsed) {
        // An attached event handler gets first pick. Bit 2 of its result means it consumed the
        // input, and bit 1 tells whether a repaint is needed.
        if (this.eventHandler != null) {
            int accepted = this.eventHandler.handleEvent(keys, elapsed);
            boolean handled = (accepted & 2) == 2;
            boolean updateNeeded = (accepted & 1) == 1;
            if (handled) {
                return updateNeeded;
            }
        }
        // Scripted steps, with keys ignored and true returned. With 2 pending, IDLE starts
        // opening. OPEN then decrements to 1 and settles into SCROLLING, and SCROLLING moves to
        // COMMITTED. COMMITTED finally decrements to 0 and fires the selected item.
        if (0 != this.pendingSteps) {
            switch (this.state) {
                case STATE_OPEN:
                    this.pendingSteps--;
                    finishEdit();
                    break;
                case STATE_COMMITTED:
                    this.pendingSteps--;
                    applyMotion(true, false, false);
                    break;
                case STATE_SCROLLING:
                    retryScroll();
                    break;
                case STATE_IDLE:
                    slideStep(true, false);
                    break;
            }
            return true;
        }

        // While the detail pane holds input, keys go only to it.
        if (this.state == STATE_CLOSED) {
            this.page.handleInput(keys, elapsed);
        } else {
            boolean fire = keys.isJustPressed(14);

            boolean downHeld;
            // A fresh press that was not released in the same pass restarts the hold timer.
            // Otherwise, holding longer than holdThreshold repeats the press on every pass. Key 17
            // moves forward, 18 back, 16 slides the strip away and 14 fires.
            if ((downHeld = keys.isJustPressed(17)) && !keys.isReleased(17)) {
                this.downHoldTime = 0;
            } else if (keys.isHeld(17)) {
                this.downHoldTime += elapsed;
                if (this.downHoldTime > this.holdThreshold) {
                    downHeld = true;
                }
            }

            boolean upHeld;
            if ((upHeld = keys.isJustPressed(18)) && !keys.isReleased(18)) {
                this.upHoldTime = 0;
            } else if (keys.isHeld(18)) {
                this.upHoldTime += elapsed;
                if (this.upHoldTime > this.holdThreshold) {
                    upHeld = true;
                }
            }

            boolean leftHeld;
            if ((leftHeld = keys.isJustPressed(15)) && !keys.isReleased(15)) {
                this.leftHoldTime = 0;
            } else if (keys.isHeld(15)) {
                this.leftHoldTime += elapsed;
            }

            boolean rightHeld;
            if ((rightHeld = keys.isJustPressed(16)) && !keys.isReleased(16)) {
                this.rightHoldTime = 0;
            } else if (keys.isHeld(16)) {
                this.rightHoldTime += elapsed;
                if (this.rightHoldTime > this.holdThreshold) {
                    rightHeld = true;
                }
            }

            switch (this.state) {
                case STATE_COMMITTED:
                    applyMotion(fire, downHeld, upHeld);
                    // The right key slides the strip away only when the detail pane is closed.
                    if (rightHeld && this.page.isClosed()) {
                        slideStep(fire, rightHeld);
                    }
                    break;
                case STATE_SCROLLING:
                    retryScroll();
                    break;
                case STATE_OPEN:
                    finishEdit();
                    break;
                case STATE_DETAIL:
                    break;
                default:
                    slideStep(fire, rightHeld);
                    break;
            }
        }

        // Returns true while the strip is visible or moving, so it keeps the input; idle returns
        // false.
        if (0 != this.state) {
            return true;
        }
        return false;
    }

    private void slideStep(boolean confirm, boolean moreDetails) {
        // Opens from IDLE on confirm, or closes from COMMITTED or EMPTY on moreDetails; other
        // combinations do nothing. Opening animates slideY up from the lower position to the
        // resting one over 250, and closing does the reverse. Closing also unfocuses the detail
        // pane at once.
        if (0 == this.state && confirm || (STATE_COMMITTED == this.state || STATE_EMPTY == this.state) && moreDetails) {
            this.state = (STATE_IDLE == this.state) ? (byte) 1 : (byte) 3;
            int closedY = this.bounds.bottom() + 1 - this.arrowImage.image.getHeight();
            int openY = this.bounds.bottom() + 1 + this.selectedStyle.cellHeight + 4 - this.arrowImage.image.getHeight();
            int[] startY = STATE_OPENING == this.state ? new int[]{openY} : new int[]{closedY};
            int[] endY = STATE_OPENING == this.state ? new int[]{closedY} : new int[]{openY};
            this.mainAnimation.start(startY, endY, 250L, 10L, (byte) 1, this);
            if (STATE_CLOSING == this.state) {
                this.page.setFocused(false, false);
                this.page.stopClose();
            }
        }
    }

    private void finishEdit() {
        // After opening, an empty carousel stays in STATE_EMPTY, where only closing applies.
        // Otherwise it passes through STATE_SCROLLING for one pass before retryScroll commits.
        if (this.items.isEmpty()) {
            this.state = STATE_EMPTY;
        } else {
            this.state = STATE_SCROLLING;
            this.multiStep = true;
        }
        invalidate();
    }

    private void applyMotion(boolean toggle, boolean moveNext, boolean movePrev) {
        // Firing asks the listener first. If it returns false or there is no listener, the detail
        // pane opens instead.
        if (toggle) {
            boolean handled = false;
            if (null != this.listener) {
                ItemEntry selected = (ItemEntry) this.items.elementAt(this.selectedIndex);
                handled = this.listener.handleCommand(this, selected.id);
            }
            if (!handled) {
                this.page.startOpen();
            }
            return;
        }

        // Scrolling needs two or more items and no scroll already running. Re-reading running
        // stops down and up from starting two animations in one pass.
        if (1 < this.items.size()) {
            int itemWidth = this.itemStyle.cellWidth;
            // Each scroll moves the row by twice the cell width plus the spacing, times the step
            // count. Cells 40 wide with spacing 16 shift 96 for one step.
            int shift = (itemWidth << 1) + this.itemSpacing;
            boolean isAnimating = this.scrollAnimation.running;
            if (!isAnimating && moveNext) {
                this.state = STATE_SCROLLING;
                this.switchByHold = true;
                int[] startOffset = new int[]{0};
                int[] endOffset = new int[]{shift * (this.extraSteps != 0 ? this.extraSteps : 1)};
                this.scrollAnimation.start(startOffset, endOffset,
                                           250 * (this.extraSteps > 1 ? 2 : 1), 10L,
                                           (byte) 1, this);
            }
            isAnimating = this.scrollAnimation.running;
            if (!isAnimating && movePrev) {
                this.state = STATE_SCROLLING;
                this.switchByHold = false;
                int[] startOffset = new int[]{0};
                int[] endOffset = new int[]{-shift * (this.extraSteps != 0 ? this.extraSteps : 1)};
                this.scrollAnimation.start(startOffset, endOffset,
                                           250 * (this.extraSteps > 1 ? 2 : 1), 10L,
                                           (byte) 1, this);
            }
        }
    }

    private void retryScroll() {
        if (this.multiStep) {
            this.state = STATE_COMMITTED;
            this.multiStep = false;
            invalidate();
        }
    }

    /**
     * Called with the detail pane as it opens. Input is then routed to the pane, and the listener
     * gets the selected id and the pane.
     */
    public final void onEditStart(TransitionScreen editPane) {
        this.state = STATE_CLOSED;
        if (null != this.listener) {
            this.listener.onSelect(this, ((ItemEntry) this.items.elementAt(this.selectedIndex)).id, editPane);
        }
    }

    /**
     * Called as the pane closes. The carousel returns to selection, and the listener learns which
     * item's menu closed.
     */
    public final void onEditEnd(TransitionScreen editPane) {
        this.state = STATE_COMMITTED;
        if (null != this.listener) {
            this.listener.onMenuClosed(this, ((ItemEntry) this.items.elementAt(this.selectedIndex)).id);
        }
    }

    public final void onResult(Tagged tagged) {
        // End of a slide. Opening focuses the pane and marks the listener busy, and closing
        // unfocuses it and calls onShow.
        if (this.mainAnimation == tagged) {
            if (STATE_OPENING == this.state) {
                this.page.setFocused(true, false);
                this.page.stopClose();
                this.state = STATE_OPEN;
                if (null != this.listener) {
                    this.listener.busy = true;
                }
            }
            if (STATE_CLOSING == this.state) {
                this.page.setFocused(false, false);
                this.state = STATE_IDLE;
                if (null != this.listener) {
                    this.listener.onShow();
                }
            }
        }
        // At the end of a scroll, the row offset returns to 0 and selectedIndex moves by the step
        // count, so the row is redrawn around the new item. E.g. with 5 items, index 0 and the
        // down key, wrapIndex(-1) gives 4.
        if (this.scrollAnimation == tagged && STATE_SCROLLING == this.state) {
            this.scrollX = 0;
            invalidate();
            this.state = STATE_COMMITTED;
            if (this.switchByHold) {
                this.selectedIndex = wrapIndex(this.selectedIndex - (this.extraSteps != 0 ? this.extraSteps : 1));
            } else {
                this.selectedIndex = wrapIndex(this.selectedIndex + (this.extraSteps != 0 ? this.extraSteps : 1));
            }
            ItemEntry updatedItem = (ItemEntry) this.items.elementAt(this.selectedIndex);
            // The detail pane gets a new label and width for the newly selected item.
            this.page.setOwner(new TextLabel(this.font, updatedItem.label, 1), measureItem(updatedItem.label));
            this.extraSteps = 0;
        }
    }

    /**
     * Per-frame values from the tweens. Scroll frames are applied only in STATE_SCROLLING.
     */
    public final void onResultIds(Tagged tagged, int[] values) {
        if (this.mainAnimation == tagged) {
            this.slideY = values[0];
        }
        if (this.scrollAnimation == tagged && STATE_SCROLLING == this.state) {
            this.scrollX = values[0];
        }
        if (this.offsetAnimation == tagged) {
            this.offsetY = values[0];
        }
        invalidate();
    }

    public final void paint(Graphics g) {
        // Nothing is drawn while idle; the strip first appears once opening starts.
        if (0 == this.state) {
            return;
        }
        // The caller's clip is saved here and restored at the end, since everything is clipped to
        // the component bounds.
        int previousClipX = g.getClipX();
        int previousClipY = g.getClipY();
        int previousClipWidth = g.getClipWidth();
        int previousClipHeight = g.getClipHeight();
        g.clipRect(this.bounds.x, this.bounds.y, this.bounds.width, this.bounds.height);
        UiPainter.drawShadow(g, UiPainter.EDGE_TOP, this.bounds.x, this.slideY - UiPainter.shadowCellHeight, this.bounds.width, UiPainter.shadowCellHeight);
        g.drawImage(this.arrowImage.image, this.bounds.x, this.slideY, Graphics.TOP | Graphics.LEFT);
        if (!this.items.isEmpty()) {
            int size = this.items.size();
            // In STATE_COMMITTED and STATE_CLOSED the selected item is left out of the row and
            // drawn enlarged in the centre instead.
            boolean showSelected = 5 == this.state || 6 == this.state;
            int visibleCount;
            if (1 == size) {
                visibleCount = 1;
            } else {
                int availableWidth = this.arrowImage.image.getWidth();
                int middleIndex;
                // Finds the smallest cell count whose row is at least as wide as the strip. That
                // count is then made odd so that one cell sits in the middle, and 2 is added for
                // one extra cell on each side. E.g. with cellWidth 40, spacing 16 and width 240, 5
                // cells (264) fill it, 5 stays odd, and 7 are drawn.
                for (middleIndex = 1; totalWidth(middleIndex, this.itemSpacing) < availableWidth; middleIndex++) {
                }
                visibleCount = middleIndex + this.extraSteps;
                if (0 == (visibleCount & 1)) {
                    visibleCount--;
                }
                visibleCount += 2;
            }
            int selectedIndex = this.selectedIndex;
            int offsetX = this.bounds.x + this.scrollX;
            int baseY = this.slideY + 4 + this.offsetY;
            int infoY = this.slideY + this.arrowImage.image.getHeight() - 4 - this.selectedStyle.cellHeight;
            int totalWidth = totalWidth(visibleCount, this.itemSpacing);
            int screenWidth = this.arrowImage.image.getWidth();
            // The shift applies to the whole sum. With bounds.x and scrollX at 0, the example
            // gives (240 - 376) >> 1 = -68, so the row overhangs by 68 on each side.
            int startX = offsetX + (screenWidth - totalWidth) >> 1;
            int centerIndex = visibleCount >> 1;
            // The row starts centerIndex items before the selection, e.g. selectedIndex - 3 for 7
            // cells. wrapIndex wraps the row round the list.
            int startIndex = selectedIndex - centerIndex;
            int shadowClipX = g.getClipX();
            int shadowClipY = g.getClipY();
            int shadowClipWidth = g.getClipWidth();
            int shadowClipHeight = g.getClipHeight();
            // Cells are clipped to the row's band, whose height is an enlarged cell's height plus
            // 4.
            g.clipRect(startX, infoY, totalWidth, this.selectedStyle.cellHeight + 4);
            for (; 0 != visibleCount; visibleCount--) {
                int drawIndex = wrapIndex(startIndex);
                if (startIndex != selectedIndex || !showSelected) {
                    ItemEntry item = (ItemEntry) this.items.elementAt(drawIndex);
                    this.itemStyle.drawCell(g, item.normalCell, startX, baseY);
                }
                startX += this.itemStyle.cellWidth + this.itemSpacing;
                startIndex++;
            }
            g.setClip(shadowClipX, shadowClipY, shadowClipWidth, shadowClipHeight);
            if (showSelected) {
                ItemEntry selectedItem = (ItemEntry) this.items.elementAt(selectedIndex);
                this.selectedStyle.drawCell(g, selectedItem.selectedCell,
                                       this.bounds.x + (this.bounds.width - this.selectedStyle.cellWidth >> 1), infoY);
            }
            // The detail pane is painted over the strip only while it is focused.
            if (showSelected && this.page.focused) {
                this.page.paint(g);
            }
        }
        g.setClip(previousClipX, previousClipY, previousClipWidth, previousClipHeight);
    }

    /**
     * Sets the size of this component and updates the internal layout.
     */
    public final void resize(int width, int height) {
        // An in-flight slide is finished at once: OPENING becomes OPEN and CLOSING becomes IDLE.
        this.bounds.set(this.bounds.x, this.bounds.y, width, height);
        layout(width);
        if (this.state == 1) {
            this.state = 2;
        } else if (this.state == 3) {
            this.state = 0;
        }
        if (this.state == 0) {
            this.page.setFocused(false, false);
            this.page.stopClose();
        } else {
            // A visible strip snaps to the resting position.
            this.slideY = this.bounds.bottom() + 1 - this.arrowImage.image.getHeight();
        }
        invalidate();
    }

    public final boolean handleBack() {
        boolean busy = false;
        // Returns true whenever the detail pane is closed, even if slideStep starts nothing
        // because the state is neither COMMITTED nor EMPTY.
        if (this.page.isClosed()) {
            slideStep(false, true);
            busy = true;
        }
        return busy;
    }

    public final boolean handleCancel() {
        // Cancel asks the pane to close only while it holds input.
        if (6 == this.state) {
            this.page.startClose();
            return true;
        }
        return false;
    }

    public final boolean isSelectable() {
        return true;
    }

    /**
     * Sets the selected item index; throws if the carousel is not idle.
     */
    public final void setSelectedIndex(int index) {
        if (0 != this.state) {
            throw new IllegalStateException();
        }
        // The index is wrapped, so 7 in a 5-item list selects 2.
        this.selectedIndex = wrapIndex(index);
    }

    /**
     * Wraps the index into a valid range, throwing if the list is empty.
     */
    private int wrapIndex(int index) {
        if (this.items.isEmpty()) {
            throw new IndexOutOfBoundsException();
        }
        int count = this.items.size();
        // Non-negative indexes use plain modulo. Negative ones count back from the end, and the
        // outer modulo maps exact multiples to 0. With count 5, -7 gives 5 - 2 = 3, and -5 gives 5
        // % 5 = 0.
        if (0 <= index) {
            return index % count;
        }
        return (count - Math.abs(index) % count) % count;
    }

    public final boolean handleTouch(TouchTracker tracker) {
        return false;
    }
}
