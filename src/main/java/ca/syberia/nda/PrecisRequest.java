package ca.syberia.nda;

import ca.syberia.msg.ChannelRequest;
import ca.syberia.packet.Packable;
import ca.syberia.util.InvalidInputException;

/**
 * Asks a DataServer for the PrecisList of a set of channels.
 * The body is the ChannelSet of the channel keys.
 *
 */
public class PrecisRequest extends ChannelRequest implements Packable {

    public static final int MSG_TYPE = 302;


    public PrecisRequest(int[] chnlKeys)
    {
        super(chnlKeys);
    }

    public PrecisRequest(byte[] data, int offset, int length)
        throws InvalidInputException
    {
        super(data, offset, length);
    }


    public int getDataType()
    {
        return MSG_TYPE;
    }
}
