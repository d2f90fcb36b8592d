/*
 * Carries a set of channel keys as message type 133, with nothing beyond the inherited channel
 * set, which the byte constructor decodes through the inherited readFrom.
 */
package ca.syberia.msg;

import ca.syberia.packet.Packable;
import ca.syberia.util.InvalidInputException;

/**
 * Info about a EventRemoveRequest
 *
 */

public class EventRemoveRequest extends ChannelRequest implements Packable {

    public static final int MSG_TYPE = 133;

    public EventRemoveRequest(int[] chnlKeys)
    {
        super(chnlKeys);
    }


    public EventRemoveRequest(byte[] buffer, int offset, int length)
        throws InvalidInputException
    {
        readFrom(buffer, offset, length);
    }

    public int getDataType()
    {
        return MSG_TYPE;
    }

}
