/*
 * Holds channels, each a key number paired with a name, and packs them to and from a byte buffer
 * as message type 150. Entries live in a Hashtable keyed by name, so name lookups are direct while
 * key lookups scan the entries one by one. readFrom, also used by the byte constructor, clears the
 * table and rebuilds it through addElement. writeTo emits a Big-Endian count followed by fixed
 * 16-byte entries, sized in advance by getDataLength.
 */
package ca.syberia.msg;

import ca.syberia.packet.Packable;
import ca.syberia.util.BigEndian;
import ca.syberia.util.InvalidInputException;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;

/**
 *  The Hashtable containing the Channels has a fixed length of 12
 *  characters for each name.
 *  The entries are packed into a byte[] as follows:
 *  bytes 0-3 is a Big-Endian integer indicating the number of channels
 *  each channel : 4 bytes key       - Channel key 
 *                 12 bytes name     - Channel name
 *
 */
public class ChannelList implements Packable {

    public static final int MSG_TYPE = 150;
    public static final int NO_KEY = -1;
    static final int INT_SIZE = 4;
    static final int NAME_SIZE = 12;  // number of bytes in Channel Name
    static final int ENTRY_SIZE = INT_SIZE + NAME_SIZE;  
    static final int OFFSET_TO_SIZE = 0;
    static final int OFFSET_TO_DATA = OFFSET_TO_SIZE + INT_SIZE;
    /**
     * Maps the name as passed to addElement to its KeyedChannel, which may hold that name cut to
     * 11 characters.
     */
    private Hashtable table = new Hashtable();


    public ChannelList()
    {
    }


    public ChannelList(byte[] buf, int offset, int length)
        throws InvalidInputException
    {
        readFrom(buf, offset, length);
    }


    public void addElement(int key, String chName)
    {
        // A name already present is replaced, so the later key wins and size() does not grow.
        table.put(chName,new KeyedChannel(key, chName));
    }

    public int size()
    {
        return table.size();
    }
    

    public boolean contains(int key)
    {
        KeyedChannel chan;

        for (Enumeration e = elements(); e.hasMoreElements(); ) {
            chan = (KeyedChannel) e.nextElement(); 
            if (key == chan.getKey()) return true;
        }
        return false;
    }

    public boolean contains(String name)
    {
        return table.containsKey(name); 
    }

    public String getNameOf(int key)
    {
        KeyedChannel chan;

        // If several entries share a key, which name is returned depends on Hashtable enumeration
        // order; null means no match.
        for (Enumeration e = elements(); e.hasMoreElements(); ) {
            chan = (KeyedChannel) e.nextElement(); 
            if (key == chan.getKey()) return chan.getName();
        }
        return null;
    }

    public int getKeyOf(String name)
    {
        KeyedChannel chan = (KeyedChannel) table.get(name);
        
        if (chan != null)
            return chan.getKey();
        else
            return NO_KEY;
    }

    public void clear()
    {
        table.clear();
    }


    public Enumeration elements()
    {
        return table.elements();
    }

    public Iterator names()
    {
        return (table.keySet()).iterator();
    }

    public int getDataType()
    {
        return MSG_TYPE;
    }

    public int getDataLength()
    {
        // Four count bytes plus 16 per entry, e.g. 3 channels give 4 + 48 = 52 bytes that the
        // caller's buffer must hold from offset.
        return (OFFSET_TO_DATA + (size() * ENTRY_SIZE));
    }

    public void writeTo(byte[] data, int offset)
    {
        BigEndian.writeInt(data, (offset + OFFSET_TO_SIZE), size());
        offset += OFFSET_TO_DATA;
        // Entries are written in Hashtable enumeration order, not insertion order.
        for (Enumeration e = elements();  e.hasMoreElements(); ) {
            KeyedChannel chan = (KeyedChannel) e.nextElement();
            BigEndian.writeInt(data, offset, chan.getKey());
            offset += INT_SIZE;
            BigEndian.writeString(data, offset, chan.getName(), NAME_SIZE);
            offset += NAME_SIZE;
        }
    }

    public void readFrom(byte[] data, int offset, int length)
        throws InvalidInputException
    {
        int nsize;
        int key;
        String chName;

        // Prior entries are discarded, so a reused list holds only what this buffer carries.
        clear();
        nsize = BigEndian.readInt(data, (offset + OFFSET_TO_SIZE));
        // Integer division counts the whole entries that fit, e.g. length 36 leaves 32 bytes, room
        // for 2, so a count of 3 is rejected.
        if (((length - OFFSET_TO_DATA) / ENTRY_SIZE) < nsize) {
            throw new InvalidInputException("readFrom: insufficient data.");
        }
        offset += OFFSET_TO_DATA;
        for ( ; nsize > 0; --nsize) {
            key = BigEndian.readInt(data, offset);
            offset += INT_SIZE;
            chName = BigEndian.readString(data, offset, NAME_SIZE);
            offset += NAME_SIZE;
            // Duplicate names in the buffer collapse into one entry, so size() can end below the
            // stored count.
            addElement(key, chName);
        }
    }

    public String toString()
    {
        return "ChannelList (" + size() + " entries)";
    }

}
