package ca.syberia.msg;

import ca.syberia.util.InvalidInputException;

/**
 * Add request for serial channels.
 * The wantBuffers and maxDelay parameters control what kind of
 * data are on the incoming streams.
 *
 */

public class SerialAddRequest extends NmxpAddRequest {

    public static final int MSG_TYPE = 124;


    public SerialAddRequest(int[] chnlKeys, int maxDelay, boolean wantsBuffers)
    {
        super(chnlKeys, maxDelay, wantsBuffers);
    }


    public SerialAddRequest(byte[] data, int offset, int length)
        throws InvalidInputException
    {
        super(data, offset, length);
    }


    public int getDataType()
    {
        return MSG_TYPE;
    }

}
