package ca.syberia.packet;

/**
 * Holds the body of a message that is kept undecoded.
 * The data may be null when the length is 0.
 *
 */
public class RawPacket implements Packable {

    private int type;
    private int length;
    private byte[] data;

    public RawPacket(int type, int length, byte[] data)
    {
        this.type = type;
        this.length = length;
        this.data = data;
    }

    /**
     * Keeps a copy of length bytes of data, starting at offset.
     */
    protected RawPacket(int type, byte[] data, int offset, int length)
    {
        this.type = type;
        this.length = length;
        if (data != null && length > 0) {
            this.data = new byte[length];
            System.arraycopy(data, offset, this.data, 0, length);
        }
    }

    public int getDataType()
    {
        return type;
    }

    public int getDataLength()
    {
        return length;
    }

    public void writeTo(byte[] buf, int offset)
    {
        if (data != null)
            System.arraycopy(data, 0, buf, offset, length);
    }
}
