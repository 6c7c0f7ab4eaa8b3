/*
 * Holds an item's id, label, size, enabled flag, owner position and flags, with getters and a few
 * setters.
 */
package unnamed;

public final class ItemInfo {
   private int id;
   private String label;
   private int width;
   private int height;
   private boolean enabled;
   private Point owner;
   private int flags;

   public ItemInfo() {
   }

   public ItemInfo(int id, String label, int size, int flags) {
      this(id, label, size, flags, false, (Point)null);
   }

   /**
    * Leaves the label, width, height and flags at their null or zero defaults.
    */
   private ItemInfo(int id, boolean enabled, Point owner) {
      this.enabled = enabled;
      this.id = id;
      this.owner = owner;
   }

   public ItemInfo(int id, boolean enabled, int x, int y) {
      this(id, enabled, new Point(x, y));
   }

   public ItemInfo(int id, String label, int size, int flags, boolean enabled, Point owner) {
      this.id = id;
      this.label = label;
      // bit 7 selects the width, the low seven bits hold the height
      this.width = size >> 7 == 0 ? 1 : 2;
      // E.g. size 130 gives width 2 and height 2, and size 5 gives width 1 and height 5.
      this.height = size & 127;
      this.flags = flags;
      this.enabled = enabled;
      this.owner = owner;
   }

   public final boolean isEnabled() {
      return this.enabled;
   }

   public final int getWidth() {
      return this.width;
   }

   public final void setWidth(int v) {
      this.width = v;
   }

   public final int getId() {
      return this.id;
   }

   public final int getHeight() {
      return this.height;
   }

   public final void setHeight(int v) {
      this.height = v;
   }

   public final void setLabel(String label) {
      this.label = label;
   }

   public final String getLabel() {
      return this.label;
   }

   /**
    * Needs an owner. The no-argument constructor and the four-argument label constructor leave
    * owner null, so both owner getters throw NullPointerException for those objects.
    */
   public final int getOwnerX() {
      return this.owner.x;
   }

   public final int getOwnerY() {
      return this.owner.y;
   }

   public final void setFlags(int flags) {
      this.flags = flags;
   }

   public final int getFlags() {
      return this.flags;
   }
}
