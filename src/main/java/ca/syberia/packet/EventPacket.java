package ca.syberia.packet;

/**
 * An event message (type 6). Nothing in the viewer consumes it,
 * so its body is kept undecoded.
 *
 */
public class EventPacket extends RawPacket {

    public static final int MSG_TYPE = 6;

    public EventPacket(byte[] data, int offset, int length)
    {
        super(MSG_TYPE, data, offset, length);
    }
}
