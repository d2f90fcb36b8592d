/*
 * Carries a set of channel keys as message type 123 with no extra fields; its byte constructor
 * decodes through the inherited readFrom.
 */
package ca.syberia.msg;

import ca.syberia.packet.Packable;
import ca.syberia.util.InvalidInputException;

/**
 * Info about a EventAddRequest
 *
 */

public class EventAddRequest extends ChannelRequest implements Packable {

    public static final int MSG_TYPE = 123;
 

    public EventAddRequest(int[] chnlKeys)
    {
        super(chnlKeys);
    }

    public EventAddRequest(byte[] buffer, int offset, int length)
        throws InvalidInputException
    {
        readFrom(buffer, offset, length);
    }


    public int getDataType()
    {
        return MSG_TYPE;
    }

}
