/*
 * Abstract base for channel add requests that append two Big-Endian ints, a maximum delay and a
 * buffers flag, after the keys written by ChannelRequest. Subclasses supply only the message type
 * through getDataType. The trailer sits at the parent's getDataLength, so writeTo and readFrom
 * both handle the parent section first.
 */
package ca.syberia.msg;

import ca.syberia.packet.Packable;
import ca.syberia.util.BigEndian;
import ca.syberia.util.InvalidInputException;

/**
 * Base class for add requests carrying a maximum delay and
 * a buffers flag after the channel keys.
 *
 */

public abstract class NmxpAddRequest extends ChannelRequest implements Packable {
 
    private int maxDelay;            /* max delay */
    private boolean wantsBuffers;   /* true if packet wants buffers */


    public NmxpAddRequest(int[] chnlKeys, int maxDelay, boolean wantsBuffers)
    {
        super(chnlKeys);
        this.maxDelay = maxDelay;
        this.wantsBuffers = wantsBuffers;
    }

    public NmxpAddRequest(byte[] data, int offset, int length)
        throws InvalidInputException
    {
        readFrom(data, offset, length);
    }


    public int getDataLength()
    {
        // Eight extra bytes hold the delay and flag ints.
        return (super.getDataLength() + (2 * 4));
    }

    public void writeTo(byte[] data, int offset)
    {
        int doBuff;

        super.writeTo(data, offset);
        offset += super.getDataLength();
        doBuff = (wantsBuffers) ? 1 : 0;
        BigEndian.writeInt(data,  offset,              maxDelay);
        BigEndian.writeInt(data, (offset + 4), doBuff);
    }

    public void readFrom(byte[] data, int offset, int length)
        throws InvalidInputException
    {
        super.readFrom(data, offset, length);
        // The parent must be read first, because its length reflects the keys just read and marks
        // where the trailer starts.
        offset += super.getDataLength();

        if ((length - super.getDataLength()) >= (2 * 4)) {
            maxDelay = BigEndian.readInt(data,  offset);
            // Only a stored value of exactly 1 decodes as true.
            wantsBuffers = (1 == BigEndian.readInt(data, (offset + 4)));
        } else {
            throw new InvalidInputException("readFrom: insufficient data.");
        }
    }

    
    public int getMaxDelay() { return maxDelay;}

    public boolean wantsBuffers() { return wantsBuffers;}
}
