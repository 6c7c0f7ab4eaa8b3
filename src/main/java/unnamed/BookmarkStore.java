/*
 * Keeps one shared, lazily created list of bookmarks keyed by slot number. Lookups scan the list
 * in order, and findOrCreate and nextFreeId both build on findById. put keeps at most one bookmark
 * per slot. write emits a count and then lets each bookmark encode itself. read throws away the
 * current list and rebuilds it from the stream, choosing each bookmark's class from a type id read
 * just before that bookmark's data.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Vector;

public final class BookmarkStore
{
    private static BookmarkStore instance;
    private Vector bookmarks = new Vector();

    public static BookmarkStore getInstance()
    {
        // The first call creates the store, and later calls return the same instance.
        if (instance == null)
        {
            instance = new BookmarkStore();
        }
        return instance;
    }

    protected BookmarkStore()
    {
    }

    /** Returns the existing bookmark or an empty one for the slot. */
    public final Bookmark findOrCreate(int slot)
    {
        Bookmark b = findById(slot);
        // An unused slot gets an EmptyBookmark, which is returned but not stored, so the list does
        // not change.
        if (null == b)
        {
            b = new EmptyBookmark(slot);
        }
        return b;
    }

    /** Finds the bookmark in the given slot. */
    public final Bookmark findById(int slot)
    {
        for (int element = 0; element <
                this.bookmarks.size(); element++)
        {
            Bookmark b = (Bookmark) bookmarks.elementAt(element);
            // Returns the first match, found by a linear scan over all bookmarks.
            if (b.getSlot() == slot)
            {
                return b;
            }
        }
        return null;
    }

    /**
     * Stores the specified bookmark,
     * replacing a bookmark in the same slot if present.
     */
    public final boolean put(Bookmark b)
    {
        int targetSlot = b.getSlot();
        Bookmark existing = findById(targetSlot);
        if (null != existing)
        {
            // Removing the old entry first keeps one bookmark per slot. The replacement is
            // appended, so it moves to the end of the list.
            bookmarks.removeElement(existing);
        }
        bookmarks.addElement(b);
        return true;
    }

    public final void write(DataOutputStream dos) throws IOException
    {
        // The count comes first so that a reader knows how many entries follow.
        dos.writeInt(this.bookmarks.size());
        for (int i = 0; i < this.bookmarks.size(); i++)
        {
            Bookmark b = (Bookmark) this.bookmarks.elementAt(i);
            b.writeTo(dos);
        }
    }

    public final void read(DataInputStream dis) throws IOException
    {
        // The old list is replaced before reading starts, so an exception partway through leaves
        // only the entries read so far.
        this.bookmarks = new Vector();
        int size = dis.readInt();
        for (int i = 0; i < size; i++)
        {
            Bookmark b;
            int payloadType = dis.readInt();
            switch (payloadType)
            {
                case 1:
                    b = new CameraBookmark();
                    break;
                case 2:
                    b = new MapBookmark();
                    break;
                default:
                    // Any type id other than 1 or 2 aborts the whole read.
                    throw new IOException("Bad bookmark type id");
            }
            b.readFrom(dis);
            this.bookmarks.addElement(b);
        }
    }

    /** Returns the first slot without a bookmark, or the first slot if all are taken. */
    public final int nextFreeId()
    {
        // Slots are tried in the order of MapController.slotIds. For example, with slots {3, 5, 7}
        // and slot 3 taken, this returns 5.
        for (int i = 0; i < MapController.slotIds.length; i++)
        {
            int element = MapController.slotIds[i];
            if (null == findById(element))
            {
                return element;
            }
        }
        // When every slot is taken, the first slot is returned, so a put with that slot replaces
        // its bookmark.
        return MapController.slotIds[0];
    }
}
