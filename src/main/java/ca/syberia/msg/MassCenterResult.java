package ca.syberia.msg;

/**
 * The server's answer to a MassCenterCommand, shown to the user.
 *
 */
public class MassCenterResult extends TextMessage {

    public static final int MSG_TYPE = 192;


    public MassCenterResult(String message)
    {
        super(message);
    }

    public MassCenterResult(byte[] data, int offset, int length)
    {
        super(data, offset, length);
    }


    public int getDataType()
    {
        return MSG_TYPE;
    }
}
