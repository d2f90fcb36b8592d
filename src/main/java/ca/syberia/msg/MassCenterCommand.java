/*
 * Builds and parses a mass-centering command. The body is the channel set handled by
 * ChannelRequest, then a length-prefixed password, then a float duration. writeTo and readFrom
 * walk the same offsets in the same order, so getDataLength must agree with what writeTo writes.
 */
package ca.syberia.msg;

import ca.syberia.packet.Packable;
import ca.syberia.util.BigEndian;
import ca.syberia.util.InvalidInputException;

/**
 *  Asks the server to center the masses of the sensors on a set of
 *  calibration channels.
 *  The body is packed as follows (Big-Endian):
 *  the ChannelSet of the calibration channel keys,
 *  4 bytes password length n, then n bytes password (ISO-8859-1),
 *  4 bytes duration (seconds, float).
 *
 */
public class MassCenterCommand extends ChannelRequest implements Packable {

    public static final int MSG_TYPE = 141;
    static final int FLOAT_SIZE = 4;
    private String password;
    private float duration;


    public MassCenterCommand(int[] chnlKeys, String password, float duration)
    {
        super(chnlKeys);
        this.password = password;
        this.duration = duration;
    }

    public MassCenterCommand(byte[] buffer, int offset, int length)
        throws InvalidInputException
    {
        readFrom(buffer, offset, length);
    }

    public int getDataType()
    {
        return MSG_TYPE;
    }

    public int getDataLength()
    {
        // Counts one byte per password character, matching writeString with length
        // password.length(); for example, password "abc" adds 4 + 3 + 4 = 11 bytes after the
        // channel set.
        return super.getDataLength() + INT_SIZE + password.length() + FLOAT_SIZE;
    }

    public void writeTo(byte[] data, int offset)
    {
        super.writeTo(data, offset);
        // Fields after the channel set start right where the parent's bytes end.
        offset += super.getDataLength();
        BigEndian.writeInt(data, offset, password.length());
        offset += INT_SIZE;
        BigEndian.writeString(data, offset, password, password.length());
        offset += password.length();
        BigEndian.writeFloat(data, offset, duration);
    }

    public void readFrom(byte[] data, int offset, int length)
        throws InvalidInputException
    {
        int end = offset + length;
        int pwLength;

        super.readFrom(data, offset, length);
        // Only meaningful after super.readFrom, since the set's length depends on the keys just
        // parsed.
        offset += super.getDataLength();
        if ((end - offset) < INT_SIZE) {
            throw new InvalidInputException("readFrom: insufficient data.");
        }
        pwLength = BigEndian.readInt(data, offset);
        offset += INT_SIZE;
        // Rejects a negative length, and a body too short for the password plus the 4-byte float;
        // for example, 9 bytes left with pwLength 6 gives 3 < 4, so it throws.
        if (pwLength < 0 || (end - offset - pwLength) < FLOAT_SIZE) {
            throw new InvalidInputException("readFrom: insufficient data.");
        }
        password = BigEndian.readString(data, offset, pwLength);
        offset += pwLength;
        duration = BigEndian.readFloat(data, offset);
    }

    public String getPassword() { return password;}

    public float getDuration() { return duration;}
}
