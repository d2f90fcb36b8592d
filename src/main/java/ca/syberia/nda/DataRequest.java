package ca.syberia.nda;

import ca.syberia.packet.Packable;
import ca.syberia.util.BigEndian;
import ca.syberia.util.InvalidInputException;

/**
 * Asks a DataServer for every packet of one channel that overlaps
 * a time window. The server sends the packets in time order, then
 * a RequestDone.
 * The body holds three Big-Endian integers:
 *  bytes 0-3  - channel key
 *  bytes 4-7  - start of the window, epoch seconds
 *  bytes 8-11 - end of the window, epoch seconds
 *
 */
public class DataRequest implements Packable {

    public static final int MSG_TYPE = 303;
    private int key;
    private int startTime;
    private int endTime;


    public DataRequest(int key, int startTime, int endTime)
    {
        this.key = key;
        this.startTime = startTime;
        this.endTime = endTime;
    }

    public DataRequest(byte[] data, int offset, int length)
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
        return (3 * 4);
    }

    public void writeTo(byte[] data, int offset)
    {
        BigEndian.writeInt(data,  offset,          key);
        BigEndian.writeInt(data, (offset + 4),     startTime);
        BigEndian.writeInt(data, (offset + (2 * 4)), endTime);
    }

    public void readFrom(byte[] data, int offset, int length)
        throws InvalidInputException
    {
        if (data != null && length >= (3 * 4)) {
            key = BigEndian.readInt(data,  offset);
            startTime = BigEndian.readInt(data, (offset + 4));
            endTime = BigEndian.readInt(data, (offset + (2 * 4)));
        } else {
            throw new InvalidInputException("readFrom: insufficient data.");
        }
    }

    public int getKey() { return key;}

    public int getStartTime() { return startTime;}

    public int getEndTime() { return endTime;}
}
