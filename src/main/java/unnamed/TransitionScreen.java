/*
 * A panel that animates between a collapsed form holding the owner component and an expanded form
 * holding the close item, drawn as a tab from the anchor point. The Tween animation moves currentX
 * and currentY between the collapsed size in fromBounds and the expanded size in toBounds.
 * onResultIds applies each step, and onResult completes the phase change by swapping children and
 * notifying the OptionCarousel. The phase goes 0, 1, 2 on open and 2, 3, 0 on close; most methods
 * synchronize on this.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class TransitionScreen extends ScrollPanel implements ActionListener {
   private Component owner;
   private int cornerStyle;
   private int cornerRadius;
   private OptionCarousel listener;
   // 0 closed, 1 opening, 2 open, 3 closing
   private byte phase = 0;
   private Tween animation = new Tween();
   private SelectableWidget closeItem;
   private boolean framed;
   private Rect fromBounds = new Rect();
   private Rect toBounds = new Rect();
   private boolean hasImage;
   private int currentX;
   private int currentY;
   private int startX;
   private int startY;
   private MarkerItem imageItem;

   /**
    * toBounds and fromBounds are computed before rebuild, which reads fromBounds. The close item
    * sends its actions to onAction.
    */
   public TransitionScreen(Component anchor, int referenceWidth, int width, int height, int anchorX, int anchorY, int focusContext, int spacingX, int spacingY, SelectableWidget closeWidget, OptionCarousel carousel, boolean autoHide, int animationSpeed) {
      super(6, animationSpeed);
      this.owner = anchor;
      this.startX = anchorX;
      this.startY = anchorY;
      this.cornerStyle = 32;
      this.cornerRadius = 10;
      this.listener = carousel;
      this.closeItem = closeWidget;
      this.framed = true;
      this.closeItem.setListener((ActionListener)this);
      this.anchorRect(this.toBounds, width, height);
      this.fitToOwner(this.fromBounds, anchor, referenceWidth);
      this.rebuild();
   }

   /**
    * Copies the rect and grows it by cornerRadius. For styles other than 4 and 8 it grows the
    * height, and style 16 also moves y to startY. For styles 4 and 8 it grows the width, and style
    * 4 also moves x to startX. With the fixed style 32, a 100x40 rect becomes 100x50.
    */
   private void applyCornerRect(Rect bounds) {
      this.bounds.copyFrom(bounds);
      if (this.cornerStyle != 4 && this.cornerStyle != 8) {
         this.bounds.height += this.cornerRadius;
         if (this.cornerStyle == 16) {
            this.bounds.y = this.startY;
         }
      } else {
         this.bounds.width += this.cornerRadius;
         if (this.cornerStyle == 4) {
            this.bounds.x = this.startX;
            return;
         }
      }

   }

   private void anchorRect(Rect rect, int width, int height) {
      UiPainter.computeAnchor(this.startX, this.startY, width, height, this.cornerRadius, this.cornerStyle, rect);
   }

   /**
    * Lays out the anchor at parentWidth first so its bounds are current. Then it copies them,
    * shrinks them by 8 and 24, and anchors the result at the start point.
    */
   private void fitToOwner(Rect rect, Component anchor, int parentWidth) {
      anchor.layout(parentWidth);
      rect.copyFrom(anchor.bounds);
      rect.shrink(8, 24);
      UiPainter.computeAnchor(this.startX, this.startY, rect.width, rect.height, this.cornerRadius, this.cornerStyle, rect);
   }

   /**
    * Resets to the closed state: the owner is the only child and the current size equals
    * fromBounds.
    */
   private synchronized void rebuild() {
      this.phase = 0;
      this.clearChildren();
      this.addChild(this.owner);
      this.applyCornerRect(this.fromBounds);
      this.layoutItems(this.fromBounds, true);
      this.resetScroll();
      this.currentX = this.fromBounds.width;
      this.currentY = this.fromBounds.height;
      this.invalidate();
   }

   public final synchronized void startOpen() {
      Tween tween;
      // Ignored while a tween is running, and in any phase other than closed or closing.
      if (!(tween = this.animation).running && (0 == this.phase || 3 == this.phase)) {
         OptionCarousel carousel;
         Tween offset;
         // The carousel's offset slides from 0 to itemHeight at the same time, unless its own
         // tween is already running.
         if (null != this.listener && !(offset = (carousel = this.listener).offsetAnimation).running) {
            int[] from = new int[]{0};
            int[] to = new int[]{carousel.itemHeight};
            carousel.offsetAnimation.start(from, to, 500L, 10L, (byte)1, carousel);
         }

         this.phase = 1;
         int[] from = new int[]{this.currentX, this.currentY};
         int[] to = new int[]{this.toBounds.width, this.toBounds.height};
         // A 500 ms tween with 10 passed as the next argument. This panel receives both the steps
         // and the end.
         this.animation.start(from, to, 500L, 10L, (byte)1, this);
      }

   }

   public final boolean handleInput(VirtualKeyCanvas keys, int elapsed) {
      boolean result = false;
      // When the close image is shown and the superclass did not use the input, key 21 in
      // landscape or key 22 in portrait closes the panel.
      if (!super.handleInput(keys, elapsed) && this.hasImage) {
         if (LogoScreen.instance.landscape && keys.isJustPressed(21)) {
            this.startClose();
            result = true;
         } else {
            if (!LogoScreen.instance.landscape && keys.isJustPressed(22)) {
               this.startClose();
               result = true;
            }
         }
      }

      return result;
   }

   public final synchronized boolean isClosed() {
      if (0 == this.phase) {
         return true;
      } else {
         return false;
      }
   }

   public final synchronized boolean onAction(SelectableWidget item) {
      if (item == this.closeItem || item == this.imageItem) {
         this.stopScroll();
         this.startClose();
         return true;
      } else {
         return false;
      }
   }

   /**
    * When the panel's own tween ends, the children are rebuilt for the new phase. Other tweens go
    * to the superclass.
    */
   public final synchronized void onResult(Tagged tween) {
      if (this.animation == tween) {
         this.clearChildren();
         Rect target;
         if (1 == this.phase) {
            this.phase = 2;
            target = this.toBounds;
            if (null != this.listener) {
               this.listener.onEditStart(this);
            }

            this.addChild(this.closeItem);
            this.requestLayout();
            // When the overlay is visible, a MarkerItem with the close image is placed at
            // getCloseBounds on the current top component, and selecting it also closes this
            // panel.
            this.hasImage = UiPainter.isOverlayVisible();
            if (this.hasImage) {
               Image image = UiPainter.getCloseImage();
               this.imageItem = new MarkerItem(image, this);
               Point pos = UiPainter.getCloseBounds();
               this.imageItem.bounds.x = pos.x;
               this.imageItem.bounds.width = image.getWidth();
               this.imageItem.bounds.y = pos.y;
               this.imageItem.bounds.height = image.getHeight();
               Component current = Component.getCurrent();
               current.addChild(this.imageItem);
            }
         } else {
            this.phase = 0;
            target = this.fromBounds;
            if (null != this.listener) {
               this.listener.onEditEnd(this);
            }

            // The children were cleared above, so the owner is added back unless onEditEnd added
            // children.
            if (this.children.isEmpty()) {
               this.addChild(this.owner);
            }

            this.clearSelection();
            this.hasImage = false;
         }

         if (null != target) {
            this.layoutItems(target, true);
            this.applyCornerRect(target);
            this.resetScroll();
            this.invalidate();
         }

      } else {
         super.onResult(tween);
      }
   }

   public final void onResultIds(Tagged tween, int[] args) {
      if (this.animation == tween) {
         this.currentX = args[0];
         this.currentY = args[1];
         this.invalidate();
      } else {
         super.onResultIds(tween, args);
      }
   }

   public final void paint(Graphics g) {
      if (!this.visible) {
         return;
      } else {
         if (this.framed) {
            UiPainter.drawTab(g, this.startX, this.startY, this.currentX, this.currentY, this.cornerRadius, this.cornerStyle, true, null);
         }

         Tween tween;
         // Children are not painted while the size animates; only the tab grows or shrinks.
         if (!(tween = this.animation).running) {
            this.paintItems(g);
         }

      }
   }

   public final synchronized void clear() {
      // The public clear keeps the close item, while clearChildren removes every child.
      this.clearExcept(this.closeItem);
   }

   private synchronized void clearChildren() {
      super.clear();
   }

   public final void relayout(Component focusTarget, int refWidth, int width, int height, int anchorX, int anchorY, int focusContext, int spacingX, int spacingY) {
      super.resize(width, height);
      super.setSpacing(6);
      this.owner = focusTarget;
      this.startX = anchorX;
      this.startY = anchorY;
      this.cornerStyle = 32;
      this.cornerRadius = 10;
      this.anchorRect(this.toBounds, width, height);
      this.fitToOwner(this.fromBounds, focusTarget, refWidth);
      // finish any running animation at once
      if (this.phase == 1) {
         // An opening animation is completed at once through onResult, which sets phase 2.
         this.animation.stop();
         this.onResult(this.animation);
      } else if (this.phase == 3) {
         // For closing, phase is set to 0 first so onResult takes the closing branch. rebuild
         // below then applies the new geometry.
         this.animation.stop();
         this.phase = 0;
         this.onResult(this.animation);
      }

      if (this.phase == 0) {
         this.rebuild();
      } else {
         // An open panel jumps straight to the new expanded size.
         this.currentX = width;
         this.currentY = height;
         this.layoutItems(this.toBounds, true);
      }

   }

   public final synchronized void stopClose() {
      // Goes back to the closed layout through rebuild without stopping the tween.
      this.rebuild();
   }

   /**
    * fromBounds is refitted at once, but an open panel keeps its children until it closes.
    */
   public final synchronized void setOwner(Component focusTarget, int refWidth) {
      this.owner = focusTarget;
      this.fitToOwner(this.fromBounds, focusTarget, refWidth);
      if (this.isClosed()) {
         this.rebuild();
      }

   }

   public final synchronized void startClose() {
      Tween tween;
      // Allowed only while opening or open with no tween running. The carousel offset runs back
      // from itemHeight to 0.
      if (!(tween = this.animation).running && (2 == this.phase || 1 == this.phase)) {
         OptionCarousel carousel;
         Tween offset;
         if (null != this.listener && !(offset = (carousel = this.listener).offsetAnimation).running) {
            int[] from = new int[]{carousel.itemHeight};
            int[] to = new int[]{0};
            carousel.offsetAnimation.start(from, to, 500L, 10L, (byte)1, carousel);
         }

         this.clearChildren();
         Component current = Component.getCurrent();
         // The close image was added to the current component, so it is removed from there.
         current.removeChild(this.imageItem);
         this.hasImage = false;
         this.phase = 3;
         int[] from = new int[]{this.currentX, this.currentY};
         int[] to = new int[]{this.fromBounds.width, this.fromBounds.height};
         this.animation.start(from, to, 500L, 10L, (byte)1, this);
         this.invalidate();
      }

   }

   public final boolean addChild(Component item) {
      // keep the close item as the last child
      if (this.hasChild(this.closeItem)) {
         int size;
         if ((size = this.children.size()) > 0) {
            return super.insertChild(item, size - 1);
         } else {
            return super.insertChild(item, size);
         }
      } else {
         return super.addChild(item);
      }
   }
}
