package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Painting helpers for frames, buttons, tabs and overlays.
 *
 * It also computes the layout rectangles, which shift when the keyboard is visible.
 */
public final class UiPainter {

    private static byte ROUND_NONE = 0;// top-left corner cell
    private static byte CORNER_TL = 1;// top-right corner cell
    private static byte CORNER_TR = 2;// bottom-left corner cell
    private static byte CORNER_BL = 3;// bottom-right corner cell
    private static byte EDGE_LEFT = 4;// left edge
    public static byte EDGE_TOP = 5;// top
    private static byte EDGE_RIGHT = 6;// right
    private static byte EDGE_BOTTOM = 7;// bottom
    private static byte CORNER_BR = 8;

    private static byte shadowCellWidth = 16;// drop shadow cell width
    public static byte shadowCellHeight = 16;// drop shadow cell height

    private static byte focusCellWidth = 4;// focus-ring cell width
    private static byte focusCellHeight = 4;// focus-ring cell height

    private static byte darkCellWidth = 32;// dark-overlay cell width
    private static byte darkCellHeight = 32;// dark-overlay cell height

    private static byte buttonCellWidth = 4;// button cell width
    private static byte buttonCellHeight = 4;// button cell height
    /**
     * Passed to inset for every layout rectangle and for the area placeRect fits them into.
     */
    private static byte padding = 8;// inset applied to the layout rectangles

    private static byte defaultCellWidth = 32;// default frame cell width
    private static byte defaultCellHeight = 32;// default frame cell height

    private static int buttonBottomColor = 0x0;// button bottom color
    private static int buttonTopColor = 0x0;// button top color

    /**
     * Frame colors used by {@link #drawFrame}: the outline and the bottom edge shading.
     */
    private static int outlineColor = 0x55BADB;
    /**
     * These shade the rounded bottom scan lines in drawFrame, counted up from the bottom row: rows
     * 0-1 take topColor, 2-4 midColor, 5-7 bottomColor, and row 8 is white. drawTab reuses
     * topColor and midColor.
     */
    private static int bottomColor = 0xEBFAFF;
    private static int midColor = 0xD9F6FF;
    private static int topColor = 0xBBEEFF;

    /**
     * Horizontal inset of each scan line at the rounded top and bottom of a frame.
     */
    private static byte[] borderWidths = new byte[] {
        9, 6, 4, 3, 2, 2, 1, 1, 1,
    };
    /**
     * Width of the outline drawn at both ends of each rounded scan line.
     */
    private static byte[] borderInsets = new byte[] {
        0, 3, 2, 1, 1, 1, 1, 1, 1,
    };

    /**
     * Sprite sheet for the underlay dropshadow.
     */
    private static TileSheet dropShadow;

    /**
     * Sprite sheet for the item focus highlight.
     */
    private static TileSheet focusRing;

    /**
     * Sprites for the dark overlay meant to dim the background.
     */
    private static TileSheet darkOverlay;

    /**
     * Button border.
     */
    private static TileSheet buttonFrame;

    /**
     * Temporary rectangle for computing anchor rectangle.
     */
    private static Rect tempRect;

    /**
     * lockedRect is also the monitor for all three layout rectangles, closeBounds and
     * overlayVisible. It is created once in the static block and never reassigned.
     */
    private static Rect lockedRect;
    private static Rect upperRect;
    private static Rect lowerRect;

    private static Point closeBounds;

    private static boolean overlayVisible;

    private static Image closeImage;

    private static TileSheet defaultFrame;

    /**
     * Gap in pixels between the layout rectangles and the top of the close button. showOverlay
     * sets it and refreshOverlay reuses it.
     */
    private static int lastOffset;

    public UiPainter() {
    }

    /**
     * Draws a decorative frame with rounded top and bottom around a container.
     *
     * @param g canvas
     * @param x rectangle X
     * @param y rectangle Y
     * @param width rectangle width
     * @param height rectangle height
     * @param withShadow `true` to draw drop shadow
     * @return `true` when drawn or `false` when the box is too small
     */
    public static boolean drawFrame(Graphics g, int x, int y, int width, int height, boolean withShadow) {
        // borderWidths[0] is 9, so the box must be at least 18 pixels wide and high for both
        // rounded ends to fit.
        if (borderWidths[0] << 1 <= width && borderWidths[0] << 1 <= height) { /* `true` when box is big enough */
            int offset;
            int length;
            int left;
            int top;
            int right;
            int index;
            int edge;
            int bottom;
            int gutter;

            int doubleWidth = borderWidths[0] << 1;

            g.setColor(0xFFFFFF);// white
            // The white fill covers the straight middle. The loop below draws the rounded ends, 9
            // rows at the top and 9 at the bottom.
            g.fillRect(x, y + borderWidths[0], width, height - doubleWidth);

            top = y;
            bottom = y + height - 1;

            length = borderWidths.length;
            // Row i at each end is inset by borderWidths[i] on both sides: row 0 by 9, row 1 by 6,
            // and so on down to 1. Top rows stay white; bottom rows take the shade chosen below.
            // Both tables must have the same length.
            for (index = 0; index < length; index++) {
                edge = borderWidths[index];
                gutter = borderInsets[index];

                left = x + edge;
                right = x + width - 1;
                right = right - edge;
                g.setColor(0xFFFFFF);// white
                g.drawLine(left, top, right, top);
                switch (index) {
                case 0:
                case 1:
                    g.setColor(topColor);
                    break;
                case 2:
                case 3:
                case 4:
                    g.setColor(midColor);
                    break;
                case 5:
                case 6:
                case 7:
                    g.setColor(bottomColor);
                    break;
                default:
                    g.setColor(0xFFFFFF);// white
                    break;
                }
                g.drawLine(left, bottom, right, bottom);

                // Row 0 has no gutter because its outline is drawn in full after the loop.
                if (0 != gutter) {
                    g.setColor(outlineColor);

                    offset = left + gutter - 1;
                    g.drawLine(left, top, offset, top);// left.top
                    g.drawLine(left, bottom, offset, bottom);// left.bottom
                    left = right - gutter + 1;
                    g.drawLine(left, top, right, top);// right.top
                    g.drawLine(left, bottom, right, bottom);// right.bottom
                }

                top++;
                bottom--;
            }

            // After the loop, top is y + 9 and bottom is y + height - 10. So bottom + 9 is the
            // last row, and the side lines run only along the straight part.
            length = borderWidths[0];

            left = x + length;
            right = x + width - 1;
            right = right - length;
            g.setColor(outlineColor);
            g.drawLine(left, y, right, y);// top
            g.drawLine(left, bottom + length, right, bottom + length);// bottom
            g.drawLine(x, top, x, bottom);// left
            g.drawLine(x + width - 1, top, x + width - 1, bottom);// right

            if (withShadow) {
                if (null != dropShadow) {
                    int corner = borderWidths[0];
                    int doubleCorner = corner << 1;
                    int inset = corner - 1;
                    int cellWidth = dropShadow.cellWidth;
                    int cellHeight = dropShadow.cellHeight;
                    // With 16-pixel shadow cells and a 9-pixel corner, each corner cell starts 7
                    // pixels outside the frame and overlaps its rounded corner by 9.
                    int shadowLeft = x - (cellWidth - corner);
                    int shadowTop = y - (cellHeight - corner);
                    int shadowRight = x + width - 1 - inset;
                    int shadowBottom = y + height - 1 - inset;
                    dropShadow.drawCell(g, ROUND_NONE, shadowLeft, shadowTop);
                    dropShadow.drawCell(g, CORNER_TL, shadowRight, shadowTop);
                    dropShadow.drawCell(g, CORNER_TR, shadowLeft, shadowBottom);
                    dropShadow.drawCell(g, CORNER_BL, shadowRight, shadowBottom);
                    int farX = shadowRight + inset;
                    int farY = shadowBottom + inset;
                    // The edge strips fill the span between the corners, height - 18 or width - 18
                    // long and one cell thick, just outside the frame.
                    dropShadow.drawTiled(g, EDGE_LEFT, x - cellWidth, y + corner, cellWidth, height - doubleCorner);
                    dropShadow.drawTiled(g, EDGE_RIGHT, farX + 1, y + corner, cellWidth, height - doubleCorner);
                    dropShadow.drawTiled(g, EDGE_TOP, x + corner, y - cellHeight, width - doubleCorner, cellHeight);
                    dropShadow.drawTiled(g, EDGE_BOTTOM, x + corner, farY + 1, width - doubleCorner, cellHeight);
                }
            }

            return true;
        }
        return false;
    }

    /**
     * Draws the sliced button border and fills it with the button's vertical gradient.
     */
    public static void drawButtonFrame(Graphics g, int x, int y, int width, int height) {
        // x, y, width and height are the outer bounds, and the border takes one cell on each side.
        // With 4-pixel cells, a 40 x 20 button gets a 32 x 12 gradient interior. buttonFrame must
        // have been loaded by loadImages.
        int cellWidth = buttonFrame.cellWidth;
        int cellHeight = buttonFrame.cellHeight;
        int innerX = x + cellWidth;
        int innerY = y + cellHeight;
        int innerWidth = width - (cellWidth << 1);
        int innerHeight = height - (cellHeight << 1);

        drawNineSlice(g, buttonFrame, innerX, innerY, innerWidth, innerHeight, false);
        fillGradient(g, innerX, innerY, innerWidth, innerHeight, buttonTopColor, buttonBottomColor, true);// vertical gradient.
    }

    /**
     * Draws a framed box next to the given point with a pointer tab aimed at it.
     */
    public static boolean drawTab(Graphics g, int x, int y,// anchor
            int width, int height, int offset, int position,// frame
            boolean withShadow, Point anchor) {
        // Valid positions are 16 (frame below the point), 32 (above), 4 (right) and 8 (left).
        // Anything else falls back to 32.
        if (16 != position && 4 != position && 32 != position && 8 != position) {
            position = 32;
        }

        computeAnchor(x, y, width, height, offset, position, tempRect);
        if (!drawFrame(g, tempRect.x, tempRect.y, width, height, withShadow)) {
            return false;
        }

        // The extra pixel makes the triangle's base overlap the frame edge, so no gap shows
        // between tab and frame.
        offset++;
        int left;
        int top;
        int rightX;
        int rightY;
        if (32 != position && 8 != position) {
            left = x + offset;
            top = y + offset;
            if (4 == position) {
                rightX = x + offset;
                rightY = y - offset;
            } else {
                rightX = x - offset;
                rightY = y + offset;
            }
        } else {
            left = x - offset;
            top = y - offset;
            if (8 != position) {
                rightX = x + offset;
                rightY = y - offset;
            } else {
                rightX = x - offset;
                rightY = y + offset;
            }
        }

        // A tab below the frame meets the frame's shaded bottom rows, so it is filled with
        // midColor instead of white.
        if (32 == position) {
            g.setColor(midColor);
        } else {
            g.setColor(0xFFFFFF);// white
        }
        g.fillTriangle(x, y, left, top, rightX, rightY);// draw tab triangle.

        if (16 == position || 4 == position) {
            left--;
            top--;
            if (16 == position) {
                rightY--;
                rightX++;
            } else {
                rightX--;
                rightY++;
            }
        }

        g.setColor(outlineColor);
        g.drawLine(x, y, left, top);
        g.drawLine(x, y, rightX, rightY);
        // For a frame above the point, the base row is redrawn in midColor, and the sides are
        // retraced one row higher in topColor to blend with the frame's bottom shading.
        if (32 == position) {
            top--;
            rightY--;
            g.setColor(midColor);
            g.drawLine(left, top, rightX, rightY);
            y--;
            g.setColor(topColor);
            g.drawLine(x, y, left, top);
            g.drawLine(x, y, rightX, rightY);
        }

        return true;
    }

    /**
     * Draws the close button while the overlay is visible.
     */
    public static void drawOverlay(Graphics g) {
        synchronized (lockedRect) {
            if (overlayVisible) {
                // Anchor 20 is Graphics.TOP | Graphics.LEFT, so closeBounds is the image's
                // top-left corner.
                g.drawImage(closeImage, closeBounds.x,
                                            closeBounds.y, 20);
            }
        }
    }

    /**
     * Draws screen with translucent dark overlay.
     */
    public static void drawDarkOverlay(Graphics g) {
        Rect frame = lockedRect;
        // Tiles cell 0 over the whole full-screen layout rectangle; nothing is drawn if the image
        // did not load.
        if (darkOverlay != null) {
            darkOverlay.drawTiled(g, 0,
                                     frame.x, frame.y,
                                     frame.width, frame.height);
        }
    }

    /**
     * Draws one tiled cell of the drop shadow.
     */
    public static void drawShadow(Graphics g, int tile, int x, int y, int width, int height) {
        if (null != dropShadow) {
            dropShadow.drawTiled(g, tile,
                                     x, y, width, height);
        }
    }

    /**
     * Draws the focus ring around an item.
     */
    public static void drawFrameDefault(Graphics g, int x, int y, int width, int height) {
        drawNineSlice(g, focusRing, x, y, width, height, false);
    }

    /**
     * Fills a region with a vertical color fade from top to bottom.
     *
     * @param g {@link Graphics}
     * @param x left X
     * @param y top Y
     * @param width width to fill
     * @param height height to fill
     * @param topColor top color to fade from
     * @param bottomColor bottom color to fade to
     * @param isVertical not used
     */
    public static void fillGradient(
        Graphics g,
        int x, int y, int width, int height,// region to fill
        int topColor, int bottomColor,// top and bottom colors
        boolean isVertical
    ) {
        int rows = height;
        // Nothing is drawn for zero or negative height, which also keeps the step division from
        // dividing by zero.
        if (height <= 0) {
            return;
        }
        int savedColor = g.getColor();

        /* components in fixed point with 10 fraction bits */
        int red = (0xFF & topColor >> 16) << 10;
        // Shift binds tighter than &, so each mask takes one 8-bit channel before it is scaled by
        // 1024. Alpha bits are dropped.
        int green = (0xFF & topColor >> 8) << 10;
        int blue = (0xFF & topColor) << 10;
        int endRed = (0xFF & bottomColor >> 16) << 10;
        int endGreen = (0xFF & bottomColor >> 8) << 10;
        int endBlue = (0xFF & bottomColor) << 10;

        // The per-row step is truncated, so the last row stops one step short of bottomColor.
        // Black to 0xFF0000 over 4 rows gives red 0, 63, 127, 191.
        int stepRed = (endRed - red) / rows;
        int stepGreen = (endGreen - green) / rows;
        int stepBlue = (endBlue - blue) / rows;

        int right = x + width - 1;

        for (; 0 < rows; rows--) {
            g.setColor(red >> 10 << 16 | green >> 10 << 8 | blue >> 10);
            g.drawLine(x, y, right, y);
            red += stepRed;
            green += stepGreen;
            blue += stepBlue;
            y++;
        }

        g.setColor(savedColor);// restore drawing color after drawing gradient.
    }

    /**
     * Fills a region at the origin with a gradient band on top and the reverse gradient below it.
     *
     * @param g {@link Graphics}
     * @param x not used
     * @param y not used
     * @param width width to fill
     * @param height height to fill
     * @param topColor top color to fade from
     * @param bottomColor bottom color to fade to
     * @param borderWidth height of the top band; forced to 1 for heights of 3 or less
     */
    public static void drawGradientBorder(Graphics g, int x, int y, int width, int height,// region to fill
            int topColor, int bottomColor,// top and bottom colors
            int borderWidth) {
        if (0 < width && 0 < height) {
            // For heights up to 3, height * 100 / 1000 is always 0, so the top band is forced to
            // one row. Height 3 gives a 1-row band with a 2-row reversed band below it. Taller
            // regions use borderWidth as passed.
            if (height <= 3 && (borderWidth = height * 100 / 1000) < 1) {
                borderWidth = 1;
            }

            fillGradient(g, 0, 0, width, borderWidth,// top gradient
                topColor, bottomColor, true);

            fillGradient(g, 0, borderWidth + 0, width, height - borderWidth,// bottom gradient
                bottomColor, topColor, true);
        }
    }

    /**
     * Draws image at given location, limited to the intersection with the current clip.
     *
     * @param g canvas
     * @param source source bitmap
     * @param position top-left placement and size
     */
    public static void drawClippedImage(Graphics g, Image source, Rect position) {
        int clipX = g.getClipX();
        int clipY = g.getClipY();
        int clipWidth = g.getClipWidth();
        int clipHeight = g.getClipHeight();

        int left = position.x > clipX ? position.x : clipX;
        int top = position.y > clipY ? position.y : clipY;
        int imageRight = 1 + position.right();// one column past right edge.
        int imageBottom = 1 + position.bottom();// one row past bottom edge.
        int clipRight = clipX + clipWidth;
        int clipBottom = clipY + clipHeight;
        int right = imageRight < clipRight ? imageRight : clipRight;
        int bottom = imageBottom < clipBottom ? imageBottom : clipBottom;
        // Nothing is drawn when the image lies wholly outside the clip. Otherwise the caller's
        // clip is restored afterwards.
        if (left < right && top < bottom) {
            g.clipRect(left, top, right - left, bottom - top);
            g.drawImage(source, position.x, position.y, Graphics.TOP | Graphics.LEFT);
            g.setClip(clipX, clipY, clipWidth, clipHeight);
        }
    }

    /**
     * x, y, width and height give the inner area; corners and edges are drawn one cell outside it.
     * Cells 0-3 are the corners and 4-7 the edges.
     */
    private static void drawNineSlice(Graphics g, TileSheet sheet, int x, int y, int width, int height, boolean isFilled) {
        if (null != sheet) {
            int left = sheet.cellWidth;
            int top = sheet.cellHeight;
            int right = x - left;
            int bottom = y - top;
            int farX = x + width;
            int farY = y + height;

            sheet.drawCell(g, ROUND_NONE, right, bottom);
            sheet.drawCell(g, CORNER_TL, farX, bottom);
            sheet.drawCell(g, CORNER_TR, right, farY);
            sheet.drawCell(g, CORNER_BL, farX, farY);
            sheet.drawTiled(g, EDGE_LEFT, right, y, left, height);
            sheet.drawTiled(g, EDGE_RIGHT, farX, y, left, height);
            sheet.drawTiled(g, EDGE_TOP, x, bottom, width, top);
            sheet.drawTiled(g, EDGE_BOTTOM, x, farY, width, top);
        }
    }

    public static TileSheet getDefaultFrame() {
        return defaultFrame;
    }

    /**
     * Example: point (100, 50), a 60 x 30 frame, offset 5 and position 32 give anchor (70, 15).
     * The frame's bottom row is then 44, leaving 5 rows free above the point. A null anchor is
     * ignored.
     */
    public static void computeAnchor(int x, int y, int width, int height, int offset, int position, Rect anchor) {
        if (null == anchor) {
            return;
        }
        width = anchor.width = width;
        height = anchor.height = height;
        if (16 != position && 4 != position && 32 != position && 8 != position) {
            position = 32;
        }

        if (16 == position || 32 == position) {// centered horizontally below or above the point.
            anchor.x = x - (width >> 1);
            anchor.y = 16 == position ? y + offset: y - offset - height;
        }
        if (4 == position || 8 == position) {// centered vertically beside the point.
            anchor.x = 4 == position ? x + offset : x - offset - width;
            anchor.y = y - (height >> 1);
        }
    }

    public static Image getCloseImage() {
        return closeImage;
    }

    /**
     * Returns a copy of the full layout rectangle.
     *
     * @return new rectangle
     */
    public static Rect getTopRect() {
        Rect dup;
        // All three getters read under the lockedRect monitor, so a rectangle is not read while
        // layoutOverlay, showOverlay or refreshOverlay is changing it.
        synchronized (lockedRect) {
            dup = new Rect(lockedRect);
        }
        return dup;
    }

    /**
     * Returns a copy of the lower rectangle.
     *
     * @return new rectangle
     */
    public static Rect getBottomRect() {
        Rect dup;
        synchronized (lockedRect) {
            dup = new Rect(lowerRect);
        }
        return dup;
    }

    /**
     * Returns a copy of the upper rectangle.
     *
     * @return new rectangle
     */
    public static Rect getLockedRect() {
        Rect dup;
        synchronized (lockedRect) {
            dup = new Rect(upperRect);
        }
        return dup;
    }

    public static void loadImages() {
        // Each image loads on its own, so a missing one leaves only that field null. drawFrame,
        // drawShadow, drawDarkOverlay and drawNineSlice then skip it.
        try {
            dropShadow = new TileSheet(Image.createImage(
                "/dropshadow.png"), shadowCellWidth,
                                            shadowCellHeight, 8);
        } catch (Exception error) {
            dropShadow = null;
        }
        try {
            focusRing = new TileSheet(Image.createImage(
                "/focusring.png"), focusCellWidth, focusCellHeight, 8);
        } catch (Exception error) {
            focusRing = null;
        }
        try {
            darkOverlay = new TileSheet(Image.createImage(
                "/dark-overlay.png"), darkCellWidth,
                                            darkCellHeight, 1);
        } catch (Exception error) {
            darkOverlay = null;
        }
        try {
            TileSheet sheet = buttonFrame = new TileSheet(Image.createImage(
                "/button.png"), buttonCellWidth,
                                                  buttonCellHeight, 9);
            // A 1 x 1 mutable image is used to sample single pixels from the button sheet.
            Image image = Image.createImage(1, 1);

            Graphics g = image.getGraphics();
            int[] data = new int[1];

            /* sample one pixel of the top edge for the button gradient. */
            sheet.drawCell(g, EDGE_TOP, 0,
                                         1 - sheet.cellHeight);
            // Drawn at 1 - cellHeight, only the top edge cell's last row lands on the pixel, which
            // is the row next to the button interior.
            image.getRGB(data, 0, 1, 0, 0, 1, 1);
            buttonTopColor = data[0];

            /* sample one pixel of the bottom edge for the button gradient. */
            sheet.drawCell(g, EDGE_BOTTOM, 0,
                                         0);
            // Drawn at 0, the bottom edge cell puts its first row on the pixel, again the row next
            // to the interior.
            image.getRGB(data, 0, 1, 0, 0, 1, 1);
            buttonBottomColor = data[0];
        } catch (Exception error) {
            buttonFrame = null;
        }
        try {
            closeImage = Image.createImage("/closebutton.png");
        } catch (Exception error) {
            closeImage = null;
        }
        try {
            Image.createImage("/dismissbutton.png");
        } catch (Exception error) {
        }
    }

    /**
     * Tries to move position's bottom to targetHeight. If the result no longer fits inside parent,
     * the bottom is restored and the height is set to targetHeight - y instead.
     */
    private static void placeRect(Rect position, Rect parent, int targetHeight) {
        int originalHeight = position.bottom();
        position.setBottom(targetHeight);
        if (!parent.contains(position)) {
            position.setBottom(originalHeight);
            position.height = targetHeight - position.y;
        }
    }

    public static void showOverlay(boolean displayLeft, boolean displayRight, int previewHeight, int top, boolean isLandscape, int shadowHeight) {
        synchronized (lockedRect) {
            // The flag is stored before the early return, so passing false for both sides hides
            // the close button.
            overlayVisible = displayLeft || displayRight;
            if (!overlayVisible) {
                return;
            }
            // The close button sits 16 pixels inside the left or right edge. The right-hand case
            // needs closeImage loaded for its width.
            if (displayLeft == true) {
                closeBounds.x = lockedRect.x + 16;
            } else {
                closeBounds.x = lockedRect.right() - 16 - closeImage.getWidth();
            }
            closeBounds.y = top;

            Rect updateRect = getTopRect();
            updateRect.inset(padding, padding);

            // Layout rectangles stop 4 pixels above the close button, and lastOffset keeps that
            // gap for refreshOverlay.
            top -= 4;
            lastOffset = 4;
            placeRect(UiPainter.upperRect, updateRect, top);
            placeRect(UiPainter.lowerRect, updateRect, top);
        }
    }

    public static void refreshOverlay() {
        // While the keyboard is shown, the rectangles are left as layoutOverlay set them.
        if (!KeyboardPanel.isShown()) {
            Rect frameRect = getTopRect();
            frameRect.inset(padding, padding);

            int targetHeight = closeBounds.y - lastOffset;
            synchronized (lockedRect) {
                placeRect(UiPainter.upperRect, frameRect, targetHeight);
                placeRect(UiPainter.lowerRect, frameRect, targetHeight);
            }
        }
    }

    public static Point getCloseBounds() {
        return closeBounds;
    }

    public static boolean isOverlayVisible() {
        return overlayVisible;
    }

    /**
     * Computes the layout rectangles from the display frame, taking the keyboard into account.
     *
     * @param x1 X
     * @param y1 Y
     * @param lw width
     * @param osc height
     */
    public static void layoutOverlay(int x1, int y1, int lw, int osc) {
        synchronized (lockedRect) {
            UiPainter.lockedRect.set(x1, y1, lw, osc);

            UiPainter.lowerRect.copyFrom(UiPainter.lockedRect);
            if (KeyboardPanel.isShown()) {
                // The lower rectangle loses the keyboard's height at the bottom.
                UiPainter.lowerRect.height -= KeyboardPanel.getHeight();
            }
            UiPainter.lowerRect.inset(padding, padding);

            // 240 x 320 is 76800, at least 36608, so offsetY is 160 and upperRect starts 160 below
            // the top with height 160 before the inset. At 128 x 160 (20480) it keeps the full
            // height.
            int area = lw * osc;
            // small displays use the full height, larger ones half of it
            int offsetY = area < 36608 ? osc : osc >> 1;
            if (KeyboardPanel.isShown()) {
                offsetY = osc - KeyboardPanel.getHeight();
            }

            UiPainter.upperRect.copyFrom(UiPainter.lockedRect);
            // With the keyboard up, the upper rectangle starts at y 0 rather than at the frame's
            // y, and its height is whatever the keyboard leaves.
            UiPainter.upperRect.y = KeyboardPanel.isShown() == true ? 0 : UiPainter.upperRect.y
                                                    + (osc - offsetY);
            UiPainter.upperRect.height = offsetY;
            UiPainter.upperRect.inset(padding, padding);
        }
    }

    static {
        try {
            defaultFrame = new TileSheet(Image.createImage("/activity.png"), defaultCellWidth, defaultCellHeight, 8);
        } catch (Exception error) {
            defaultFrame = null;
        }

        tempRect = new Rect();
        // These are created here, before any method can lock on lockedRect or copy the rectangles.
        lockedRect = new Rect();
        upperRect = new Rect();
        lowerRect = new Rect();

        closeBounds = new Point();

        lastOffset = 0;
    }
}
