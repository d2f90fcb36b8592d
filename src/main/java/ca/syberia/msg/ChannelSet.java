package ca.syberia.msg;

import ca.syberia.util.BigEndian;
import ca.syberia.util.InvalidInputException;

/**
 *  A set of channel keys, the first part of every channel request.
 *  The keys are packed into a byte[] as follows:
 *  bytes 0-3 is a Big-Endian integer indicating the number of keys
 *  each key : 4 bytes, Big-Endian
 *  An empty set asks for all channels of the kind requested.
 *
 */
public class ChannelSet {

    static final int INT_SIZE = 4;
    private int[] keys;


    public ChannelSet()
    {
        keys = new int[0];
    }

    public ChannelSet(int[] keys)
    {
        this.keys = keys;
    }

    public ChannelSet(byte[] buffer, int offset, int length)
        throws InvalidInputException
    {
        readFrom(buffer, offset, length);
    }


    public int[] getKeys()
    {
        return keys;
    }

    public int getDataLength()
    {
        return INT_SIZE + (keys.length * INT_SIZE);
    }

    public void writeTo(byte[] data, int offset)
    {
        BigEndian.writeInt(data, offset, keys.length);
        offset += INT_SIZE;
        for (int i = 0; i < keys.length; i++) {
            BigEndian.writeInt(data, offset, keys[i]);
            offset += INT_SIZE;
        }
    }

    public void readFrom(byte[] data, int offset, int length)
        throws InvalidInputException
    {
        int nkeys;

        if (data == null || length < INT_SIZE) {
            throw new InvalidInputException("readFrom: insufficient data.");
        }
        nkeys = BigEndian.readInt(data, offset);
        if (nkeys < 0 || ((length - INT_SIZE) / INT_SIZE) < nkeys) {
            throw new InvalidInputException("readFrom: insufficient data.");
        }
        offset += INT_SIZE;
        keys = new int[nkeys];
        for (int i = 0; i < nkeys; i++) {
            keys[i] = BigEndian.readInt(data, offset);
            offset += INT_SIZE;
        }
    }
}
