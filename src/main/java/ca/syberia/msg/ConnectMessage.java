package ca.syberia.msg;

import ca.syberia.packet.Packable;

/**
 * Sent by the client right after it connects to the server.
 * The message has no body.
 *
 */
public class ConnectMessage implements Packable {

    public static final int MSG_TYPE = 100;


    public ConnectMessage()
    {
    }

    /**
     * Rebuilds the message; data is null, as the body is empty.
     */
    public ConnectMessage(byte[] data, int offset, int length)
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
