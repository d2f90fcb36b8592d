package ca.syberia.packet;

import java.io.IOException;

/**
 * Decodes the body of an NMX packet message (type 1).
 *
 */
public class NmxPacketFactory {

    private NmxPacketFactory()
    {
    }

    /**
     * Returns a SohPacket for a SOH packet; any other packet kind is
     * returned as a RawPacket of type 1.
     *
     * @exception IOException if a SOH packet is malformed.
     */
    public static Packable makePacket(byte[] data, int offset, int length)
        throws IOException
    {
        if (data != null && length > 0
            && (data[offset] & 0xFF) == SohPacket.PACKET_KIND) {
            return new SohPacket(data, offset, length);
        }
        return new RawPacket(SohPacket.MSG_TYPE, data, offset, length);
    }
}
