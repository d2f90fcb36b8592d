/*
 * Packs and unpacks the calibration request, message type 140. The superclass packs the channel
 * keys first, and each method here starts just past those bytes. After them come a length-prefixed
 * password and three doubles at fixed offsets. getDataLength, writeTo and readFrom must agree on
 * this layout.
 */
package ca.syberia.msg;

import ca.syberia.packet.Packable;
import ca.syberia.util.BigEndian;
import ca.syberia.util.InvalidInputException;

/**
 *  Asks the server to run a calibration on a set of calibration channels.
 *  The body is packed as follows (Big-Endian):
 *  the ChannelSet of the calibration channel keys,
 *  4 bytes password length n, then n bytes password (ISO-8859-1),
 *  8 bytes frequency (Hz, double),
 *  8 bytes amplitude (um/s, double),
 *  8 bytes duration (seconds, double).
 *
 */
public class CalibrationCommand extends ChannelRequest implements Packable {

    public static final int MSG_TYPE = 140;
    static final int DOUBLE_SIZE = 8;
    private String password;
    private double frequency;
    private double amplitude;
    private double duration;


    public CalibrationCommand(int[] chnlKeys, String password,
                              double frequency, double amplitude, double duration)
    {
        super(chnlKeys);
        this.password = password;
        this.frequency = frequency;
        this.amplitude = amplitude;
        this.duration = duration;
    }

    public CalibrationCommand(byte[] buffer, int offset, int length)
        throws InvalidInputException
    {
        readFrom(buffer, offset, length);
    }

    public int getDataType()
    {
        return MSG_TYPE;
    }

    /**
     * The password adds one byte per character, as in writeTo. For example, a 12-byte channel part
     * and the password "abc" give 12 + 4 + 3 + 24 = 43 bytes.
     */
    public int getDataLength()
    {
        return super.getDataLength() + INT_SIZE + password.length()
               + (3 * DOUBLE_SIZE);
    }

    public void writeTo(byte[] data, int offset)
    {
        super.writeTo(data, offset);
        // Every later field is placed relative to the end of the superclass's bytes, so those
        // bytes must be written first.
        offset += super.getDataLength();
        BigEndian.writeInt(data, offset, password.length());
        offset += INT_SIZE;
        BigEndian.writeString(data, offset, password, password.length());
        offset += password.length();
        BigEndian.writeDouble(data,  offset,                    frequency);
        BigEndian.writeDouble(data, (offset + DOUBLE_SIZE),       amplitude);
        BigEndian.writeDouble(data, (offset + (2 * DOUBLE_SIZE)), duration);
    }

    public void readFrom(byte[] data, int offset, int length)
        throws InvalidInputException
    {
        // end is taken before offset moves, so the later checks measure what remains of the
        // caller's slice and not of the whole array.
        int end = offset + length;
        int pwLength;

        super.readFrom(data, offset, length);
        offset += super.getDataLength();
        if ((end - offset) < INT_SIZE) {
            throw new InvalidInputException("readFrom: insufficient data.");
        }
        pwLength = BigEndian.readInt(data, offset);
        offset += INT_SIZE;
        // A negative length is rejected. Subtracting pwLength from the bytes that remain, rather
        // than adding it to offset, keeps a huge value from overflowing. The 24 bytes of the three
        // doubles must still fit after the password.
        if (pwLength < 0 || (end - offset - pwLength) < (3 * DOUBLE_SIZE)) {
            throw new InvalidInputException("readFrom: insufficient data.");
        }
        password = BigEndian.readString(data, offset, pwLength);
        offset += pwLength;
        frequency = BigEndian.readDouble(data,  offset);
        amplitude = BigEndian.readDouble(data, (offset + DOUBLE_SIZE));
        duration = BigEndian.readDouble(data, (offset + (2 * DOUBLE_SIZE)));
    }

    public String getPassword() { return password;}

    public double getFrequency() { return frequency;}

    public double getAmplitude() { return amplitude;}

    public double getDuration() { return duration;}
}
