/*
 * Carries a set of channel keys as message type 130 with no extra fields; the byte constructor
 * decodes them through the inherited readFrom.
 */
package ca.syberia.msg;

import ca.syberia.packet.Packable;
import ca.syberia.util.InvalidInputException;

/**
 * Info about a DataRemoveRequest
 *
 */

public class DataRemoveRequest extends ChannelRequest implements Packable {

    public static final int MSG_TYPE = 130;

    public DataRemoveRequest(int[] chnlKeys)
    {
        super(chnlKeys);
    }


    public DataRemoveRequest(byte[] buffer, int offset, int length)
        throws InvalidInputException
    {
        readFrom(buffer, offset, length);
    }

    public int getDataType()
    {
        return MSG_TYPE;
    }

}
