package ca.syberia.packet;

import ca.syberia.bundle.SohBundle;
import ca.syberia.util.BigEndian;
import ca.syberia.util.InvalidInputException;

/**
 * A state-of-health packet of one instrument (message type 1).
 * The body is the storable form of the packet: a 17-byte header
 * followed by 17-byte SOH bundles (see SohBundle for their layout).
 *  header byte  0      packet kind, PACKET_KIND for SOH packets
 *  header bytes 1-4    instrument ID (Big-Endian int)
 *  header bytes 5-8    packet time, epoch seconds (Big-Endian int)
 *  header bytes 9-16   reserved, zero
 * Bundle ix (1..getNumBundles) starts at byte 17 * ix. A bundle of type 9
 * marks the end of the active data.
 *
 */
public class SohPacket implements Packable {

    public static final int MSG_TYPE = 1;
    public static final int PACKET_KIND = 2;
    public static final int HEADER_SIZE = 17;
    public static final int BUNDLE_SIZE = 17;
    static final int OFFSET_TO_KIND = 0;
    static final int OFFSET_TO_ID = 1;
    static final int OFFSET_TO_TIME = 5;

    private byte[] storable;


    /**
     * Builds the storable bytes of a packet holding the given bundles.
     */
    public SohPacket(int instrumentId, long seconds, SohBundle[] bundles)
    {
        storable = new byte[HEADER_SIZE + (bundles.length * BUNDLE_SIZE)];
        storable[OFFSET_TO_KIND] = (byte) PACKET_KIND;
        BigEndian.writeInt(storable, OFFSET_TO_ID, instrumentId);
        BigEndian.writeInt(storable, OFFSET_TO_TIME, (int) seconds);
        for (int ix = 0; ix < bundles.length; ix++)
            System.arraycopy(bundles[ix].getBytes(), 0, storable,
                             HEADER_SIZE + (ix * BUNDLE_SIZE), BUNDLE_SIZE);
    }

    public SohPacket(byte[] data, int offset, int length)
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
        return storable.length;
    }

    public void writeTo(byte[] data, int offset)
    {
        System.arraycopy(storable, 0, data, offset, storable.length);
    }

    public void readFrom(byte[] data, int offset, int length)
        throws InvalidInputException
    {
        if (data == null || length < HEADER_SIZE
            || (length % BUNDLE_SIZE) != 0 || (data.length - offset) < length) {
            throw new InvalidInputException("SohPacket: invalid length " + length);
        }
        storable = new byte[length];
        System.arraycopy(data, offset, storable, 0, length);
    }

    /**
     * Returns the key of the instrument's SOH channel.
     */
    public int getKey()
    {
        return ChannelKey.getKeyOf(2, 0, getInstrumentID());
    }

    private int getInstrumentID()
    {
        return BigEndian.readInt(storable, OFFSET_TO_ID);
    }

    public long getSeconds()
    {
        return BigEndian.readInt(storable, OFFSET_TO_TIME) & 0xFFFFFFFFL;
    }

    public byte[] getStorableBytes()
    {
        return storable;
    }

    public int getNumBundles()
    {
        return (storable.length / BUNDLE_SIZE) - 1;
    }

    /**
     * Returns a copy of the 17 bytes of bundle ix, numbered from 1.
     */
    public byte[] getBundle(int ix)
    {
        byte[] bundle = new byte[BUNDLE_SIZE];
        System.arraycopy(storable, ix * BUNDLE_SIZE, bundle, 0, BUNDLE_SIZE);
        return bundle;
    }

    public String toString()
    {
        return "SohPacket (" + Instrument.getNameOf(getInstrumentID())
                   + ", " + getSeconds() + ", " + getNumBundles() + " bundles)";
    }
}
