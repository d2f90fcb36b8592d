package ca.syberia.msg;

import ca.syberia.packet.Packable;

/**
 * Keep-alive sent by the client while it is connected.
 * The message has no body.
 *
 */
public class RequestPending implements Packable {

    public static final int MSG_TYPE = 110;


    public RequestPending()
    {
    }

    /**
     * Rebuilds the message; data is null, as the body is empty.
     */
    public RequestPending(byte[] data, int offset, int length)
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
