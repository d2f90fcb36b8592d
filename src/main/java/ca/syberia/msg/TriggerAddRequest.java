/*
 * Requests STA/LTA triggers for channels; the body is the inherited ChannelRequest channel set,
 * and only message type 122 distinguishes it.
 */
package ca.syberia.msg;

import ca.syberia.packet.Packable;
import ca.syberia.util.InvalidInputException;

/**
 * Add request for the STA/LTA triggers of a set of channels.
 *
 */

public class TriggerAddRequest extends ChannelRequest implements Packable {

    public static final int MSG_TYPE = 122;
 

    public TriggerAddRequest(int[] chnlKeys)
    {
        super(chnlKeys);
    }

    public TriggerAddRequest(byte[] buffer, int offset, int length)
        throws InvalidInputException
    {
        // Parses through the inherited readFrom.
        readFrom(buffer, offset, length);
    }


    public int getDataType()
    {
        return MSG_TYPE;
    }

}
