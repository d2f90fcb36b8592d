/*
 * Encodes a connection-close notice whose body is a single Big-Endian int reason. The body length
 * is fixed at 4 bytes, and the byte-array constructor parses through readFrom.
 */
package ca.syberia.msg;

import ca.syberia.packet.Packable;
import ca.syberia.util.BigEndian;
import ca.syberia.util.InvalidInputException;

/**
 * Tells the other end that the connection is being closed.
 * The body is one Big-Endian int, the reason (1 = client shutdown).
 *
 */
public class TerminateMessage implements Packable {

    public static final int MSG_TYPE = 200;
    static final int INT_SIZE = 4;
    private int reason;


    public TerminateMessage(int reason)
    {
        this.reason = reason;
    }

    public TerminateMessage(byte[] data, int offset, int length)
        throws InvalidInputException
    {
        readFrom(data, offset, length);
    }


    public int getDataType()
    {
        return MSG_TYPE;
    }

    public int getDataLength()
    {
        return INT_SIZE;
    }

    public void writeTo(byte[] data, int offset)
    {
        BigEndian.writeInt(data, offset, reason);
    }

    public void readFrom(byte[] data, int offset, int length)
        throws InvalidInputException
    {
        // Null data or fewer than 4 bytes throws; bytes past the first int are ignored.
        if (data == null || length < INT_SIZE) {
            throw new InvalidInputException("readFrom: insufficient data.");
        }
        reason = BigEndian.readInt(data, offset);
    }
}
