/*
 * Carries a set of channel keys as message type 134 with no extra fields; the byte constructor
 * decodes them through the inherited readFrom.
 */
package ca.syberia.msg;

import ca.syberia.packet.Packable;
import ca.syberia.util.InvalidInputException;

/**
 * Info about a SerialRemoveRequest
 *
 */

public class SerialRemoveRequest extends ChannelRequest implements Packable {

    public static final int MSG_TYPE = 134;

    public SerialRemoveRequest(int[] chnlKeys)
    {
        super(chnlKeys);
    }

    public SerialRemoveRequest(byte[] data, int offset, int length)
        throws InvalidInputException
    {
        readFrom(data, offset, length);
    }

    public int getDataType()
    {
        return MSG_TYPE;
    }

}
