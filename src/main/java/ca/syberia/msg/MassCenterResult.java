package ca.syberia.msg;

import ca.syberia.packet.Packable;
import ca.syberia.util.BigEndian;

/**
 * The server's answer to a MassCenterCommand, shown to the user.
 * The body is the text itself, one byte per character (ISO-8859-1),
 * so the body length is the text length. An empty text arrives with
 * null data.
 *
 */
public class MassCenterResult implements Packable {

    public static final int MSG_TYPE = 192;
    private String message;


    public MassCenterResult(String message)
    {
        this.message = (message == null) ? "" : message;
    }

    public MassCenterResult(byte[] data, int offset, int length)
    {
        readFrom(data, offset, length);
    }


    public String getMessage()
    {
        return message;
    }

    public int getDataType()
    {
        return MSG_TYPE;
    }

    public int getDataLength()
    {
        return message.length();
    }

    public void writeTo(byte[] data, int offset)
    {
        BigEndian.writeString(data, offset, message, message.length());
    }

    public void readFrom(byte[] data, int offset, int length)
    {
        if (data == null || length <= 0)
            message = "";
        else
            message = BigEndian.readString(data, offset, length);
    }

    public String toString()
    {
        return new StringBuffer("MassCenterResult: ").append(message).toString();
    }
}
