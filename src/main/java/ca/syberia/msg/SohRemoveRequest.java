/*
 * Carries a set of channel keys as message type 131 with no extra fields; its byte constructor
 * decodes through the inherited readFrom.
 */
package ca.syberia.msg;

import ca.syberia.packet.Packable;
import ca.syberia.util.InvalidInputException;

/**
 * Info about a SohRemoveRequest
 *
 */

public class SohRemoveRequest extends ChannelRequest implements Packable {

    public static final int MSG_TYPE = 131;

    public SohRemoveRequest(int[] chnlKeys)
    {
        super(chnlKeys);
    }

    public SohRemoveRequest(byte[] data, int offset, int length)
        throws InvalidInputException
    {
        readFrom(data, offset, length);
    }

    public int getDataType()
    {
        return MSG_TYPE;
    }

}
