/*
 * Draws fixed-size cells cut from one image whose cells run row by row, left to right. drawCell
 * narrows the clip to one cell and draws the whole image shifted so only that cell shows, and
 * drawTiled repeats drawCell in a grid over an area. Both restore the caller's clip before
 * returning.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/** Manages a bitmap image as a tile sheet.
  */
public final class TileSheet {

    private Image image;

    public int cellWidth;

    public int cellHeight;

    public int count;

    /**
     * Cells per image row, by integer division, so a partial cell at the right edge is not
     * counted.
     */
    private int columns;

    public TileSheet(Image bitmap, int cellWidth, int cellHeight, int count) {
        this.image = bitmap;
        this.cellWidth = cellWidth;
        this.cellHeight = cellHeight;
        this.count = count;
        this.columns = bitmap.getWidth() / cellWidth;
    }

    /**  @return Total tile count in this image.
      */
    public final int getCount() {
        return this.count;
    }

    /**  @return Individual tile height.
      */
    public final int getCellHeight() {
        return this.cellHeight;
    }

    public final int getCellWidth() {
        return this.cellWidth;
    }

    /**  Draws a tile at the specified position.
      */
    public final void drawCell(Graphics g, int tile, int x, int y) {
        // An index outside 0 to count-1 draws nothing and leaves the clip unchanged.
        if (0 > tile || tile >= count){
            return;
        }

        int clipX = g.getClipX();
        int clipY = g.getClipY();
        int clipWidth = g.getClipWidth();
        int clipHeight = g.getClipHeight();

        // Intersects the cell rectangle with the current clip; if nothing overlaps, it returns
        // before the clip is changed.
        int leftPos = x > clipX ? x : clipX;
        int topPos = y > clipY ? y : clipY;
        int a = x + this.cellWidth;
        int b = y + this.cellHeight;
        int c = clipX + clipWidth;
        int d = clipY + clipHeight;
        int rightPos = a < c ? a : c;
        int bottomPos = b < d ? b : d;
        if (!(leftPos < rightPos && topPos < bottomPos)){
            return;
        }

        int clWidth = rightPos - leftPos;
        int clHeight =bottomPos - topPos;

        g.clipRect(leftPos, topPos, clWidth, clHeight);
        // Shifts the image so this cell's place in the sheet lands at x,y. With 4 columns, tile 5
        // is column 1, row 1, so the image is drawn one cell left and one cell up.
        x -= (int) (tile % this.columns) * this.cellWidth;
        y -= (int) (tile / this.columns) * this.cellHeight;
        g.drawImage(this.image, x, y, Graphics.LEFT + Graphics.TOP);

        // Puts back the clip saved on entry, so later drawing is not confined to this cell.
        g.setClip(clipX, clipY, clipWidth, clipHeight);
    }


    /**  Fills the specified area with the specified tile.  */
    public final void drawTiled(Graphics g, int tile, int x, int y, int width,
                                  int height) {
        if (0 == width || 0 == height){
            return;
        }

        int clipX = g.getClipX();
        int clipY = g.getClipY();
        int clipWidth = g.getClipWidth();
        int clipHeight = g.getClipHeight();

        int leftPos = x > clipX ? x : clipX;
        int topPos = y > clipY ? y : clipY;
        int a = x + width;
        int b = y + height;
        int c = clipX + clipWidth;
        int d = clipY + clipHeight;
        int rightPos = a < c ? a : c;
        int bottomPos = b < d ? b : d;
        if (!(leftPos < rightPos && topPos < bottomPos)){
            return;
        }

        g.clipRect(leftPos, topPos, rightPos - leftPos, bottomPos -
                    topPos);

        // Width 50 with cellWidth 16 gives 3, plus 1 because 3 % 50 is not zero, so 4 cells cover
        // 64 pixels and the clip trims the overflow. h counts columns and w counts rows.
        final int h = width < this.cellWidth ? 1 :
                      ((int) width / this.cellWidth) + ((0 == (width / this.cellWidth) % width) ? 0 : 1);
        final int w = height < this.cellHeight ? 1 :
                                   ((int) height / this.cellHeight) + ((0 == (height / this.cellHeight) %
            height) ? 0 : 1);

        for (int i = 0;
             i < w; ++i) {
            // a is reused to hold the row's starting x.
            a = x;
            for (int k = 0;
                 k < h; ++k) {
                drawCell(g, tile, x, y);
                x += this.cellWidth;
            }
            x = a;
            y += this.cellHeight;
        }
        // Each drawCell restores the area clip, so only the caller's original clip is put back
        // here.
        g.setClip(clipX, clipY, clipWidth, clipHeight);
    }
}
