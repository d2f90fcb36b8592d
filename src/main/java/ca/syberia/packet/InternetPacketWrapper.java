package ca.syberia.packet;

import ca.syberia.util.BigEndian;

/**
 * Wraps a Packable in the frame that ca.syberia.msg.ClientSocket reads.
 * All ints are Big-Endian:
 *  bytes 0-3   signature 0x7ABCDE0F
 *  bytes 4-7   message type   (getDataType)
 *  bytes 8-11  body length    (getDataLength)
 *  bytes 12-   body           (writeTo)
 *
 */
public class InternetPacketWrapper {

    public static final int SIGNATURE = 0x7ABCDE0F;
    public static final int HEADER_SIZE = 12;

    public InternetPacketWrapper()
    {
    }

    public byte[] makeWrappedPacket(Packable p)
    {
        int length = p.getDataLength();
        byte[] data = new byte[HEADER_SIZE + length];

        BigEndian.writeInt(data, 0, SIGNATURE);
        BigEndian.writeInt(data, 4, p.getDataType());
        BigEndian.writeInt(data, 8, length);
        p.writeTo(data, HEADER_SIZE);
        return data;
    }
}
