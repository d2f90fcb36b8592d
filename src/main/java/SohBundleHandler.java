import ca.syberia.bundle.SohBundle;
import ca.syberia.msg.ChannelList;

/**
 * Implementations get timed SOH bundles and build SohTableRow summaries each time tick is called.
 */
public interface SohBundleHandler {

 /**
  * Put SOH bundle into source at given time.
  */
 void put( int time, SohBundle sohBundle );
 
 
 /**
  * Called periodically so that implementers can generate an SohTableRow
  * summary.
  */
 void tick();

 /*
  * Sets the channel list used for decoding SOH messages.
  */
 void setChannelList( ChannelList channelList );
 
 
 /*
  * Present SohTableRow source 'prototype', that is will have our
  * station.channel summary row structure.
  */
 SohTableRow getPrototype();
}
