package ca.syberia.nda;

import ca.syberia.packet.Packable;

/**
 * A DataServer's answer with no content: the logon was accepted,
 * or every packet of a DataRequest has been sent. The body is empty.
 *
 */
public class RequestDone implements Packable {

    public static final int MSG_TYPE = 304;


    public RequestDone()
    {
    }

    public RequestDone(byte[] data, int offset, int length)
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
