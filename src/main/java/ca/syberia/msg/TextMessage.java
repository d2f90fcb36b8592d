package ca.syberia.msg;

import ca.syberia.packet.Packable;
import ca.syberia.util.BigEndian;

/**
 * A message whose body is a text, one byte per character (ISO-8859-1),
 * so the body length is the text length. An empty text arrives with
 * null data. Subclasses give the message type.
 *
 */
public abstract class TextMessage implements Packable {

    private String message;


    public TextMessage(String message)
    {
        this.message = message;
    }

    public TextMessage(byte[] data, int offset, int length)
    {
        readFrom(data, offset, length);
    }


    public String getMessage()
    {
        return message;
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
}
