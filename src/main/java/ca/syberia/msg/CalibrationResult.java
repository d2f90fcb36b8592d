package ca.syberia.msg;

/**
 * The server's answer to a CalibrationCommand, shown to the user.
 *
 */
public class CalibrationResult extends TextMessage {

    public static final int MSG_TYPE = 191;


    public CalibrationResult(String message)
    {
        super(message);
    }

    public CalibrationResult(byte[] data, int offset, int length)
    {
        super(data, offset, length);
    }


    public int getDataType()
    {
        return MSG_TYPE;
    }
}
