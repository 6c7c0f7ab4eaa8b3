/*
 * Holds a publicly writable byte array that starts empty rather than null.
 */
package unnamed;

public final class ByteBuffer
{
    public byte[] data;

    /**
     * The class is final, so only code in this package can call this constructor.
     */
    protected ByteBuffer()
    {
        this.data = new byte[0];
    }
}
