package ca.syberia.msg;

import ca.syberia.packet.Packable;

/**
 * Asks the server for its CalibrationInfoTable.
 * The message has no body.
 *
 */
public class CalibrationInfoRequest implements Packable {

    public static final int MSG_TYPE = 102;


    public CalibrationInfoRequest()
    {
    }

    /**
     * Rebuilds the message; data is null, as the body is empty.
     */
    public CalibrationInfoRequest(byte[] data, int offset, int length)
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
