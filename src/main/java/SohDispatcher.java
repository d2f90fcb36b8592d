import ca.syberia.bundle.SohBundle;
import ca.syberia.msg.ChannelList;
import ca.syberia.msg.MsgConsumer;
import ca.syberia.packet.Packable;
import ca.syberia.packet.SohPacket;
import ca.syberia.util.BufferedConsumer;
import ca.syberia.util.Log;

import java.util.Enumeration;
import java.util.Vector;

/**
 * SohDispatcher receives packets through its put() method
 * and hands their bundles to all of its subscribers.
 * You can register or unregister subscribers through its [add | remove]Subscriber() methods.
 */
public class SohDispatcher
  extends BufferedConsumer
  implements MsgConsumer
{
  /**
   * Kept free of nulls and duplicates by addSubscriber.
   */
  private Vector subscribers = new Vector();


  public SohDispatcher()
  {
    super("SohDispatcher");
  }


  public SohDispatcher( String name)
  {
    super(name);
  }


  /**
   * Add subscribers to receive SohBundles.
   */
  public void addSubscriber(SohBundleHandler handler)
  {
    // Null handlers and handlers already registered (by equals) are ignored.
    if( handler != null && !subscribers.contains(handler))
      subscribers.addElement(handler);
  }


  public void removeSubscriber(SohBundleHandler handler)
  {
    // Removing a handler that is not registered does nothing.
    subscribers.removeElement(handler);
  }


  protected void open()
  {
    Log.report( this, 5, 2,
      "starting...");
  }


  protected void close()
  {
    Log.report( this, 6, 2,
      "quitting...");
  }


  /**
   * Returns a new SohBundle built from the buffer at offset,
   * or null if an SohBundle could not be constructed.
   * A subclass may override to return a different kind of bundle.
   */
  protected SohBundle makeBundle( byte[] buffer, int offset)
  {
    try
    {
      return new SohBundle( buffer, offset);
    }
    catch( Exception exception)
    {
      // Any parse failure yields null, and process then skips that bundle.
      return null;
    }
  }


  /**
   * Called by the BufferedConsumer ancestor to handle the SohPacket object.
   * Broadcast each bundle separately to subscribers.
   * A bundle of type 9 marks the end of active data and the remaining bundles are ignored.
   */
  protected void process( Object obj)
  {
    // Only SohPackets are ever queued by put, so the cast holds.
    SohPacket packet = (SohPacket)obj;
    int key = packet.getKey();
    byte[] buffer = packet.getStorableBytes();
    int numBundles = packet.getNumBundles();

    int count,offset,type;
    SohBundle bundle;

    for( count=1; count <= numBundles; count++ )
    {
      // Bundles sit 17 bytes apart starting at byte 17, e.g. bundle 3 starts at byte 51.
      offset = count * 17;
      // The type is read from the raw bytes, so a terminating bundle is never built or
      // distributed.
      if( ( type = SohBundle.getSohBundleType( buffer, offset)) == SohBundle.END_OF_DATA)
		break;

      if( (bundle = this.makeBundle( buffer, offset)) != null)
        this.distribute( key, bundle);
    }
  }


  /**
   * Passes the tick on to all the subscribers.
   * */
  protected void tick()
  {
    // Subscribers are called in registration order.
    Enumeration e = subscribers.elements();
    while( e.hasMoreElements())
      ((SohBundleHandler)e.nextElement()).tick();
  }


  public void setChannelList( ChannelList chList)
  {
    Log.report( this, 4, 2,
      "got Channel List...");

    // distribute it to all the clients
    distribute( chList);
  }


  /**
   * Queues SohPackets for processing and hands ChannelLists on directly.
   */
  public void put( Packable packet)
  {
    // Packets other than SohPackets and ChannelLists are dropped silently.
    if( packet instanceof SohPacket)
    {
      Log.report( this, 7, 1,
        "received " + packet);
      this.append( packet);
    }
    else if( packet instanceof ChannelList)
      this.setChannelList( (ChannelList)packet);
  }


  /**
   * Push the ChannelList to all the subscribers.
   */
  private void distribute( ChannelList list)
  {
    // send it to every object interested in getting it.
    Enumeration e = subscribers.elements();
    while( e.hasMoreElements())
      ((SohBundleHandler)e.nextElement()).setChannelList( list);
  }


  /**
   * Push the SohBundle to all the subscribers.
   */
  private void distribute( int key, SohBundle bundle)
  {
    // send it to every object interested in getting it.
    Enumeration e = subscribers.elements();
    while( e.hasMoreElements())
      ((SohBundleHandler)e.nextElement()).put( key, bundle);
  }
}
