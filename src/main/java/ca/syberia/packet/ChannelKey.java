package ca.syberia.packet;

/**
 * A channel key packs the channel type, the channel number and the
 * instrument ID into one int:
 *  bits 24-30  channel type   (0-127, 2 = SOH channel)
 *  bits 16-23  channel number (0-255, zero-based)
 *  bits 0-15   instrument ID  (see Instrument for how the ID holds the model)
 * The key of a SOH channel is getKeyOf(2, 0, ID). Key 0 decodes to type 0,
 * channel 0, ID 0.
 *
 */
public final class ChannelKey {

    static final int TYPE_SHIFT = 24;
    static final int CHANNEL_SHIFT = 16;
    static final int TYPE_MASK = 0x7F;
    static final int CHANNEL_MASK = 0xFF;
    static final int ID_MASK = 0xFFFF;

    private ChannelKey()
    {
    }

    public static int getKeyOf(int type, int channel, int id)
    {
        return ((type & TYPE_MASK) << TYPE_SHIFT)
               | ((channel & CHANNEL_MASK) << CHANNEL_SHIFT)
               | (id & ID_MASK);
    }

    public static int getTypeOf(int key)
    {
        return (key >> TYPE_SHIFT) & TYPE_MASK;
    }

    public static int getChannelOf(int key)
    {
        return (key >> CHANNEL_SHIFT) & CHANNEL_MASK;
    }

    public static int getIDOf(int key)
    {
        return key & ID_MASK;
    }

    public static int getModelOf(int key)
    {
        return Instrument.getModelOf(getIDOf(key));
    }
}
