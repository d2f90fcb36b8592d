package ca.syberia.packet;

/**
 * A decompressed data message (type 4). Nothing in the viewer consumes it,
 * so its body is kept undecoded.
 *
 */
public class DecompDataPacket extends RawPacket {

    public static final int MSG_TYPE = 4;

    public DecompDataPacket(byte[] data, int offset, int length)
    {
        super(MSG_TYPE, data, offset, length);
    }
}
