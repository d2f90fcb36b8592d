package ca.syberia.msg;

import ca.syberia.util.InvalidInputException;

/**
 * Generic request for information for a set of channels.
 * Used as parent class for various kinds of requests.
 *
 */
public class ChannelRequest extends ChannelSet {

    public ChannelRequest(int[] chnlKeys)
    {
        super(chnlKeys);
    }

    public ChannelRequest(byte[] buffer, int offset, int length)
        throws InvalidInputException
    {
        super(buffer, offset, length);
    }

    public ChannelRequest()
    {
        super();
    }

}
