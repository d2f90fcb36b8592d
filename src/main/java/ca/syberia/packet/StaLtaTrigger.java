package ca.syberia.packet;

/**
 * A STA/LTA trigger message (type 5). Nothing in the viewer consumes it,
 * so its body is kept undecoded.
 *
 */
public class StaLtaTrigger extends RawPacket {

    public static final int MSG_TYPE = 5;

    public StaLtaTrigger(byte[] data, int offset, int length)
    {
        super(MSG_TYPE, data, offset, length);
    }
}
