package unnamed;

/**
 * Request item that carries a block of binary data.
 */
public final class BinaryItem extends EventRelay {
    // ================================================================
    // Fields
    // ================================================================

    public final byte[] data;

    // ================================================================
    // Object construction and extension
    // ================================================================

    /**
     * Creates a new item class.
     * 
     * @param worker
     *            Reference to <code>HttpWorker</code> object to use.
     * @param callback
     *            Implementation of the interface that will consume the data.
     * @param manager
     *            Reference to the <code>RequestManager</code> class to use.
     * @param threaded
     *            Not used; the base class always receives <code>true</code>.
     * @param source
     *            Binary data held by this item.
     * @param isSaved
     *            Passed on to the base class.
     * @param cmd
     *            Type of request, passed on to the base class.
     * @param servletBase
     *            URL string passed on to the base class.
     */
    BinaryItem(HttpWorker worker, TransferCallback callback, RequestManager manager, boolean threaded, byte[] source,
            boolean isSaved, byte cmd, String servletBase) {
        // The threaded argument is ignored. The base class always receives true, whatever the
        // caller passes.
        super(worker, callback, manager, true, isSaved, cmd, servletBase);
        // The array reference is stored as given. Later changes the caller makes to it are visible
        // through data.
        data = source;
    }

}
