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
    public final PersistentSetting findOrCreate(int slot)
    {
        PersistentSetting b = findById(slot);
        if (null == b)
        {
            b = new EmptyBookmark(slot);
        }
        return b;
    }

    /** Finds the bookmark in the given slot. */
    public final PersistentSetting findById(int slot)
    {
        for (int element = 0; element <
                this.bookmarks.size(); element++)
        {
            PersistentSetting b = (PersistentSetting) bookmarks.elementAt(element);
            if (b.getValue() == slot)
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
    public final boolean put(PersistentSetting b)
    {
        int targetSlot = b.getValue();
        PersistentSetting existing = findById(targetSlot);
        if (null != existing)
        {
            bookmarks.removeElement(existing);
        }
        bookmarks.addElement(b);
        return true;
    }

    public final void write(DataOutputStream dos) throws IOException
    {
        dos.writeInt(this.bookmarks.size());
        for (int i = 0; i < this.bookmarks.size(); i++)
        {
            PersistentSetting b = (PersistentSetting) this.bookmarks.elementAt(i);
            b.writeTo(dos);
        }
    }

    public final void read(DataInputStream dis) throws IOException
    {
        this.bookmarks = new Vector();
        int size = dis.readInt();
        for (int i = 0; i < size; i++)
        {
            PersistentSetting b;
            int payloadType = dis.readInt();
            switch (payloadType)
            {
                case 1:
                    b = new CountRecord();
                    break;
                case 2:
                    b = new SizedRecord();
                    break;
                default:
                    throw new IOException("Bad bookmark type id");
            }
            b.readFrom(dis);
            this.bookmarks.addElement(b);
        }
    }

    /** Returns the first slot without a bookmark, or the first slot if all are taken. */
    public final int nextFreeId()
    {
        for (int i = 0; i < MapController.slotIds.length; i++)
        {
            int element = MapController.slotIds[i];
            if (null == findById(element))
            {
                return element;
            }
        }
        return MapController.slotIds[0];
    }
}
