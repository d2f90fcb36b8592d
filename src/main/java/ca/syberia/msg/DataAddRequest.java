/*
 * Carries a set of channel keys as message type 120 and appends three Big-Endian ints after the
 * bytes the parent ChannelRequest writes: maximum delay, output type and a buffers flag. writeTo
 * and readFrom both let the parent handle the key section first, then place the trailer at the
 * parent's own getDataLength.
 */
package ca.syberia.msg;

import ca.syberia.packet.Packable;
import ca.syberia.util.BigEndian;
import ca.syberia.util.InvalidInputException;

/**
 * Info about a DataAddRequest
 *
 */

public class DataAddRequest extends ChannelRequest implements Packable {

    public static final int MSG_TYPE = 120;
    private int maxDelay;            /* max delay */
    private int outputType;
    private boolean wantsBuffers;   /* true if packet wants buffers */


    public DataAddRequest(int[] chnlKeys, int maxDelay, int otype,
                               boolean wantsBuffers)
    {
        super(chnlKeys);
        this.maxDelay = maxDelay;
        this.outputType = otype;
        this.wantsBuffers = wantsBuffers;
    }

    /**
     * No keys reach the parent here; the overridden readFrom fills both the parent's part and the
     * three trailing fields.
     */
    public DataAddRequest(byte[] buffer, int offset, int length)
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
        return super.getDataLength() + (3 * 4);
    }

    public void writeTo(byte[] data, int offset)
    {
        int doBuff;

        super.writeTo(data, offset);
        offset += super.getDataLength();
        doBuff = (wantsBuffers) ? 1 : 0;
        BigEndian.writeInt(data,  offset,              maxDelay);
        BigEndian.writeInt(data, (offset + 4), outputType);
        BigEndian.writeInt(data, (offset + (2 * 4)), doBuff);
    }

    public void readFrom(byte[] data, int offset, int length)
        throws InvalidInputException
    {
        super.readFrom(data, offset, length);
        // super.readFrom must run first, since the parent's length reflects the keys only once
        // they are read, and that length is where the trailer starts.
        offset += super.getDataLength();

        if ((length - super.getDataLength()) >= (3 * 4)) {
            maxDelay = BigEndian.readInt(data,  offset);
            outputType = BigEndian.readInt(data, (offset + 4));
            // Only a stored value of exactly 1 gives true; 0 or any other value gives false.
            wantsBuffers = (1 == BigEndian.readInt(data, (offset + (2 * 4))));
        } else {
            throw new InvalidInputException("readFrom: insufficient data.");
        }
    }

    
    public int getMaxDelay() { return maxDelay;}

    public int getOutputType() { return outputType;}
    public boolean wantsBuffers() { return wantsBuffers;}
}
