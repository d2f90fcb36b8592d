/*
 * Carries a server error as TextMessage text, one byte per character; only message type 190 sets
 * it apart.
 */
package ca.syberia.msg;

/**
 * An error reported by the server.
 *
 */
public class ErrorMessage extends TextMessage {

    public static final int MSG_TYPE = 190;


    public ErrorMessage(String message)
    {
        super(message);
    }

    public ErrorMessage(byte[] data, int offset, int length)
    {
        super(data, offset, length);
    }


    public int getDataType()
    {
        return MSG_TYPE;
    }
}
