package ca.syberia.nda;

import ca.syberia.packet.Packable;

/**
 * Asks a DataServer for its ChannelList. The body is empty.
 *
 */
public class ChannelListRequest implements Packable {

    public static final int MSG_TYPE = 301;


    public ChannelListRequest()
    {
    }

    public ChannelListRequest(byte[] data, int offset, int length)
    {
    }


    public int getDataType()
    {
        return MSG_TYPE;
    }

    public int getDataLength()
    {
        return 0;
    }

    public void writeTo(byte[] data, int offset)
    {
    }
}
