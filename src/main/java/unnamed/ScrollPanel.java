/*
 * Stacks child components vertically inside a clipped viewport, scrolls it with an animated Tween,
 * and keeps focus on one selectable item. layoutItems positions the children and totals
 * contentHeight. paintItems draws the visible children offset by scrollPos; when a layout was
 * requested, it rebuilds the list of fully visible selectables and repairs focus from it.
 * handleInput turns direction keys, with hold-to-repeat, into focus moves, and scrolls half a
 * viewport when focus can't move further. The Tween reports each position through onResultIds and
 * its end through onResult, which requests another rebuild.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public abstract class ScrollPanel extends Component implements ResultListener {
  /**
   * scrollPos is the offset of the content top in pixels. scrollTo keeps it between 0 and
   * contentHeight minus the viewport height.
   */
  private int scrollPos = 0, contentHeight = 0, spacing = 0;
  private Tween scroller = new Tween();
  private Rect viewport = new Rect();
  /**
   * These hold time accumulated from elapsed while each direction key is held, and are compared
   * with holdThreshold to start repeating.
   */
  private int rightHoldTicks, leftHoldTicks, upHoldTicks, downHoldTicks, holdThreshold;
  /**
   * Holds the selectable items that lie fully inside the viewport, in paint order. paintItems
   * rebuilds the list while holding its lock.
   */
  private Vector selectables = new Vector();
  private boolean needsLayout = false, pendingFocus = false;
  private Component focusedItem = null;
  /**
   * Chooses which end of the selectables takes focus when the current focus is lost: the first
   * item after scrolling down, the last after scrolling up.
   */
  private boolean focusFirst = true;
  private static TileSheet arrowImage;
  
  static {
    try {
      final String ARROW_HEAD_IMAGE = "/arrowhead.png";
      // If the image can't load, arrowImage stays null and no arrows are painted.
      arrowImage = new TileSheet(Image.createImage(ARROW_HEAD_IMAGE), 10, 5, 4);
    } catch (Exception e) { arrowImage = null; }
  }
  
  protected boolean isSelectable() { return true; }
  public final void requestLayout() { needsLayout = true; }
  // sets the gap added after spaced items
  protected final void setSpacing(int spacing) { this.spacing = spacing; }
  // clears the selectable list but keeps the focused item
  protected final void clearSelection() { clearItems(false); }
  public final void resetScroll() { scrollPos = 0; }
  public final void stopScroll() { scroller.stop(); }
  
  // holdThreshold: time a key must be held before it repeats
  public ScrollPanel(int spacing, int holdThreshold) {
    this.spacing = spacing;
    this.holdThreshold = holdThreshold;
  }
  
  /**
   * Scrolling down is allowed while scrollPos is below contentHeight minus the viewport height.
   * For example, 500 of content in a 200 viewport stops at 300. Scrolling up is allowed while
   * scrollPos is above 0.
   */
  private boolean canScroll(boolean scrollDown) {
    if (scrollDown) { // scrolling down
      if (scrollPos < contentHeight - viewport.height)
        return true;
    } else {
      if (0 < scrollPos)
        return true;
    }
    return false;
  }
  
  private int tiltX = 0, tiltY = 0;
  
  /**
   * Moves focus one step through selectables, optionally only to an item with the same groupId. It
   * returns false with no change at either end, when nothing is focused, or when the next item is
   * in another group. Callers scroll on false for up and down only.
   */
  private boolean moveFocus(boolean sameGroup, boolean forward) {
    if (null == focusedItem || selectables.isEmpty())
      return false;
    // no further item in that direction
    if (focusedItem == (forward ? selectables.lastElement() : selectables.firstElement()))
      return false;
    else if (BaseMIDlet.isEnabled())
      return false;
    int currentIndex = selectables.indexOf(focusedItem);
    // the focused item left the list: wait for the next layout
    if (-1 == currentIndex)
      return false;
    int step = forward ? 1 : -1;
    Component another = (Component) selectables.elementAt(currentIndex + step);
    if (sameGroup && another.groupId != focusedItem.groupId)
      return false;
    focusedItem.setFocused(false, false);
    focusedItem = another;
    focusedItem.setFocused(true, false);
    this.invalidate();
    return true;
  }
  
  /**
   * Copies the given rectangle into the viewport, inset by 8 and 24 when padding applies. Each
   * visible child is then placed at the viewport's x, laid out to the viewport width, and its
   * height added to contentHeight. Spacing follows spaced items except the last child; for
   * example, heights 40 and 30 with spacing 4 give 74.
   */
  public final void layoutItems(Rect visibleSize, boolean applyPadding) {
    viewport.copyFrom(visibleSize);
    if (applyPadding)
      viewport.inset(8, 24);
    contentHeight = 0;
    if (0 < children.size()) {
      Component lastItem = (Component) children.lastElement();
      int len = children.size();
      for (int i = 0; i < len; ++i) {
        Component item = (Component) children.elementAt(i);
        // cache matching position of item in pane for later use
        item.setIndex(i);
        if (item.visible) {
          // use available size as boundaries for children to work within
          item.bounds.x = viewport.x;
          item.bounds.y = viewport.y + contentHeight;
          item.layout(viewport.width);
          contentHeight += item.bounds.height;
          if (item.isSpaced() && item != lastItem) {
            contentHeight += spacing;
          }
        }
      }
    }
  }
  
  /**
   * Child components handle input first. Keys 17 and 18 move focus within the current group, while
   * 15 and 16 move through all items and fall back to scrolling. A direction fires on its first
   * press, and again on every tick once the key has been held longer than holdThreshold. Keys are
   * ignored while the tween runs.
   */
  public boolean handleInput(final VirtualKeyCanvas keys, int elapsed) {
    final boolean b = super.handleInput(keys, elapsed);
    if (b) return b;
    boolean onLimitA = false, onLimitB = false, onLimitC = false, onLimitD = false;
    TouchTracker tr = null;
    if (null != tr) {
      if (tr.moving) {
        tiltX += tr.deltaX;
        tiltY += tr.deltaY;
      }
    }
    // keys are ignored while scrolling
    Tween tw = scroller;
    if (!tw.running) {
      // Pressing the key resets its hold counter. Holding it accumulates elapsed time until the
      // threshold is passed, and the direction then stays active for as long as the key is held.
      onLimitB = keys.isJustPressed(17) || tiltX < -15;
      if (onLimitB && !keys.isReleased(17)) {
        leftHoldTicks = 0;
      } else if (keys.isHeld(17)) {
        leftHoldTicks += elapsed;
        if (leftHoldTicks > holdThreshold)
          onLimitB = true;
      }
      onLimitC = keys.isJustPressed(18) || tiltX > 15;
      if (onLimitC && !keys.isReleased(18)) {
        rightHoldTicks = 0;
      } else if (keys.isHeld(18)) {
        rightHoldTicks += elapsed;
        if (rightHoldTicks > holdThreshold)
          onLimitC = true;
      }
      onLimitA = keys.isJustPressed(15) || tiltY > 15;
      if (onLimitA && !keys.isReleased(15)) {
        upHoldTicks = 0;
      } else if (keys.isHeld(15)) {
        upHoldTicks += elapsed;
        if (upHoldTicks > holdThreshold)
          onLimitA = true;
      }
      onLimitD = keys.isJustPressed(16) || tiltY < -15;
      if (onLimitD && !keys.isReleased(16)) {
        downHoldTicks = 0;
      } else if (keys.isHeld(16)) {
        downHoldTicks += elapsed;
        if (downHoldTicks > holdThreshold)
          onLimitD = true;
      }
      // previous item in the same group
      if (onLimitB) {
        moveFocus(true, false);
      }
      // next item in the same group
      if (onLimitC) {
        moveFocus(true, true);
      }
      // previous item, or scroll up
      if (onLimitA) {
        if (!moveFocus(false, false)) {
          if (canScroll(false)) {
            focusFirst = false;
            // The step is half a viewport, clamped by scrollTo. focusFirst is false here, so the
            // rebuild focuses the last visible selectable.
            scrollTo(scrollPos - (viewport.height >> 1)); // divide by two
          }
        }
      }
      // next item, or scroll down
      if (onLimitD) {
        if (!moveFocus(false, true)) {
          if (canScroll(true)) {
            focusFirst = true;
            scrollTo(scrollPos + (viewport.height >> 1)); // divide by two
          }
        }
      }
    }
    if (Math.abs(tiltX) > 15)
      tiltX = 0;
    if (Math.abs(tiltY) > 15)
      tiltY = 0;
    // Returns true if any direction fired, even when focus could not move.
    return onLimitA || onLimitB || onLimitC || onLimitD;
  }
  
  protected final void layout(int width) {
    layoutItems(viewport, false);
  }
  
  /**
   * Lays the children out again and, when the pane is at the top, scrolls an item set by
   * setFocusItem into view. It then requests a selectable rebuild that prefers the first item.
   */
  public final void onEnter() {
    layoutItems(viewport, false);
    // at the top of the pane: bring a pending focus item into view
    if (0 == scrollPos) {
      if (pendingFocus) {
        pendingFocus = false;
        if (null != focusedItem) {
          Rect tmp = new Rect(focusedItem.bounds);
          tmp.y -= scrollPos;
          if (!viewport.intersect(tmp, null))
            scrollTo(tmp.y + scrollPos - viewport.y);
        }
      }
    }
    focusFirst = true;
    needsLayout = true;
    this.invalidate();
  }
  
  /**
   * The caller sets the item's focused flag first. A focused item becomes the new focus,
   * unfocusing the previous one. An unfocused item that held focus clears it.
   */
  protected final void setFocusItem(Component newFocusItem) {
    if (newFocusItem.focused) {
      // do nothing if requested item is already focused
      if (newFocusItem == focusedItem)
        return;
      if (null != focusedItem)
        focusedItem.setFocused(false);
      focusedItem = newFocusItem;
      // scrolled into view by onEnter()
      pendingFocus = true;
    } else if (newFocusItem == focusedItem)
      focusedItem = null;
  }
  
  /**
   * When the tween ends, different items are visible, so the selectables are rebuilt on the next
   * paint.
   */
  public void onResult(Tagged r) {
    if (scroller == r) {
      needsLayout = true;
      this.invalidate();
    }
  }
  
  public void onResultIds(Tagged r, int[] v) {
    if (scroller == r) {
      // Each tween step delivers the new scroll position in v[0].
      scrollPos = v[0];
      this.invalidate();
    }
  }
  
  /**
   * Child bounds are shifted up by scrollPos only while painting and restored afterwards, so
   * stored bounds stay in content coordinates. The original clip is restored before focus repair,
   * and the arrows are drawn outside it.
   */
  public final void paintItems(final Graphics g) {
    synchronized (selectables) {
      final int originalClipX = g.getClipX();
      final int originalClipY = g.getClipY();
      final int originalClipWidth = g.getClipWidth();
      final int originalClipHeight = g.getClipHeight();
      g.clipRect(viewport.x, viewport.y, viewport.width, viewport.height);
      if (needsLayout) {
        clearItems(false);
      }
      int len3 = this.children.size();
      for (int i = 0; i < len3; ++i) {
        Component item = (Component) this.children.elementAt(i);
        if (item.visible) {
          item.bounds.y -= scrollPos;
          item.bounds.unused = scrollPos;
          item.updateBounds();
          if (viewport.intersect(item.bounds, null)) {
            item.paint(g);
            // Only items lying fully inside the viewport become selectable. A container
            // contributes its own selectables, and its default selectable is considered when it
            // doesn't hold the current focus.
            if (needsLayout && viewport.contains(item.bounds)) {
              Component c = item;
              Component uiControl = null;
              if (c.isSelectable()) {
                uiControl = c;
                this.selectables.addElement(c);
              }
              if (c.isContainer()) {
                if (!c.containsItem(focusedItem)) {
                  uiControl = c.getDefaultSelectable();
                }
                c.addSelectables(selectables);
              }
              if (null != uiControl && focusedItem != uiControl) {
                if (uiControl.focused)
                  focusedItem = uiControl;
              }
            }
          }
          item.bounds.y += scrollPos;
          item.updateBounds();
        }
      }
      g.setClip(originalClipX, originalClipY, originalClipWidth, originalClipHeight);
      if (needsLayout) {
        // either no selectables or focus item has moved out of visible area to the top
        if (null != focusedItem && selectables.isEmpty()) {
          focusedItem.setFocused(false, false);
          focusedItem = null;
        }
        // check whether either no focus item is set or no longer present in container
        if (!selectables.isEmpty() && -1 == selectables.indexOf(focusedItem)) {
          if (null != focusedItem)
            focusedItem.setFocused(false, false);
          focusedItem = (Component) (focusFirst ? selectables.firstElement() : selectables.lastElement());
          focusedItem.setFocused(true, false);
        }
      }
      paintFocused(g);
      needsLayout = false;
    }
    paintArrows(g);
  }
  
  private void paintArrows(final Graphics g) {
    if (null != arrowImage) {
      // The arrows are centred using a width of 10. They are drawn 14 pixels above the viewport
      // and 10 below its bottom (24 minus 14).
      final int arrowX = viewport.x + ((viewport.width - 10) >> 1);
      // frames 2 and 3 are shown while scrolling
      int upFrame = 0, downFrame = 1;
      final Tween scroller = this.scroller;
      if (scroller.running) {
        upFrame += 2; downFrame += 2;
      }
      if (canScroll(false)) {
        arrowImage.drawCell(g, upFrame, arrowX,
                  viewport.y - 14);
      }
      if (canScroll(true)) {
        arrowImage.drawCell(g, downFrame, arrowX,
                  viewport.bottom() + 24 - 14);
      }
    }
  }
  
  public final void paintFocused(final Graphics g) {
    if (null != focusedItem) {
      // Focus is drawn only when the item, after the scroll offset is applied, lies fully inside
      // the viewport.
      focusedItem.bounds.y -= scrollPos;
      if (viewport.contains(focusedItem.bounds.x, focusedItem.bounds.y, focusedItem.bounds.width, focusedItem.bounds.height))
        focusedItem.paintFocused(g);
      focusedItem.bounds.y += scrollPos;
    }
  }
  
  /**
   * Detaches the child, unfocusing it if it is selectable and removing a container's selectables,
   * and reports whether it was present. Unlike removeChild, it does not lay the panel out again.
   */
  public final boolean removeItem(Component item) {
    boolean c = false;
    if (this.children.contains(item)) {
      this.children.removeElement(item);
      if (item.isSelectable()) {
        Component removed = item;
        if (removed.focused)
          item.setFocused(false);
      }
      if (item.isContainer()) {
        item.removeSelectables(selectables);
      }
      item.onParentChanged(null);
      item.parent = null;
      c = true;
    }
    return c;
  }
  
  /**
   * Always empties the selectables, but drops focus only when clearFocus is true.
   */
  private void clearItems(boolean clearFocus) {
    this.selectables.removeAllElements();
    if (null != focusedItem) {
      Rect temp = new Rect(focusedItem.bounds);
      temp.y -= scrollPos;
      if (clearFocus) {
        focusedItem.setFocused(false, false);
        focusedItem = null;
      }
    }
  }
  
  public final void clearAll() {
    clearItems(true);
  }

  // lays the items out again after they changed
  public final void refreshItems() {
    // Skipped until a first layout has given the viewport a width.
    if (0 < viewport.width) {
      layoutItems(viewport, false);
      requestLayout();
    }
  }

  public boolean insertChild(Component c, int i) {
    boolean added = super.insertChild(c, i);
    refreshItems();
    return added;
  }

  public boolean removeChild(Component c) {
    boolean removed = removeItem(c);
    refreshItems();
    return removed;
  }

  public void clear() {
    clearExcept(null);
  }

  public void show() {
    onEnter();
  }

  // removes every item but the one kept
  protected final void clearExcept(Component keep) {
    // Walks backwards so that each removal doesn't shift the indexes still to visit.
    for (int i = children.size() - 1; i >= 0; i--) {
      if (children.elementAt(i) != keep) {
        removeItem((Component) children.elementAt(i));
      }
    }
    clearAll();
  }
  
  /**
   * Clamps the target to at most contentHeight minus the viewport height, and at least 0, then
   * animates there over a duration of 500, with steps reported to onResultIds. For example, with
   * 300 of content in a 200 viewport, a target of 150 becomes 100.
   */
  private void scrollTo(int pos) {
    final Tween scroller = this.scroller;
    scroller.stop();
    if (0 > pos)
      pos = 0;
    if (contentHeight - viewport.height < pos)
      pos = contentHeight - viewport.height;
    int[] startPos = new int[1], endPos = new int[1];
    startPos[0] = scrollPos;
    endPos[0] = pos;
    final int duration = 500;
    scroller.start(startPos, endPos, duration, 20, (byte) 1, this);
  }
}
