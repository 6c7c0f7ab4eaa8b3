package unnamed;

/** One entry of the menu carousel: its id, label and the icon cells drawn for it. */
public final class ItemEntry {
    public int id;
    public String label;
    public int normalCell, selectedCell;

    public ItemEntry(int id, String label, int normalCell, int selectedCell) {
        this.id = id;
        this.label = label;
        this.normalCell = normalCell;
        this.selectedCell = selectedCell;
    }
}
