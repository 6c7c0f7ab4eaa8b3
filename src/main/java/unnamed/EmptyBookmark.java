package unnamed;

/**
 * Special type of bookmark that represents a free slot in the slot table.
 */
public final class EmptyBookmark extends Bookmark {

    /**
     * Initialize the bookmark.
     *
     * @param  id  bookmark identifier
     */
    public EmptyBookmark(int id) {
        super("[Empty]", id);
    }

    /** {@inheritDoc} */
    public int getType() {
        // Type 0 marks this bookmark as a free slot rather than saved content.
        return 0;
    }

}
