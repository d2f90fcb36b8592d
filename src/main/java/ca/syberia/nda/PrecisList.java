package ca.syberia.nda;

import ca.syberia.packet.Packable;
import ca.syberia.util.BigEndian;
import ca.syberia.util.InvalidInputException;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * The DataServer's answer to a PrecisRequest: one ChannelPrecis
 * for each requested channel that holds data.
 * The entries are packed into a byte[] as follows:
 *  bytes 0-3 is a Big-Endian integer indicating the number of channels
 *  each channel : 4 bytes key        - Channel key
 *                 4 bytes start time - epoch seconds of the first data
 *                 4 bytes end time   - epoch seconds of the last data
 *
 */
public class PrecisList implements Packable {

    public static final int MSG_TYPE = 310;
    static final int INT_SIZE = 4;
    static final int ENTRY_SIZE = 3 * INT_SIZE;
    private ArrayList list = new ArrayList();


    public PrecisList()
    {
    }

    public PrecisList(byte[] buf, int offset, int length)
        throws InvalidInputException
    {
        readFrom(buf, offset, length);
    }


    public void addElement(ChannelPrecis precis)
    {
        list.add(precis);
    }

    public int getChannelCount()
    {
        return list.size();
    }

    /** Iterates over the ChannelPrecis entries. */
    public Iterator iterator()
    {
        return list.iterator();
    }

    public int getDataType()
    {
        return MSG_TYPE;
    }

    public int getDataLength()
    {
        return (INT_SIZE + (getChannelCount() * ENTRY_SIZE));
    }

    public void writeTo(byte[] data, int offset)
    {
        BigEndian.writeInt(data, offset, getChannelCount());
        offset += INT_SIZE;
        for (Iterator iter = iterator(); iter.hasNext(); ) {
            ChannelPrecis precis = (ChannelPrecis) iter.next();
            BigEndian.writeInt(data,  offset,              precis.getKey());
            BigEndian.writeInt(data, (offset + INT_SIZE),     precis.getStartTime());
            BigEndian.writeInt(data, (offset + (2 * INT_SIZE)), precis.getEndTime());
            offset += ENTRY_SIZE;
        }
    }

    public void readFrom(byte[] data, int offset, int length)
        throws InvalidInputException
    {
        int nsize;

        list.clear();
        if (data == null || length < INT_SIZE) {
            throw new InvalidInputException("readFrom: insufficient data.");
        }
        nsize = BigEndian.readInt(data, offset);
        if (nsize < 0 || length < (INT_SIZE + (nsize * ENTRY_SIZE))) {
            throw new InvalidInputException("readFrom: insufficient data.");
        }
        offset += INT_SIZE;
        for ( ; nsize > 0; --nsize) {
            addElement(new ChannelPrecis(BigEndian.readInt(data, offset),
                                         BigEndian.readInt(data, (offset + INT_SIZE)),
                                         BigEndian.readInt(data, (offset + (2 * INT_SIZE)))));
            offset += ENTRY_SIZE;
        }
    }
}
