/*
 * Holds the latest ChannelList and the most recent SohBundle of each bundle type. Callers can wait
 * briefly for channels to arrive and list which bundle types have been seen.
 */
import ca.syberia.bundle.SohBundle;
import ca.syberia.msg.ChannelList;

import java.util.Enumeration;
import java.util.Hashtable;

public class ViewerResourceCache implements SohBundleHandler 
{
    ChannelList channels;
    
    Hashtable bundleList = new Hashtable();
    
    public ViewerResourceCache () {}

    public ChannelList getChannelList() throws Exception
    {
        // Returns null if setChannelList has not supplied a list within one second; the loop spins
        // on the CPU rather than sleeping.
        long expiration = System.currentTimeMillis()+1000;
        
        // busy-wait up to one second for the channel list to arrive
        while(channels == null && System.currentTimeMillis() < expiration)
            ;
        
        return channels;
    }
    
    public void put(int connectionId, SohBundle bundle)
    {
        // Keyed by bundle type, so a newer bundle of the same type replaces the older one;
        // connectionId is not used.
        bundleList.put(new Integer(bundle.getType()), bundle);
    }

    public Enumeration getActiveBundleTypes()
    {
        return bundleList.keys();
    }
    
    public void tick() {}
    
    public void setChannelList(ChannelList channels)
    {
        this.channels = channels;
    }
    
    public SohTableRow   getPrototype()
    {
        return null;
    }
}
